/*
 * Lists the four car kinds with their numeric ids; fromId scans values() in order, and getId and
 * getCode both return the same id.
 */
package calmevan.bigbusiness.gamelogic.model.cars;

/**
 * Класс Enum, содержащий перечисления видов машин
 */
public enum CarType 
{
  TRUCK(1),
  MILKTRUCK(2),
  FORESTTRUCK(3),
  OILCAR(4);
  
  private int id;
  CarType(int id)
  {
    this.id = id;
  }
  
  public static CarType fromId(int id)
  {
    for (CarType carType: values())
    {
      if (carType.id == id) return carType;
    }
    // Reached for any id other than 1 to 4.
    throw new IllegalArgumentException();
  }
  
  public final int getId()
  {
    return id;
  }

  public final int getCode()
  {
    return this.id;
  }
}
