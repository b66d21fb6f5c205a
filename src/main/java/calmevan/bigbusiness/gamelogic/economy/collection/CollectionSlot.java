package calmevan.bigbusiness.gamelogic.economy.collection;

import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;

/**
 * Коллекционный предмет вместе со зданием, к которому он относится.
 */

public final class CollectionSlot
{
  /**
   * Здание, к которому относится предмет
   * @see calmevan.bigbusiness.gamelogic.logic.PlacedBuilding
   */
  private PlacedBuilding location = null;
  
  private CollectionItem collection = null;
  
  /**
   * Either argument is stored as given. getImagePath and toString need a non-null item.
   */
  public CollectionSlot(CollectionItem collection, PlacedBuilding location)
  {
    this.collection = collection;
    this.location = location;
  }
  
  /**
   * Путь к картинке предмета
   */
  public final String getImagePath()
  {
    // Example: item id 12 gives UI/images/collections/1/12.png.
    return "UI/images/collections/1/"+collection.getId()+".png";
  }
 
  /**
   * Получить предмет, что установлен в слоте
   */
  public final CollectionItem getCollection()
  {
    return collection;
  }
  
  /**
   * Здание, к которому относится предмет
   */
  public final PlacedBuilding getLocation()
  {
    return location;
  }
  
  @Override
  public final String toString()
  {
    return String.valueOf("colId = "+collection.getId()); 
  }
}
