package calmevan.bigbusiness.gamelogic.economy.collection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.lands.Land;

/**
 * Хранит в себе все коллекции предметов
 * Обеспечивает доступ к коллекциям, загруженным из конфигурации
 * @see Collection
 */
public final class CollectionManager
{
  /**
   * Сам CollectionsManager
   */
  private static CollectionManager instance = null;
  
  private TreeMap<Integer, Collection> collections;
  
  
  private CollectionManager(ArrayList<Object> configuration)
  {
    collections = new TreeMap<Integer, Collection>();
    loadCollections(configuration);
    
  }
  
  public static CollectionManager getInstance()
  {
    // Returns null until create has run.
    return instance;
  }
  
  /**
   * Доступ к созданию экземпляра класса
   */
  public static CollectionManager create(ArrayList<Object> configuration) throws GameLogicException 
  {
    // Only one instance is allowed; a second create throws GameLogicException.
    if (instance != null) 
    {
      throw new GameLogicException("Instance of Singleton class is already created");
    }
    instance = new CollectionManager(configuration);
    return instance;
  }  
  
  /**
   * Создает объекты-коллекции из представленного списка configuration
   * @see CollectionManager#CollectionManager(ArrayList)
   */
  private void loadCollections(ArrayList<Object> configuration)
  {
    // Replaces the map made in the constructor. With duplicate ids the last collection wins, and a
    // null configuration throws NullPointerException.
    collections = new TreeMap<Integer, Collection>();
    for (int i = 0; i < configuration.size(); i++)
    {
      Collection createdCollection = new Collection((HashMap<String,Object>) configuration.get(i));
      collections.put(Integer.valueOf(createdCollection.getId()), createdCollection);
    }      
  }
    
  /**
   * Возвращает список коллекций, подходящих по элементу, территории и действию.
   * Элемент null и действие не больше 0 не ограничивают выборку.
   * @param element
   * @param land
   * @param action
   * @see CollectionManager#getCollection(int)
   */
  public final ArrayList<Collection> getAvailableCollections(Element element, Land land, int action)
  {
    // A collection is returned only if it passes all three filters. An empty element, area or
    // action list on the collection means that filter does not restrict it.
    ArrayList<Collection> result = new ArrayList<Collection>();
    // Iterates in ascending id order, so the results keep that order. A null land matches only
    // collections with no areas. An action of 0 or below skips the action filter.
    for (Map.Entry<Integer, Collection> entry : collections.entrySet()) 
    {        
       // A null element skips the element filter entirely.
       if(element != null)
       { 
        //elements is empty - collection supports all elements
        if ((entry.getValue().getElements().size()>0 && element != null && entry.getValue().getElements().contains(element))||
            (entry.getValue().getElements().size() == 0)
           )
        {
        }else continue;
      }     

        //areas is empty - collection is applicable in all areas
        if ((entry.getValue().getAreas().size() > 0 && land != null && entry.getValue().getAreas().contains(land)) ||
            (entry.getValue().getAreas().size() == 0)
           )
        {
        }else continue;
        
        //actions is empty - collection is applicable in all actions
        if ((action == 0 || action < 0)||
        	(entry.getValue().getActions().size() > 0 && entry.getValue().getActions().contains(Integer.valueOf(action))) ||
            (entry.getValue().getActions().size() == 0)
           )
        {
        }else continue;
        
        result.add(entry.getValue());       
    }
    return result;
  }
  /**
   * Возвращает коллекцию с соответствующим id
   * @param collId
   */
  public final Collection getCollection(int collId)
  {
    // Returns null for an unknown id.
    return collections.get(Integer.valueOf(collId));
  }  

   
  
  /**
   * Возвращает список всех коллекций.
   * @return Возвращаем значение collections
   */
  public final TreeMap<Integer, Collection> getCollectionMap()
  {
    // Returns the live map, not a copy.
    return collections;
  }
}
