/*
 * One slot built from a car prototype. It tracks whether it is free, the building in it, a pending
 * building, an index, a task list and a current contract. occupy marks it taken and adds
 * achievement progress. release returns every field except the prototype to its initial value.
 */
package calmevan.bigbusiness.gamelogic.logic;

import java.util.ArrayList;

import com.calmevan.network.levels.AchievementManager;

import calmevan.bigbusiness.gamelogic.model.cars.Car;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.Resource;

public final class BuildingSlot
{
    private PlacedBuilding building = null;
    private PlacedBuilding pendingBuilding = null;
    private Car prototype = null;
    private ArrayList<Resource> tasks = new ArrayList<Resource>();
    private boolean free = true;
    private int index = 0;
    private Contract currentAction = null;

    public BuildingSlot(Car prototype)
    {
        this.prototype = prototype;
    }

    public final PlacedBuilding getBuilding()
    {
        return this.building;
    }

    final void setIndex(int index)
    {
        this.index = index;
    }

    final void setPendingBuilding(PlacedBuilding building)
    {
        this.pendingBuilding = building;
    }

    public final void occupy(PlacedBuilding placedElement, PlacedBuilding pending)
    {
        // Achievement 17 gains progress on every call, including re-occupying a slot that is
        // already taken and calls made through occupyWithTask.
        AchievementManager.addProgress(17, 1);
        this.free = false;
        this.building = placedElement;
        this.pendingBuilding = pending;
    }

    public final void occupyWithTask(PlacedBuilding placedElement, PlacedBuilding pending, Contract placedAction)
    {
        occupy(placedElement, pending);
        // occupy never touches currentAction, so a plain occupy keeps any action left from before.
        this.currentAction = placedAction;
    }

    public final PlacedBuilding getPendingBuilding()
    {
        return this.pendingBuilding;
    }

    public final Car getPrototype()
    {
        return prototype;
    }

    public final ArrayList<Resource> getTasks()
    {
        // Returns the live list, so additions by callers change this slot's tasks until release
        // replaces the list.
        return tasks;
    }

    public final int getIndex()
    {
        return index;
    }

    public final void release()
    {
        free = true;
        building = null;
        pendingBuilding = null;
        index = 0;
        currentAction = null;
        // A new list is assigned instead of clearing the old one, so a list taken earlier from
        // getTasks keeps its contents.
        tasks = new ArrayList<Resource>();
    }

    public final boolean isFree()
    {
        return free;
    }

    public final Contract getCurrentAction()
    {
        return currentAction;
    }

    @Override
    public final String toString()
    {
        // Requires a non-null prototype.
        return prototype.getTypeId() + ": " + this.tasks.toString() + " isFree=" + String.valueOf(free);
    }
}
