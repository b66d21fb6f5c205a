package calmevan.bigbusiness.gamelogic.economy.collection;

import java.util.ArrayList;
import java.util.HashMap;

import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceManager;
import calmevan.bigbusiness.gamelogic.lands.Land;
import calmevan.bigbusiness.gamelogic.lands.LandRegistry;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.codec.ValueConverter;

/**
 * Представление данных о коллекции (содержит набор коллекционных предметов)
 * Также задает параметры награды за коллекцию
 * @see CollectionItem
 * @see CollectionManager
 */
public final class Collection
{
  private int id;//Идентификатор коллекции
  
  private int money1;
  private int money2;
  private int exp;
  /**
   * Элемент, получаемый в качестве награды.
   */
  private Element element;
  private int level;  
  /**
   * Ресурс, получаемый в награду за коллекцию
   */
  private ResourceCount  resource;
  
  /**
   * Версия коллекции
   */
  private float version;    
  /**
   * Список элементов, с которыми работает коллекция
   */
  private ArrayList<Element> elements;
  /**
   * Список действий, которые поддерживаются коллекцией
   */
  private ArrayList<Integer> actions;
  /**
   * Набор коллекционных предметов, доступных в данной коллекции
   * @see CollectionItem
   */
  private ArrayList<CollectionItem> items;
  /**
   * Набор территорий, в которых может быть доступен данный коллекционный набор 
   */
  private ArrayList<Land> areas;

  /**
   * Конструктор для создания отдельного экземпляра класса Collection из конфигурации.   
   * @param collectionConfig
   */
  Collection(HashMap<String,Object> collectionConfig)
  {
    // Every field gets its default first, so a null configuration gives a collection with id 0, no
    // items and empty lists.
    id =0;
    
    version = 0;
    items = new ArrayList<CollectionItem>();
    money1 = 0;
    money2 = 0;
    exp = 0;
    element = null;
    level = 0;
    resource = null;
    elements = new ArrayList<Element>();
    actions = new ArrayList<Integer>();
    areas = new ArrayList<Land>();
    if (collectionConfig != null)
    {
      id = ValueConverter.toInt(collectionConfig.get("id"));
      // ver is stored in hundredths, e.g. 150 becomes 1.5.
      version = (float)ValueConverter.toInt(collectionConfig.get("ver"))/100;
      money1 = ValueConverter.toInt(collectionConfig.get("money1"));
      money2 = ValueConverter.toInt(collectionConfig.get("money2"));
      exp = ValueConverter.toInt(collectionConfig.get("exp"));
      // ElementTable must already be created, or getInstance() gives nothing to call getElement
      // on.
      element = ElementTable.getInstance().getElement(ValueConverter.toInt(collectionConfig.get("elem")));	  
      int resource_id =  ValueConverter.toInt(collectionConfig.get("res"));
      // A resource id of 0 means there is no resource reward, and resource then stays null.
      if (resource_id != 0)
    	  {
    	  	// ResourceManager must already be created when a resource id is set.
    	  	resource = new ResourceCount(ResourceManager.getInstance().getResource(resource_id),
    			  				         ValueConverter.toInt(collectionConfig.get("rescnt")));
    	  }
      // The element, action and area lists keep the configuration order. CollectionManager treats
      // an empty list as no restriction.
      int [] int_elements = ValueConverter.toIntArray(collectionConfig.get("elemids"));
        
      for (int i = 0; i < int_elements.length; i++)
      {              
        elements.add(ElementTable.getInstance().getElement(int_elements[i]));        
      }
      int [] int_actions = ValueConverter.toIntArray(collectionConfig.get("action"));
      for (int i = 0; i < int_actions.length; i++)
      {       
        actions.add(int_actions[i]);
      }
        int [] int_areas = ValueConverter.toIntArray(collectionConfig.get("areaids"));
        for (int i = 0; i < int_areas.length; i++)
        {       
          // LandRegistry must already be created when areaids is not empty.
          areas.add(LandRegistry.getInstance().getLand(int_areas[i]));
        }
      /**
       * Создаем в цикле предметы
       * @see CollectionItem
       */
      for (int i = 1; i <= 5; i++)
      {
        items.add(new CollectionItem(this,
        							 ValueConverter.toInt(collectionConfig.get("it"+i)),
        							 ValueConverter.toInt(collectionConfig.get("cnt"+i)),
        							 ValueConverter.toInt(collectionConfig.get("buy"+i)),
        							 (float)ValueConverter.toInt(collectionConfig.get("ver"+i))/100,
                                     LocaleManager.localize("CollectionItem_"+ValueConverter.toInt(collectionConfig.get("it"+i)))));
      }
    }
  }  
  /**
   * Минимальное количество предметов коллекции у игрока,
   * уменьшаемое при совпадении с переданным предметом (кроме первого).
   * @return Возвращает количество оставшихся предметов
   * @see CollectionItem
   */
  public final int getRemainingCount(CollectionItem itemToCheck)
  {
    // Throws IndexOutOfBoundsException when there are no items. Matching uses equals, which
    // CollectionItem does not override, so it compares by identity. The decrement happens at the
    // match, and later items can still lower the result. Example: stocks 3,3,3,3,3 with
    // itemToCheck as the third item give 2.
    int result = items.get(0).getStock();
    for (int i = 1; i < items.size(); i++)
    {
      if (result > items.get(i).getStock())result = items.get(i).getStock();
      if (items.get(i).equals(itemToCheck))
      {
        result--;           
      }
    }
    return result;    
  }
  
  /**
   * Узнать название коллекции (для использования в интерфейсе)
   * @return Название коллекции
   */
  public final String getName()
  {
    // The locale key is CollectionName_ plus the id, e.g. CollectionName_3; getText uses
    // CollectionText_ the same way.
    return LocaleManager.localize("CollectionName_"+id);
  }
  /**
   * Получение описания коллекции
   * @return Строка (String) с текстовым описанием коллекции
   */
  public final String getText()
  {
    return LocaleManager.localize("CollectionText_"+id);    
  }
  
  
  /**
   * Идентификатор коллекции
   * @return Число типа int, идентификатор коллекции
   */
  public final int getId()
  {
    return id;
  }
  
  public final int getMoney1()
  {
    return money1;
  }
  
  public final int getMoney2()
  {
    return money2;
  }
  
  public final int getExp()
  {
    return exp;
  }
  
  /**
   * Возвращает получаемый в награду элемент
   * @return Объект класса «Element»
   * @see Element
   */
  public final Element getElement()
  {
    return element;
  }
  
  public final ResourceCount getResource()
  {
    return resource;
  }
  
  
  /**
   * Возвращает список подходящих элементов
   * @return Обобщенный список (ArrayList) элементов типа «Element»
   * @see Element
   */
   public final ArrayList<Element> getElements()
  {
    // This getter and the other list getters return the internal lists, so edits made by callers
    // change this collection.
    return elements;
  }
  
  /**
   * Возвращает список действий, поддерживаемых коллекцией
   * @return Обобщенный список (ArrayList) с идентификаторами поддерживаемых действий
   */
  public final ArrayList<Integer> getActions()
  {
    return actions;
  }
  
  /**
   * Возвращает список территорий, на которых может быть доступна коллекция
   * @return Обобщенный список (ArrayList) территорий типа «Land»
   * @see Land
   */
  public final ArrayList<Land> getAreas()
  {
    return areas;
  }
  
  /**
   * Возвращает список предметов из данной коллекции
   * @return Обобщенный список (ArrayList) предметов из данной коллекции
   * @see CollectionItem
   */
  public final ArrayList<CollectionItem> getItems()
  {
    return items;
  }
  
  /**
   * Получить наименьшее количество предметов в наличии (в личной коллекции игрока)
   * @return Число типа int, минимальное количество предметов в данной коллекции
   * @see CollectionItem
   */
  public final int getMinItemCount()
  {
    // Throws IndexOutOfBoundsException when there are no items. Each getStock call reads UserData.
    // Example: stocks 4, 2, 7, 2, 5 give 2.
    int result = items.get(0).getStock();
    for (int i = 1; i < items.size(); i++)
    {
      if (result > items.get(i).getStock())result = items.get(i).getStock();      
    }
    return result;
  }
   /**
    * Получение имени файла с картинкой для представления коллекции
    * @return Строка (String) с именем файла с картинкой
    */
  public final String getImageName()
  {
    // Example: id 7 gives viral-collection7.jpg.
    return "viral-collection"+id+".jpg";
  }
  
  /** Сколько предметов коллекции уже собрано (item уже учтён в своём запасе) */
  public final int getReadyCount(CollectionItem item)
  {
    int ready = 0;
    for (int i = 0; i < items.size(); i++)
    {
      if (items.get(i).getStock() >= items.get(i).getCount()) ready++;
    }
    return ready;
  }

  @Override
  public final String toString()
  {
    StringBuilder result = new StringBuilder();
    result.append("id = ").append(id).append("\n").       
           append("prizeMoney1 = ").append(money1).append("\n").  
           append("prizeMoney2 = ").append(money2).append("\n").
           append("prizeExp = ").append(exp).append("\n").
           append("prizeElem = ").append(element).append("\n").
           append("prizeResource = ").append(resource).append("\n").
           append("colElems = ");
    for (int i = 0; i < items.size(); i++)
    {             
      result.append("\t").append(items.get(i).toString()).append("\n");
    }
    return result.toString();
  }
}
