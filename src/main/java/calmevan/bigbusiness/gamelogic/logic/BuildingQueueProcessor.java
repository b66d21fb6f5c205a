/*
 * Timer callback that reports buildings whose finish time has passed, using the manager's object
 * map and its queue of unfinished buildings. While the manager is not alive, each tick reloads
 * server objects, fires event 1 for every object and queues those not in normal state. It then
 * checks the queue head: if it has finished, event 1 fires, a tutorial step or end sound may
 * follow, and the head is removed. It recurses until the head is no longer finished.
 */
package calmevan.bigbusiness.gamelogic.logic;

import android.util.Log;

import java.util.Map;

import calmevan.bigbusiness.gamelogic.dispatch.EventDispatcher;
import calmevan.bigbusiness.gamelogic.dispatch.TutorialNotifier;
import calmevan.bigbusiness.sound.SoundEffect;
import calmevan.bigbusiness.sound.SoundManager;
import calmevan.isoandengine.utils.timer.TimerCallback;

final class BuildingQueueProcessor extends TimerCallback
{
    final UserMap manager;

    BuildingQueueProcessor(UserMap map)
    {
        this.manager = map;
    }

    public final synchronized void Callback(Object param)
    {
        try
        {
            // A zero elapsed time skips the whole tick, including the reload.
            if (GameTimer.getElapsedTime() != 0)
            {
                if (!this.manager.alive)
                {
                    this.manager.loadServerObjects();

                    for (Map.Entry<Integer, PlacedBuilding> objectEntry : this.manager.objects.entrySet())
                    {
                        if (!objectEntry.getValue().isInNormalState())
                        {
                            this.manager.stimeSortedObjects.add(objectEntry.getValue());
                        }

                        EventDispatcher.getInstance().dispatch(1, objectEntry.getValue());
                    }
                }

                if (this.manager.stimeSortedObjects.size() > 0)
                {
                    // Only the head is checked, so the queue must stay sorted by finish time with
                    // the earliest first; an entry stuck behind a later one waits.
                    PlacedBuilding building = this.manager.stimeSortedObjects.get(0);

                    // Strictly less: a building whose finish time equals the elapsed time waits
                    // for the next tick.
                    if (building.getFinishTime() < GameTimer.getElapsedTime())
                    {
                        EventDispatcher.getInstance().dispatch(1, building);

                        // Tutorial step 1 fires only when the element's level-1 config lists at
                        // least one resource.
                        boolean mustAuthor = building.getElement().getConfig().getLevel(1).getResources().size() > 0;
                        if (mustAuthor)
                        {
                            TutorialNotifier.getInstance().notifyStep(1, null);
                        }

                        if (building.getContractProduced() != null)
                        {
                            SoundManager.loadSound(SoundEffect.END_PROCESS);
                        }

                        this.manager.removeFirstStimeObject();

                        // Recursion handles several buildings finishing in one tick, and each call
                        // removes at most one entry. For example, with the elapsed time at 100,
                        // heads finishing at 90, 95 and 99 are all handled through three nested
                        // calls. On stack overflow, the remaining queue is cleared and those
                        // buildings get no finish event from here.
                        if (this.manager.stimeSortedObjects.size() > 0)
                        {
                            try
                            {
                                this.Callback(null);
                            }
                            catch (StackOverflowError e)
                            {
                                this.manager.stimeSortedObjects.clear();
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception drops only the finished head entry, so the other queued buildings
            // still get their finish event on later ticks.
            Log.d("DD", "exception!!!", e);
            if (this.manager.stimeSortedObjects.size() > 0
                    && this.manager.stimeSortedObjects.get(0).getFinishTime() < GameTimer.getElapsedTime())
            {
                this.manager.removeFirstStimeObject();
            }
        }
    }
}
