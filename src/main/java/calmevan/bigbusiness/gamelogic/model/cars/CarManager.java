package calmevan.bigbusiness.gamelogic.model.cars;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;

/**
 * Менеджер машин.
 * Загружает возможные автомобили из конфигурации.
 * Используем TreeMap для хранения списка  и доступа к определенной машине по id
 * @see Car
 */
public final class CarManager 
{
  /**
   * Ссылка на самого себя. Структура Singleton
   */
  private static CarManager instance = null;
  /**
   * Набор всех машин
   */
  private TreeMap<Integer, Car> cars = null;
  
  /**
   * Создает менеджер.
   * @param configuration Коллекция, передаваемая в конструктор для создания объекта класса.
   * @see CarManager#loadCars(ArrayList)
   */
  private CarManager(ArrayList<Object> configuration)
  {
    loadCars(configuration);
  }
  
  /**
   * Создает Singleton-CarManager
   * @return Singleton-экземпляр
   * @throws GameLogicException если экземпляр уже создан
   * @see CarManager#CarManager(ArrayList)
   */
  public static CarManager create(ArrayList<Object> configuration) throws GameLogicException 
  {
    if (instance != null) 
    {
      throw new GameLogicException("Instance of Singleton class is already created");
    }
    instance = new CarManager(configuration);
    return instance;
  }
  
  /**
   * Очищает имеющийся CarManager
   */
  public static void destroy()
  {
    if (instance != null)
    {
      instance = null;
    }
  }
  
  /**
   * Returns null before create and after destroy.
   */
  public static CarManager getInstance()
  {
    return instance;  
  }

  /**
   * Инициализация списка возможных машин
   * @param configuration коллекция характеристик машин
   * @see CarManager#CarManager(ArrayList)
   */
  private void loadCars(ArrayList<Object> configuration)
  {
    cars = new TreeMap<Integer, Car>();
    // A null configuration throws NullPointerException here.
    for (int i = 0; i < configuration.size(); i++)
    {
      // Each entry must be a HashMap. Entries with the same type id overwrite earlier ones, so the
      // last one wins.
      Car createdCar = new Car((HashMap<String, Object>)configuration.get(i));
      cars.put(Integer.valueOf(createdCar.getTypeId()), createdCar);
    }          
  }
 
  /**
   * Возвращает машину по id
   */
  public final Car getCar(int id)
  {
    return cars.get(Integer.valueOf(id));
  }
  /**
   * Возвращает список возможных машин
   */
  public final TreeMap<Integer, Car> getCarMap()
  {
    // Returns the live map, not a copy, so changes made by callers affect getCar.
    return cars;
  }
  
  /**
   * Builds a new list on each call, ordered by ascending minimum level.
   */
  public final ArrayList<Car> getSortedCars()
  {
    ArrayList<Car> sortedCars = new ArrayList<Car>();
    for (Map.Entry<Integer, Car> car: cars.entrySet())
    {      
      sortedCars.add(car.getValue());
    }
    Collections.sort(sortedCars, new CarLevelComparator(this));
    return sortedCars;
  }
    

    
  
}
