/*
 * Orders BuildPlan objects by delegating to BuildPlan.compare; both arguments are cast, so any
 * other type throws ClassCastException.
 */
package calmevan.bigbusiness.gamelogic.planning.investment;

import java.util.Comparator;

final class BuildPlanComparator implements Comparator {
	final BuildPlanList list; 
	
	BuildPlanComparator(BuildPlanList list) {
		this.list = list;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		return BuildPlan.compare((BuildPlan) o1, (BuildPlan) o2);
	}
}
