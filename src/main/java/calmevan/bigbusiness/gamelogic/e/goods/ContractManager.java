/*
 * Builds and holds the single table of contracts keyed by id, created once from a list of raw maps
 * and read by resources and quests. create must run after ResourceManager exists, because each
 * Contract resolves its resources there. It throws if an instance already exists, and release
 * drops the table so that create can run again.
 */
package calmevan.bigbusiness.gamelogic.e.goods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;

public final class ContractManager 
{
  /**
   * Highest minLevel across loaded contracts, written by the Contract constructor; release does
   * not reset it.
   */
  public static int   minLevel = 0;
  
  private static ContractManager instance = null;
  
  private TreeMap<Integer, Contract> contracts = null;
  
  private ContractManager(ArrayList<Object> rawContracts)
  {
    loadContracts(rawContracts);
  }
  
  public static ContractManager create(ArrayList<Object> rawContracts) throws GameLogicException 
  {
    if (instance != null) {throw new GameLogicException("Instance of Singleton class is already created");}
    
    instance = new ContractManager(rawContracts);

    return instance;
  }
 
  public static void release() 
  {
    if (instance != null)
    {
      instance = null;
    }
  }

  public static ContractManager getInstance()
  {
    return instance;
  }
  
  private void loadContracts(ArrayList<Object> rawContracts)
  {
    contracts = new TreeMap<Integer, Contract>();
    
    for (int i = 0; i < rawContracts.size(); i++)
    {
      HashMap<String, Object> rawContract = (HashMap<String, Object>)rawContracts.get(i);
      
      Contract contract = new Contract(rawContract);
      
      // A repeated id replaces the earlier contract, so the last one in the list wins.
      contracts.put(contract.id, contract);
    }
  }
  
  public final ArrayList<Contract> getContractsByIds(int[] ids)	
  {
	  ArrayList<Contract> result = new ArrayList<Contract>();
	  for (int i = 0; i < ids.length; i++)
	  {
		  // Unknown ids add null, so the result always has ids.length entries in the given order.
		  result.add(contracts.get(ids[i]));
	  }
	  return result;
  }
    
  public final Contract getContract(int contractId)
  {
    return contracts.get(contractId);
  }
  
  public final TreeMap<Integer, Contract> getAllContracts()
  {
    return contracts;
  }
}
