/*
 * Gives the same ordering as BuildPlan.compare and is used by BuildPlanList for catalog plans;
 * non-BuildPlan arguments throw ClassCastException.
 */
package calmevan.bigbusiness.gamelogic.planning.investment;

import java.util.Comparator;

final class BuildPlanOrderComparator implements Comparator {
	final BuildPlanList list; 
	
	BuildPlanOrderComparator(BuildPlanList list) {
		this.list = list;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		return BuildPlan.compare((BuildPlan) o1, (BuildPlan) o2);
	}
}
