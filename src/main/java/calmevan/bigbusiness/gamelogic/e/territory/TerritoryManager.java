/*
 * Keeps the single id-keyed table of territories built from raw maps. create fails if an instance
 * already exists, and release clears it so that getInstance returns null until the next create.
 */
package calmevan.bigbusiness.gamelogic.e.territory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;

public final class TerritoryManager 
{
  private static TerritoryManager instance = null;
  
  private TreeMap<Integer, Territory> territories = null;
  
  private TerritoryManager(ArrayList<Object> rawTerritories)
  {
    loadTerritories(rawTerritories);
  }
  
  public static TerritoryManager create(ArrayList<Object> rawTerritories) throws GameLogicException 
  {
    if (instance != null) {throw new GameLogicException("Instance of Singleton class is already created");}
    
    instance = new TerritoryManager(rawTerritories);

    return instance;
  }
  
  public static void release() 
  {
    if (instance != null)
    {
      instance = null;
    }
  }

  public static TerritoryManager getInstance()
  {
    return instance;
  }
  
  private void loadTerritories(ArrayList<Object> rawTerritories)
  {
    territories = new TreeMap<Integer, Territory>();
    
    for (int i = 0; i < rawTerritories.size(); i++)
    {
      HashMap<String, Object> rawTerritory = (HashMap<String, Object>)rawTerritories.get(i);
      
      Territory territory = new Territory(rawTerritory);
      
      // A repeated id replaces the earlier territory, and an entry whose map is null is stored
      // under id 0.
      territories.put(territory.getId(), territory);
    }
  }
      
  /**
   * Returns null for an id that was not loaded.
   */
  public final Territory getTerritory(int territoryId)
  {
    return territories.get(territoryId);
  }
  
  public final TreeMap<Integer, Territory> getTerritories()
  {
    return territories;
  }
}
