/*
 * Describes one tradable good loaded from a raw map, with its rewards, buy price, sale flags and
 * the car that carries it. Lookups relate it to the rest of the economy: producers and consumers
 * are found by scanning ElementTable, and the contracts that yield or use it by scanning
 * ContractManager. These scans compare resources by identity. That holds because contracts get
 * their resources from ResourceManager, which keeps one Resource per id.
 */
package calmevan.bigbusiness.gamelogic.e.goods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import calmevan.bigbusiness.gamelogic.model.cars.Car;
import calmevan.bigbusiness.gamelogic.model.cars.CarManager;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.codec.ValueConverter;

public final class Resource
{
  private int     id      = 0;
  private int     money1  = 0;
  private int     money2  = 0;
  private int     exp     = 0;
  private Car     vehicle = null;
  private boolean sale    = false;
  private int     buyM2   = 0;
  private String  name    = null;
  private boolean autosale = false;
  
  /**
   * Resolving the car needs CarManager to exist first; a car id of 0 leaves vehicle null.
   */
  Resource(HashMap<String, Object> rawResource)
  {
    if (rawResource != null)
    {
      id      = ValueConverter.toInt(rawResource.get("id"));
      name    = LocaleManager.localize("resourse_name_" + id);
      money1  = ValueConverter.toInt(rawResource.get("money1"));
      money2  = ValueConverter.toInt(rawResource.get("money2"));
      buyM2   = ValueConverter.toInt(rawResource.get("buy_m2"));
      autosale = ValueConverter.toBoolean(rawResource.get("autosale"));
      
      exp     = ValueConverter.toInt(rawResource.get("exp"));      
      sale    = ValueConverter.toBoolean(rawResource.get("sale"));
      
      int vehicleId = ValueConverter.toInt(rawResource.get("car"));
      
      if (vehicleId != 0)
      {
        vehicle = CarManager.getInstance().getCar(vehicleId);
      }
    }    
  }
    
  /**
   * Keeps only productive elements whose full resource list holds the resource, each element added
   * once even when it appears under more than one key.
   */
  public static ArrayList<Element> getProducersOf(Resource resource)
  {
    ArrayList<Element> producers = new ArrayList<Element>();
    
    for (Map.Entry<Integer, Element> entry: ElementTable.getInstance().getElements().entrySet())
    {
      if (entry.getValue().getConfig().isProductive())
      {
        if (entry.getValue().getConfig().getAllResources().contains(resource))
        {
          if (producers.contains(entry.getValue()) == false)
          {
            producers.add(entry.getValue());
          }
        }
      }
    }
    
    return producers;
  }
  
  /**
   * Returns the first contract, in ascending id order, that lists this resource among its outputs,
   * or null when none does.
   */
  public final Contract findContract()
  {
    for (Map.Entry<Integer, Contract> entry: ContractManager.getInstance().getAllContracts().entrySet())
    {
      for (ResourceCount rc: entry.getValue().outputs)
      {
        if (rc.getResource() == this)
        {
          return entry.getValue();
        }
      }
    }
    
    return null;
  }
 
  /**
   * Unlike getProducersOf, this matches on getResources rather than getAllResources and does not
   * require a productive config.
   */
  public final ArrayList<Element> getConsumers() 
  {
    ArrayList<Element> consumers = new ArrayList<Element>();
    
    for (Map.Entry<Integer, Element> entry: ElementTable.getInstance().getElements().entrySet())
    {
      if (entry.getValue().getConfig().getResources().contains(this)) 
      {
        consumers.add(entry.getValue());
      }
    }
    
    return consumers;
  }
  
  public final int getId() 
  {
    return id;
  }

  public final String getName() 
  {
    return name;
  }
  
  public final int getMoney1()
  {
    return money1;
  }

  /** Конечный продукт: не входит ни в один контракт */
  public final boolean isFinalProduct()
  {
    return !isUsedAsInput();
  }

  public final int getExp()
  {
    return exp;
  }

  public final Car getVehicle()
  {
    return vehicle;
  }
  
  public final int getBuyM2()
  {
    return buyM2;
  }
  
  public final boolean isAutosale()
  {
    return autosale;
  }
  
  /**
   * True as soon as any contract lists this resource among its inputs; with no contracts loaded it
   * is false, which makes isFinalProduct true.
   */
  public final boolean isUsedAsInput()
  {
    for (Map.Entry<Integer, Contract> entry: ContractManager.getInstance().getAllContracts().entrySet())
    {
      ArrayList<ResourceCount> inputs = entry.getValue().getInputs();
      
      for (int i = 0; i < inputs.size(); i++)
      {
        if (inputs.get(i).getResource() == this)
        {
          return true;
        }
      }
    }
    
    return false;   
  }
  
  @Override
  public final String toString()
  {
    StringBuilder text = new StringBuilder();
    
    text.append(id).append(" ").append(name);
    
    return text.toString();
  }
}
