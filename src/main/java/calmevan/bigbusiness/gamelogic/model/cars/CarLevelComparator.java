/*
 * Orders cars by ascending minimum level for sorting; the same object compares as 0, otherwise the
 * car with the lower minLevel comes first.
 */
package calmevan.bigbusiness.gamelogic.model.cars;

import java.util.Comparator;

final class CarLevelComparator implements Comparator 
{
  final CarManager manager;

  CarLevelComparator(CarManager carManager) 
  {
    manager = carManager;
  }
  

  @Override
  public final int compare(Object car1, Object car2)
  {
    Car one  = (Car) car1;
    Car two  = (Car) car2;  
    if(one == two) 
    {
      return 0;
    }
    return one.getMinLevel() < two.getMinLevel() ? -1 : 1;
  }
  
}
