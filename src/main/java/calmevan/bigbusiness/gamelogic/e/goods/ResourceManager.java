/*
 * Builds the single id-keyed table of resources from raw maps and answers which resources suit a
 * player level. Create it after CarManager and before ContractManager, because resources resolve
 * cars and contracts resolve resources. getAvailableResources also needs ContractManager loaded,
 * since it reads contracts and their level bound.
 */
package calmevan.bigbusiness.gamelogic.e.goods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;

public final class ResourceManager 
{
  private static ResourceManager instance = null;
  
  private TreeMap<Integer, Resource> resources = null;
  
  private ResourceManager(ArrayList<Object> rawResources)
  {
    loadResources(rawResources);
  }
  
  public static ResourceManager create(ArrayList<Object> rawResources) throws GameLogicException 
  {
    if (instance != null) {throw new GameLogicException("Instance of Singleton class is already created");}
    
    instance = new ResourceManager(rawResources);

    return instance;
  }
  
  public static void release() 
  {
    if (instance != null)
    {
      instance = null;
    }
  }

  public static ResourceManager getInstance()
  {
    return instance;
  }
  
  private void loadResources(ArrayList<Object> rawResources)
  {
    resources = new TreeMap<Integer, Resource>();
    
    for (int i = 0; i < rawResources.size(); i++)
    {
      HashMap<String, Object> rawResource = (HashMap<String, Object>)rawResources.get(i);
      
      Resource resource = new Resource(rawResource);
      
      // A repeated id replaces the earlier resource.
      resources.put(resource.getId(), resource);
    }
  }
  
  /**
   * Clamps the level down to ContractManager.minLevel, then raises it to at least 3. It keeps
   * resources whose first producing contract has a minLevel from three below to one above that
   * level and that some element consumes. Example: level 10 with a highest contract level of 20
   * gives the window 7 to 11, and level 1 becomes 3, giving 0 to 4.
   */
  public final ArrayList<Resource> getAvailableResources(int minLevel)
  {
    if (minLevel > ContractManager.minLevel) {minLevel = ContractManager.minLevel;}
    if (minLevel < 3) minLevel = 3;
    
    ArrayList<Resource> available = new ArrayList<Resource>();
    
    Contract contract = null;
    
    for (Map.Entry<Integer, Resource> entry: resources.entrySet())
    {
      contract = entry.getValue().findContract();
      
      if (contract != null)
      {
        if (contract.minLevel >= minLevel - 3 && contract.minLevel <= minLevel + 1)
        {
          if (entry.getValue().getConsumers().size() > 0)
          {
        	  // contracts whose first output is resource 1 are skipped
        	  if (contract.outputs.get(0).getResource().getId() != 1) available.add(entry.getValue());
          }        
        }
      }
    }
    
    return available;
  }
  
  public final Resource getResource(int resourceId)
  {
    return resources.get(resourceId);
  }
}
