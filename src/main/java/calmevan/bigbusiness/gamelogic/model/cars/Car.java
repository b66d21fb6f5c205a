/*
 * Builds a read-only car description from one configuration map and exposes it through getters;
 * only code in its package can construct it. Numeric entries go through ValueConverter, the id is
 * mapped to a CarType, and the display name is localized from the type id on every call.
 */
package calmevan.bigbusiness.gamelogic.model.cars;

import java.util.HashMap;

import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.codec.ValueConverter;

/**
 * Модель машины.
 * Тут стандартные методы доступа к параметрам машины (без методов модификаторов)
 * Конструктор доступен только внутри пакета (см. CarManager)
 * @see CarManager
 */
public final class Car 
{
  /**
   * Тип машины
   */
  private CarType carType = null; 
  private int     exp     = 0;
  private int     expMove = 0;
  private int     mainMove = 0;
  private int     money1 = 0;
  private int     money2 = 0;
  /**
   * Тип в "строковом" виде
   */
  private String  typeName = null;
  /**
   * Минимальный уровень
   */
  private int     minLevel = 0;
  /**
   * Вместимость
   */
  private int     cargo = 0;
  
  Car(HashMap<String, Object> configuration)
  {
    super();
    // A null configuration keeps every default and leaves carType null, so getTypeId, getName and
    // toString must not be called on such a car.
    if (configuration != null)
    {
      // The id entry must already be an Integer: a missing or differently typed value fails here,
      // and an id with no matching CarType makes fromId throw IllegalArgumentException.
      carType = CarType.fromId(((Integer)configuration.get("id")).intValue());
      exp     = ValueConverter.toInt     (configuration.get("exp"));
      expMove = ValueConverter.toInt     (configuration.get("expmove"));
      mainMove =  ValueConverter.toInt      (configuration.get("mmove"));
      money1 = ValueConverter.toInt      (configuration.get("money1"));
      money2 = ValueConverter.toInt      (configuration.get("money2"));
      // Cast directly, so the type entry must be a String or absent.
      typeName =  (String)configuration.get("type");    
      minLevel =  ValueConverter.toInt      (configuration.get("minlevel"));
      cargo = ValueConverter.toInt      (configuration.get("cargo"));
    }
  }
  /**
   * Возвращает код машины (id машины)
   */
  public final int getTypeId()
  {
    return carType.getId();
  }
  public final CarType  getCarType()
  {
    return carType;
  }

  public final int getExp()
  {
    return exp;
  }

  public final int getMainMove()
  {
    return mainMove;
  }

  public final int getMoney1()
  {
    return money1;
  }

  public final int getMoney2()
  {
    return money2;
  }

  public final int getExpMove()
  {
    return expMove;
  }

  public final String getName()
  {
    // The key is built from the type id, so car id 2 looks up "car_name_2".
    return LocaleManager.localize("car_name_"+carType.getId());
  }
  
  public final int getMinLevel()
  {
    return minLevel;
  }
  
  public final int getCargo()
  {
    return cargo;
  }
  
  
  /**
   * Выводит id и имя машины в виде строки
   */
  @Override
  public final String toString()
  {
    StringBuilder result = new StringBuilder();                      
    // For id 1 this gives "1 name=" followed by the localized name.
    result.append(carType.getId()).append(" name=").append(getName());
    return result.toString();
  }
}
