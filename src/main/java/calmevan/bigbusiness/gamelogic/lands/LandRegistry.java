/*
 * Shared registry that, when create runs, fills a map with lands 1 through 6, each named "Land "
 * plus its id. create must run before getInstance returns anything but null, and a second call
 * throws GameLogicException. getLand returns null for any id outside 1 to 6.
 */
package calmevan.bigbusiness.gamelogic.lands;

import java.util.HashMap;

import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;

final public class LandRegistry
{
    // Singleton
    static private LandRegistry instance = null;

    private HashMap<Integer, Land> lands = null;

    // Singleton
    private LandRegistry()
    {
        loadLands();
    }

    static public LandRegistry create() throws GameLogicException
    {
        if (instance != null)
        {
            throw new GameLogicException("Instance of Singleton class is already created");
        }
        instance = new LandRegistry();
        return instance;
    }

    static public LandRegistry getInstance()
    {
        return instance;
    }

    private void loadLands()
    {
        lands = new HashMap<Integer, Land>();

        for (int i = 1; i <= 6; i++)
        {
            lands.put(i, new Land(i, "Land " + String.valueOf(i)));
        }
    }

    final public Land getLand(int landId)
    {
        return lands.get(landId);
    }


}
