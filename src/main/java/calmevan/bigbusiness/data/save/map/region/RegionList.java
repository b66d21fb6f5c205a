/*
 * Serializable holder for a save's Region list; the constructor keeps the given list itself in
 * place of the empty default.
 */
package calmevan.bigbusiness.data.save.map.region;

import java.io.Serializable;
import java.util.ArrayList;

public final class RegionList implements Serializable {

    private static final long serialVersionUID = 1L;   
    public ArrayList<Region> regions = new ArrayList<Region>();
    
    public RegionList(final ArrayList<Region> regions) {
    	   	
        this.regions = regions;
    }
}
