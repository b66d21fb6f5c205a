/*
 * Builds one build-menu category as a list of BuildEntry objects sorted for display. The
 * constructor picks the source by type: the lands menu id reads every territory from
 * TerritoryManager, and any other id reads the ElementTable elements whose group id equals it.
 * Each loader fills a TreeSet ordered by BuildEntry.compareEntries, then copies it into the list,
 * so the list keeps that order.
 */
package calmevan.bigbusiness.gamelogic.buildings;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeSet;

import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.e.territory.Territory;
import calmevan.bigbusiness.gamelogic.e.territory.TerritoryManager;

public final class BuildCategory
{
    private ArrayList<BuildEntry> entries = new ArrayList<BuildEntry>();
    private int type = 0;

    public BuildCategory( final int type )
    {
        this.type = type;

        // Example: type 99 (BM_LANDS) loads territories; type 2 loads only elements in group 2,
        // and an id that matches no group gives an empty list.
        if( this.type == BuildMenuType.BM_LANDS.getId() )
            loadLandEntries();
        else
            loadShopEntries();
    }

    private void loadShopEntries()
    {
        TreeSet<BuildEntry> sorted = new TreeSet<BuildEntry>( new BuildingSortComparator( this ) );

        for( Map.Entry<Integer, Element> entry : ElementTable.getInstance().getElements().entrySet() )
        {
            if( entry.getValue().getGroup().getGroupId() != type )
                continue;

            sorted.add( new BuildEntry( entry.getValue() ) );
        }

        for( BuildEntry entry : sorted )
            entries.add( entry );
    }

    private void loadLandEntries()
    {
        TreeSet<BuildEntry> sorted = new TreeSet<BuildEntry>( new LandSortComparator( this ) );

        for( Map.Entry<Integer, Territory> entry : TerritoryManager.getInstance().getTerritories().entrySet() )
            sorted.add( new BuildEntry( entry.getValue() ) );

        for( BuildEntry entry : sorted )
            entries.add( entry );
    }
    
    public final int  getType()    { return type; }
    public final ArrayList<BuildEntry> getEntries() { return entries; }

    @Override
    public final String toString()
    {
        StringBuilder sb = new StringBuilder();
        
        for( Object entry : entries )
            sb.append( entry.toString() );
        
        return sb.toString();
    }        
}
