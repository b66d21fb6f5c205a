package calmevan.isoandengine.entity;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * ArrayList of GameObjects with z-indexing
 */
public final class ZOrderList
{
    /**
     * An explicit lock on top of synchronized, so callers can hold it through lockList while
     * iterating getObjects.
     */
    private final Lock lock;
    private final ArrayList<GameObject> objects;

    /**
     * Check, if space free between start and finish
     * @return true, if free
     */
    private boolean isFreeBetween(int start, int finish, GameObject fic)
    {
        // Checks the indexes from start inclusive to finish exclusive.
        for(int i = start; i < finish; i++)
        {
            if(overlaps(objects.get(i), fic)) return false;
        }
        return true;
    }

    /**
     * Check, is objects overlaps
     * @return true, if objects overlaps
     */
    private static boolean overlaps(GameObject o1, GameObject o2)
    {
        // Argument order matters: o2's origin must lie before o1's right and bottom edges.
        // Identical bounds never count as overlapping.
        return !o1.getIsoBounds().sameAs(o2.getIsoBounds()) &&
                o2.getIsoBounds().origin.x < o1.getIsoBounds().right() && o2.getIsoBounds().origin.y < o1.getIsoBounds().bottom();
    }

    /**
     * Recalculate z of each object, using it's cells and z neighbours
     */
    private void updateDepths()
    {
        int objectIndex = 0;
        int depthCounter = 0;
        int zIndex = 0;

        for(GameObject currentObject : objects)
        {
            // Looks back depthCounter + 1 objects. For example, at index 5 with depthCounter 2 it
            // checks indexes 2 to 4.
            int start = Math.max(objectIndex - (depthCounter + 1), 0);
            GameObject lastOverlapper = null;

            // Search previous close objects for an overlapping one
            for(int i = start; i < objectIndex; i++)
            {
                if(overlaps(currentObject, objects.get(i)))
                {
                    lastOverlapper = objects.get(i);
                    break;
                }
            }


            // Set z index if overlaps with some objects
            if(lastOverlapper != null)
            {
                // The depth rises only when an overlap is found in the window. Depth 3 is written
                // as z-index 30.
                zIndex++; // Step up
                depthCounter = 0;
            }
            else
            {
                depthCounter++;
            }
            currentObject.setZIndex(zIndex * 10);
            objectIndex++;
        }

        // Assumes the first object has a sprite and that all sprites share one parent. Sorting
        // applies the new z-indexes.
        if(!objects.isEmpty()) objects.get(0).getSprite().getParent().sortChildren();
    }

    /**
     * Constructor.
     */
    public ZOrderList()
    {
        this.lock = new ReentrantLock();
        objects = new ArrayList<GameObject>();
    }

    /**
     * List objects getter.
     * @return objects list.
     */
    public final ArrayList<GameObject> getObjects() {return objects;}

    public final void lockList() {lock.lock();}
    public final void unlockList() {lock.unlock();}

    /**
     * Add GameObject to list.
     * @throws Exception if obj already contains in list.
     */
    public final synchronized void add(GameObject obj) throws Exception
    {
        lockList();
        try
        {
        if(objects.size() > 0)
        {
            // Duplicates throw. The list is never empty here, so the first add skips this check.
            if(objects.contains(obj)) throw new Exception("Obj already contains " + obj.toString()); // ... Check and narrow ...

            for(int n = 0; n < objects.size(); n++)
            {
                // The new object goes before the first object that it overlaps.
                if(overlaps(objects.get(n), obj))
                {
                    int zOffset = n;
                    // Loop backwards to find a place to put it in
                    while(zOffset > 0 && isFreeBetween(zOffset, n + 1, objects.get(zOffset - 1))) zOffset--;

                    objects.add(zOffset, obj);

                    // (Loop forwards) Find possible between overlapping elements and insert after
                    for(int i0 = zOffset + 1; i0 < objects.size(); i0++) // Along the path of new found z-indexes
                    {
                        if(overlaps(objects.get(zOffset), objects.get(i0)))
                        {
                            // Later objects that overlap the new one are moved ahead of it.
                            objects.add(zOffset, objects.get(i0)); // If we come across some between element, move it to the left
                            objects.remove(i0 + 1); // And remove old element
                            zOffset++; // Step up
                        }
                    }

                    break;
                }
                else if(n + 1 == objects.size())
                {
                    // If nothing overlaps, the object is appended at the end.
                    objects.add(obj);
                    break;
                }
            }
        }
        else objects.add(obj); // First element in list

        // Depths are recalculated after every add.
        updateDepths();
        }
        finally
        {
            unlockList();
        }
    }

    /**
     * Remove GameObject from list.
     * @return operation result
     */
    public final synchronized boolean remove(GameObject obj)
    {
        lockList();
        boolean result = objects.remove(obj);
        unlockList();
        return result;
    }

    // Move entity
    public final synchronized void move(GameObject obj) throws Exception
    {
        // Re-runs placement, for use after an object's bounds change.
        remove(obj);
        add(obj);
    }

    @Override
    public final void finalize() throws Throwable
    {
        // Iterates over a copy because GameObject.finalize removes objects from the level's list,
        // which may be this one.
        for(GameObject obj : objects.toArray(new GameObject[objects.size()])) obj.finalize();
        objects.clear();
        super.finalize();
    }
}
