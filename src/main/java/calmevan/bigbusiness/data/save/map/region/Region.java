package calmevan.bigbusiness.data.save.map.region;

import java.io.Serializable;

/**
 * Plain rectangle in saved map data. Nothing enforces left <= right or top <= bottom.
 */
public final class Region implements Serializable {

    /**
     * Fixed so saved regions keep loading; changing fields or this id breaks old saves.
     */
    private static final long serialVersionUID = 1L;   
    public int left   = 0;
    public int top    = 0;
    public int right  = 0;
    public int bottom = 0;
    /**
     * The resource batch stored with the region in older saves: resource, count, arrival time and
     * the land it came from.
     */
    public int resourceId    = 0;
    public int resourceCount = 0;
    public int stime         = 0;
    public int landFrom      = 0;
    
    public Region(int left, int top, int right, int bottom) {
    	
    	this.left   = left;
    	this.top    = top;
    	this.right  = right;
    	this.bottom = bottom;
    }
}
