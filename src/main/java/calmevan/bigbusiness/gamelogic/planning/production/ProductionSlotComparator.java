/*
 * Orders ProductionSlot objects for the TreeSet in ProductionQueue by delegating to
 * ProductionSlot.compare, so producing slots come first.
 */
package calmevan.bigbusiness.gamelogic.planning.production;

import java.util.Comparator;

final class ProductionSlotComparator implements Comparator {
	final ProductionQueue queue; 
	
	ProductionSlotComparator(ProductionQueue generator) {
		queue = generator;
	}

   @Override
   public final int compare(Object o1, Object o2) {
      return ProductionSlot.compare((ProductionSlot) o1, (ProductionSlot) o2);
   }
}
