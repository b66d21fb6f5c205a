/*
 * Holds one production recipe read from a raw key-value map: the resources it consumes and yields,
 * its rewards, its timings and its level gate. The constructor converts the map values and
 * resolves resource ids through ResourceManager, which must already exist. It also raises the
 * shared ContractManager.minLevel to the highest level seen so far. Placement checks combine the
 * player's level, a placed building's element and level, and whether the user already runs this
 * contract. hasFreePlacement applies that check to every productive object on the user map.
 */
package calmevan.bigbusiness.gamelogic.e.goods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import calmevan.bigbusiness.gamelogic.elements.ElementLevel;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.codec.ValueConverter;

public final class Contract 
{
  public int                     id               = 0;
  public boolean                 active           = false;
  public int                     minLevel         = 0;
  public int                     money1           = 0;
  public int                     money2           = 0;
  public int                     exp              = 0;
  public int                     price            = 0;
  public int                     fastTime         = 0;
  public String                  name             = null;
  public boolean				  night            = false;
  /**
   * Parsed from inres/incount and read through getInputs; it holds at most two entries.
   */
  private ArrayList<ResourceCount> inputs           = null;
  public ArrayList<ResourceCount> outputs          = null;
  public ElementLevel			factory          = null;
  public int 					manufactureTime;
  
  public Contract(){
  }
  
  Contract (HashMap<String, Object> rawContract)
  {
    if (rawContract != null)
    {
      id               = ValueConverter.toInt(rawContract.get("id"));
      name             = LocaleManager.localize("contr_name_" + id);
      active           = ValueConverter.toBoolean(rawContract.get("active"));
      minLevel         = ValueConverter.toInt(rawContract.get("minlev"));
      // Keeps ContractManager.minLevel as the highest minLevel of any contract built so far;
      // ResourceManager.getAvailableResources caps its level window with it.
      if (minLevel > ContractManager.minLevel){ContractManager.minLevel = minLevel;}
      money1           = ValueConverter.toInt(rawContract.get("money1"));
      money2           = ValueConverter.toInt(rawContract.get("money2"));
      manufactureTime  = ValueConverter.toInt(rawContract.get("mtime"));
      fastTime         = ValueConverter.toInt(rawContract.get("fast_m2"));
      exp              = ValueConverter.toInt(rawContract.get("exp"));
      price            = ValueConverter.toInt(rawContract.get("price"));
      night 			  = ValueConverter.toBoolean(rawContract.get("isnight"));
      // The strings are cast directly from the map; a missing key gives null, which yields an
      // empty list.
      inputs           = parseInputs((String)rawContract.get("inres")  , (String)rawContract.get("incount"));
      outputs          = parseOutputs((String)rawContract.get("outres"), (String)rawContract.get("outcount"));
    }    
  }
    
  private static ArrayList<ResourceCount> parseOutputs (String resources, String counts)
  {
    ArrayList<ResourceCount> outputs = new ArrayList<ResourceCount>();
    
    if (resources != null && resources.length() > 0 && counts != null && counts.length() > 0)
    {
      // Splits on runs of non-digits, so "3,7" and "3;7" both give ids 3 and 7; counts pair with
      // ids by position.
      String[] resourceIds = resources.split("\\D+");
      String[] resourceCounts = counts.split("\\D+");

      Resource resource;

      for (int i = 0; i < resourceIds.length; i++)
      {
        resource = ResourceManager.getInstance().getResource(Integer.valueOf(resourceIds[i]));

        outputs.add(new ResourceCount(resource, Integer.valueOf(resourceCounts[i])));
      }
    }
    
    return outputs;
  }
  
  private ArrayList<ResourceCount> parseInputs (String resources, String counts)
  {
    ArrayList<ResourceCount> inputs = new ArrayList<ResourceCount>();
    if (resources != null && resources.length() > 0 && counts != null && counts.length() > 0)
    {
      String[] resourceIds = resources.split("\\D+");
      String[] resourceCounts = counts.split("\\D+");

      Resource resource;

      // Reads only the first two ids and logs each missing one, so a single id gives one input and
      // one debug line.
      for (int i = 0; i < 2; i++)
      {
    	  if (i<resourceIds.length)
    	  {
	        	resource = ResourceManager.getInstance().getResource(Integer.valueOf(resourceIds[i]));
	
	        	inputs.add(new ResourceCount(resource, Integer.valueOf(resourceCounts[i])));
    	  }
    	  else
    	  {
    		  BBLog.GameLogicDebug("not 2 resources in contract id = " + id);
    	  }
      }
    }
    
    return inputs;
  }
  
  
  /**
   * Assumes at least one output and builds the path from the first output's resource id, e.g. id 5
   * gives resources/res_5.
   */
  public final String getImagePath(){
	  return "resources/res_" + outputs.get(0).getResource().getId();
  }
  
  public final boolean canBeBuiltOn(PlacedBuilding build)
  {
	  // Because && binds tighter than ||, the element must match in every case; then either both
	  // level gates pass or the user already runs this contract.
	  return (factory.getElement() == build.getElement()) && (UserData.getInstance().getLevel() >= minLevel && build.getCurrentLevel().getLevelNumber() >= factory.getLevelNumber() || isInProgress());
  }

  public final ArrayList<ResourceCount> getInputs()
  {
    return inputs;
  }

  public final ContractType getType()
  {
    // A contract with no inputs makes goods from nothing, and one with inputs converts them.
    return inputs.isEmpty() ? ContractType.PRODUCTION : ContractType.PROCESSING;
  }


  public final boolean isInProgress()
  {
	  // Relies on the user's contract list holding this same instance, since Contract does not
	  // override equals.
	  return UserData.getInstance().getContracts().contains(this);
  }

  public final boolean hasFreePlacement()
  {
	  for (Map.Entry <Integer, PlacedBuilding> entry: UserMap.getInstance().getProductiveObjects().entrySet())
	  {
		  // A building counts as free only if it qualifies and has no active contract; the first
		  // such building ends the scan.
		  if (canBeBuiltOn(entry.getValue()) && entry.getValue().getActiveContract() == null)
		  {
			  return true;
		  }
	  }
	  return false;
  }
  
  @Override
  public final String toString()
  {
    return "id = " + id + " name = " + name;
  }
}
