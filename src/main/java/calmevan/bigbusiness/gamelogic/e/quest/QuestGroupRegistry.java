/*
 * Shared registry of QuestGroup objects keyed by group id. The TreeMap keeps iteration in
 * ascending id order. The package-private create must run once before getInstance returns anything
 * but null, and a second call throws. The class has no add method, so the map can change only
 * through the live map that getGroups returns.
 */
package calmevan.bigbusiness.gamelogic.e.quest;

import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;

final public class QuestGroupRegistry
{
    // Singleton
    static private QuestGroupRegistry instance = null;

    private TreeMap<Integer, QuestGroup> groups = null;

    // Singleton
    private QuestGroupRegistry()
    {
        groups = new TreeMap<Integer, QuestGroup>();
    }

    static QuestGroupRegistry create() throws GameLogicException
    {
        if (instance != null)
        {
            throw new GameLogicException("Instance of Singleton class is already created");
        }

        instance = new QuestGroupRegistry();

        return instance;
    }

    public static QuestGroupRegistry getInstance()
    {
        return instance;
    }

    /**
     * Returns null for an id with no group.
     */
    public final QuestGroup getGroup(int groupId)
    {
        return groups.get(groupId);
    }

    public final TreeMap<Integer, QuestGroup> getGroups()
    {
        return groups;
    }
}
