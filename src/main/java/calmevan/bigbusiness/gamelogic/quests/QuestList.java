/*
 * Builds a snapshot of running contracts: one QuestEntry for each productive map object that has
 * an active contract, sorted with QuestEntryComparator so the earliest finish time comes first.
 * The list is filled once, at construction.
 */
package calmevan.bigbusiness.gamelogic.quests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserMap;

public final class QuestList
{
    private ArrayList<QuestEntry> tasks = new ArrayList<QuestEntry>();
    private Comparator<QuestEntry> comparator = new QuestEntryComparator(this);   

    public QuestList()
    {
        loadTasks();
    }

    private void loadTasks()
    {
        for(Map.Entry<Integer, PlacedBuilding> entry : UserMap.getInstance().getProductiveObjects().entrySet())
        {
            if( entry.getValue().getActiveContract() == null )
                continue;

            tasks.add( new QuestEntry(entry.getValue().getActiveContract(), entry.getValue()) );
        }

        Collections.sort( tasks, comparator );
    }

    public final ArrayList<QuestEntry> getTasks() { return tasks; }
}
