package calmevan.bigbusiness.gamelogic.economy.collection;

import calmevan.bigbusiness.gamelogic.logic.UserData;

/**
 * Представление данных о коллекционном предмете
 * @see Collection
 */
public final class CollectionItem
{ 
  /**
   * Collection creates five of these per collection. probability arrives already divided by 100,
   * e.g. ver 25 becomes 0.25.
   */
  CollectionItem(Collection collection,int id, int count, int limit, float probability, String name)
  {
    itemId = id;
    this.collection = collection;
    this.name = name;
    this.count = count;
    this.buyLimit = limit;
    this.probability = probability;
  }
  /**
   * Код предмета
   */
  private int itemId = 0;
  /**
   * Количество
   */
  private int count = 0;
  /**
   * Вероятность появления предмета
   */
  private float probability = 0;
  /**
   * Название предмета
   */
  private String name = null;
  /**
   * Лимит покупки
   */
  private int buyLimit = 0;
  
  private Collection collection = null;
  
  public final int getId()
  {
    return itemId;
  }
  
  /**
   * Гетер лимита покупки
   * @return Число, лимит покупки
   */
  public final int getBuyLimit()
  {
    return buyLimit;
  }
  
  /**
   * Количество
   */
  public final int getCount()
  {
    return count;
  }
  /**
   * Имя предмета
   */
  public final String getName()
  {
    return name;
  }
  /**
   * Путь к картинке предмета
   */
  public final String getImagePath()
  {
    // Adds no file extension, unlike CollectionSlot.getImagePath, which adds .png.
    return "UI/images/collections/1/"+itemId;
  }
  
  public final Collection getCollection()
  {
    return collection;
  }
  
  public final int getStock()
  {    
    // Reads the player's count from UserData on every call, so UserData and its collections must
    // exist whenever stock is needed.
    return UserData.getInstance().getCollections().getCount(itemId);
  }
  
  @Override
  public final String toString()
  {
    return "id = "+itemId+"; count = "+count+"; prob = "+probability;
  }
}
