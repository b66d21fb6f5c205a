/*
 * Tracks each land's resources as ResourceEntry lists, where an entry with remaining time is
 * pending and one without has arrived. Arrived entries are collapsed by mergeStacks into one stack
 * per Resource, and mergeStacks runs after loading and before or after each change. Each land's
 * list is persisted in the DB as a serialized UserResourcesSerializable, and loadLand also reads
 * an older RegionList form. getAvailableResources, getAmount and canAfford read only arrived
 * stacks. The instance is created once by init and reached through getInstance or the static
 * helpers.
 */
package calmevan.bigbusiness.gamelogic.logic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.gamelogic.logic.db.serializable.UserResourcesInfoSerializable;
import calmevan.bigbusiness.gamelogic.logic.db.serializable.UserResourcesSerializable;
import calmevan.bigbusiness.gamelogic.lands.Land;
import calmevan.bigbusiness.gamelogic.lands.LandRegistry;
import calmevan.bigbusiness.gamelogic.e.goods.Resource;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceManager;
import calmevan.bigbusiness.gamelogic.slots.Slot;
import calmevan.bigbusiness.gamelogic.slots.SlotPanel;
import calmevan.bigbusiness.data.save.map.region.RegionList;
import calmevan.isoandengine.utils.Logger2;

public final class MapResourceManager
{

	/**
	 * Land id to its entries. loadAll and mergeStacks replace the whole map, so a list fetched
	 * before them may no longer be the stored one.
	 */
	private TreeMap<Integer, ArrayList<ResourceEntry>> resourcesByLand = new TreeMap<Integer, ArrayList<ResourceEntry>>();
	private static MapResourceManager instance = null;

	/** Private constructor for singleton */
	private MapResourceManager()
	{
		// Reads the stored blob of every land and builds all lists at construction.
		TreeMap<Integer, byte[]> storedResources = DB.getInstance().getTableUserLands().getResources();

		loadAll( storedResources );

	}

	public static int countResource( int id ) {
		int count = 0;

		// Counts from the current land's SlotPanel slots, not from resourcesByLand, summing each
		// slot whose resource id matches.
		ArrayList<Slot> slots = new SlotPanel( UserMap.getInstance().getLand().getLandId() ).getSlots();

		for ( Slot slot : slots ) {
			if ( slot.getEntry().getResource().getId() == id ) {
				count = count + slot.getEntry().getCount();
			}
		}

		return count;
	}

	/** Initialize instance of this singleton class */
	public static void init() throws GameLogicException
	{
		// A second init throws; GameLogic's constructor catches and logs it.
		if ( instance != null )
		{
			throw new GameLogicException( "Instance of Singleton class is already created" );
		}
		else
		{
			instance = new MapResourceManager();
		}

	}

	private void loadAll( TreeMap<Integer, byte[]> storedResources )
	{
		// Starting from an empty map means a land absent from storedResources gets no list at all.
		resourcesByLand = new TreeMap<Integer, ArrayList<ResourceEntry>>();

		for ( Map.Entry<Integer, byte[]> entry : storedResources.entrySet() )
		{
			loadLand( entry.getKey(), entry.getValue() );
		}

		mergeStacks();
	}

	static void addResource( ResourceCount res, Land land )
	{
		// Time 0 makes the entry arrived at once, so addEntry merges it into the land's stack; the
		// DB then receives the serialized list of the current map land.
		instance.addEntry( new ResourceEntry( res, 0, land, land ), land.getLandId() );
		TreeMap<String, byte[]> newVals = new TreeMap<String, byte[]>();
		newVals.put( "resources", instance.serializeLand( UserMap.getInstance().getLand().getLandId() ) );

		DB.getInstance().getTableUserLands().updateLand( newVals, UserMap.getInstance().getLand().getLandId() );
	}

	/** Get instance of this singleton class */
	public static MapResourceManager getInstance()
	{
		return instance;
	}

	private ArrayList<ResourceEntry> getResourceList( int landId )
	{
		return resourcesByLand.get( landId );
	}

	/** Sums up all arrived entries of the same resource into one entry per land */
	private void mergeStacks()
	{
		TreeMap<Integer, ArrayList<ResourceEntry>> resourcesByLandPrim = new TreeMap<Integer, ArrayList<ResourceEntry>>();

		for ( Map.Entry<Integer, ArrayList<ResourceEntry>> entry : resourcesByLand.entrySet() )
		{
			ArrayList<ResourceEntry> res = entry.getValue();

			int key = entry.getKey();

			ArrayList<ResourceEntry> list = new ArrayList<ResourceEntry>();
			HashMap<Resource, Integer> test = new HashMap<Resource, Integer>();

			// Example: arrived wood 5 and 3 plus pending wood 4 give [wood 4 pending, wood 8].
			for ( int i = 0; i < res.size(); i++ )
			{
				if ( res.get( i ).getRemainingTime() > 0 )
				{
					list.add( res.get( i ) );
				}
				else
					if ( test.containsKey( res.get( i ).getResource().getResource() ) )
					{
						int tmp = test.get( res.get( i ).getResource().getResource() );
						test.put( res.get( i ).getResource().getResource(), res.get( i ).getResource().getCount() + tmp );
					}
					else
					{
						test.put( res.get( i ).getResource().getResource(), res.get( i ).getResource().getCount() );
					}
			}
			for ( Map.Entry e : test.entrySet() )
			{
				// A sum of zero or below drops the stack. The rebuilt entry has time 0 and the key
				// land as both of its lands, so merged entries lose their origin land. Merged
				// stacks follow HashMap iteration order.
				if ( ( (Integer)e.getValue() ).intValue() > 0 )
				{
					list.add( new ResourceEntry( new ResourceCount( (Resource)e.getKey(), ( (Integer)e.getValue() ).intValue() ), 0, LandRegistry
							.getInstance().getLand( key ), LandRegistry.getInstance().getLand( key ) ) );
				}
			}
			resourcesByLandPrim.put( key, list );

		}
		resourcesByLand = resourcesByLandPrim;
	}

	public final ResourceCount getAmount( int resourceId, int landId )
	{
		ArrayList<ResourceCount> array = getAvailableResources( landId );

		// Starts at zero for the requested resource, so a resource absent from the land yields a
		// zero count, not null.
		ResourceCount result = new ResourceCount( ResourceManager.getInstance().getResource( resourceId ), 0 );

		for ( int i = 0; i < array.size(); i++ )
		{
			if ( array.get( i ).getResource().getId() == resourceId )
			{
				result.addCount( array.get( i ).getCount() );
			}
		}

		return result;

	}

    public final void loadLand( int landId, byte[] data )
    {
        ArrayList<ResourceEntry> entries = new ArrayList<ResourceEntry>();
        // Null data leaves the land with an empty list.
        if ( data != null )
        {
            try
            {
                ObjectInputStream in = new ObjectInputStream( new ByteArrayInputStream( data ) );
                try
                {
                    Object storedObject = in.readObject();
                    UserResourcesSerializable userResources = null;
                    try
                    {
                        // On a failed cast the object is read as a RegionList, and its regions are
                        // copied field by field into the current type.
                        userResources = (UserResourcesSerializable)storedObject;
                    }
                    catch ( Exception e )
                    {
                        // Data stored in the older format is converted
                        userResources = new UserResourcesSerializable( new ArrayList<UserResourcesInfoSerializable>() );

                        RegionList regionList = (RegionList)storedObject;

                        for ( int i = 0; i < regionList.regions.size(); i++ )
                        {
                            UserResourcesInfoSerializable info = new UserResourcesInfoSerializable(
                                    regionList.regions.get( i ).resourceId,
                                    regionList.regions.get( i ).resourceCount,
                                    regionList.regions.get( i ).stime,
                                    regionList.regions.get( i ).landFrom );

                            userResources.resources.add( info );
                        }
                    }

                    for ( UserResourcesInfoSerializable item : userResources.resources )
                    {
                        // The stored landFrom goes in as the fourth argument, and serializeLand
                        // writes it back from getLandTo, so it round-trips unchanged.
                        entries.add( new ResourceEntry( new ResourceCount( ResourceManager.getInstance()
                                .getResource( item.resourceId ), item.resourceCount ), item.stime, LandRegistry
                                .getInstance().getLand( landId ), LandRegistry.getInstance().getLand( item.landFrom ) ) );
                    }

                }
                catch ( ClassNotFoundException e )
                {
                    Logger2.logError( "MapObjectResources", e );
                }

                in.close();
            }
            catch ( IOException e )
            {
                Logger2.logError( "MapObjectResources", e );
            }

        }

        // Reached after a logged read error too, storing whatever entries were read, possibly
        // none.
        this.resourcesByLand.put( landId, entries );
    }

	final void removeResource( ResourceCount res, int landId )
	{
		// Merging first leaves at most one arrived stack per Resource, matched below by identity,
		// and refreshes the list before it is fetched.
		mergeStacks();
		ArrayList<ResourceEntry> rez = resourcesByLand.get( landId );
		for ( int i = 0; i < rez.size(); i++ )
		{
			{
				if ( rez.get( i ).getResource().getResource() == res.getResource() && rez.get( i ).getRemainingTime() == 0 )
				{
					// Example: a stack of 8 minus 3 leaves 5, while minus 8 leaves 0 and removes
					// it. A negative result stays until the next mergeStacks drops it. Only the
					// first match changes, and nothing changes when no arrived stack matches.
					rez.get( i ).getResource().addCount( -res.getCount() );

					if ( rez.get( i ).getResource().getCount() == 0 )
					{
						rez.remove( i );
					}
					break;
				}
			}
		}
	}

	final void addEntry( ResourceEntry e, int level )
	{

		// level is used as the land id key; that land must already have a list.
		resourcesByLand.get( level ).add( e );

		mergeStacks();

	}

	// Checks that every requested resource has arrived on the land in the required amount
	public final boolean canAfford( ArrayList<ResourceCount> res, int landId )
	{
		// Example: a request for wood 5 against arrived wood 8 passes, while wood 9, or a resource
		// the land lacks, returns false. An empty request returns true.
		mergeStacks();

		ArrayList<ResourceCount> resources = getAvailableResources( landId );

		for ( int i = 0; i < res.size(); i++ )
		{
			boolean found = false;
			for ( ResourceCount resourceCount : resources )
			{
				if ( resourceCount.getResource().getId() == res.get( i ).getResource().getId() )
				{
					if ( resourceCount.getCount() >= res.get( i ).getCount() )
					{
						found = true;
					}
					else
					{
						return false;
					}
				}
			}
			if ( !found )
			{
				return false;
			}
		}

		return true;
	}

	/** Serialize a single land for storing in DB */
	public final byte[] serializeLand( int landId )
	{
		byte[] result = null;

		ArrayList<UserResourcesInfoSerializable> list = new ArrayList<UserResourcesInfoSerializable>();

		// Writes the absolute arrival time, so a pending entry keeps its arrival point after
		// reload. Returns null if writing throws IOException.
		for ( ResourceEntry entry : resourcesByLand.get( landId ) )
		{
			list.add( new UserResourcesInfoSerializable( entry.getResource().getResource().getId(), entry
					.getResource().getCount(), entry.getTime(), entry.getLandTo().getLandId() ) );
		}

		UserResourcesSerializable userResources = new UserResourcesSerializable( list );

		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream( baos );

			oos.writeObject( userResources );
			oos.flush();
			oos.close();
			baos.close();

			result = baos.toByteArray();
		}
		catch ( IOException e )
		{
			Logger2.logError( "MapObjectResources", e );
		}

		return result;
	}

	/**
	 * Sums arrived entries per Resource and skips pending ones. Each resource is returned as a new
	 * ResourceCount object.
	 */
	public final ArrayList<ResourceCount> getAvailableResources( int landId )
	{
		ArrayList<ResourceCount> result = new ArrayList<ResourceCount>();
		ArrayList<ResourceEntry> res = getResourceList( landId );

		// The land must have a list. Entries are matched by Resource identity.
		for ( int i = 0; i < res.size(); i++ )
		{
			boolean found = false;
			if ( res.get( i ).getRemainingTime() == 0 )
			{
				for ( int j = 0; j < result.size(); j++ )
				{
					if ( result.get( j ).getResource() == res.get( i ).getResource().getResource() )
					{
						result.get( j ).addCount( res.get( i ).getResource().getCount() );
						found = true;
					}
				}
				if ( !found )
				{
					result.add( new ResourceCount( res.get( i ).getResource().getResource(), res.get( i ).getResource().getCount() ) );
				}
			}
		}

		return result;
	}

	public final boolean hasPending(){
		boolean pending = false;
		
		ArrayList<ResourceEntry> entries = getResourceList( UserMap.getInstance().getLand().getLandId() );

		// True at the first entry, pending or arrived, whose resource reports isUsedAsInput false.
		for ( int i = 0; i < entries.size(); ++i )
		{
			if( !entries.get( i ).getResource().getResource().isUsedAsInput() ){
				pending=true;
				break;
			}
		}

		return pending;
	}
	
	@Override
	public final String toString()
	{
		// Lists only the entries of land key 1.
		ArrayList<ResourceEntry> res = resourcesByLand.get( 1 );
		StringBuilder sb = new StringBuilder();
		for ( int i = 0; i < res.size(); i++ )
		{
			sb.append( res.get( i ).getResource() + "\n" );
		}
		return sb.toString();
	}
}
