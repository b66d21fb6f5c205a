package calmevan.bigbusiness.gamelogic.planning.investment;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeSet;

import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;

/**
 * Ordered list of build plans, made either from the contracts of one building
 * or from all contracts in the catalog.
 */
public final class BuildPlanList {
	private ArrayList<BuildPlan> plans = new ArrayList<BuildPlan>();
	
	/**
	 * Creates the list from the contract catalog.
	 */
	public BuildPlanList() {
		loadPlansFromCatalog();
	}
	
	public BuildPlanList(PlacedBuilding building) {
		buildPlans(building);
	}

	/**
	 * Builds the plans for a given building.
	 * These are the contracts of the building that have inputs.
	 */
	private void buildPlans(PlacedBuilding building) {
		TreeSet<BuildPlan> bPlans = new TreeSet<BuildPlan>(
				new BuildPlanComparator(this)
		);
		
		ArrayList<Contract> contracts = building.getElement().getConfig().getTopLevelContributions();
		for (Contract contract : contracts) {
			// BuildPlan reads the first input, so only contracts with at least one input are kept.
			if (contract.getInputs().size() > 0)
				bPlans.add(new BuildPlan(contract));
		}
		
		// Put in ordered ArrayList
		for (BuildPlan bUi : bPlans) {
			plans.add(bUi);
		}
	}
	
	/**
	 * Builds the plans from the contract catalog. 
	 */
	private void loadPlansFromCatalog() {
		TreeSet<BuildPlan> bPlans = new TreeSet<BuildPlan>(
				new BuildPlanOrderComparator(this)
		);
		
		Map<Integer, Contract> contracts = calmevan.bigbusiness.gamelogic.e.goods.ContractManager.getInstance().getAllContracts();
		for (Map.Entry<Integer, Contract> con : contracts.entrySet()) {
			
			// A contract is kept when it has exactly two inputs or its factory is a shop, which
			// sells goods, and it has free placement. The null checks stop the shop test before
			// any missing factory, descriptor or category.
			if ((con.getValue().getInputs().size() == 2 || 
					(con.getValue().factory != null 
					&& con.getValue().factory.getElement() != null 
					&& con.getValue().factory.getElement().getConfig() != null 
					&& con.getValue().factory.getElement().getConfig().isEntertainment()))
					&& con.getValue().hasFreePlacement()) {
				// Two plans for the same Contract object compare as 0, so the TreeSet keeps one.
				bPlans.add(new BuildPlan(con.getValue()));
			}
		}
		
		// Put in ordered ArrayList
		for (BuildPlan bUi : bPlans) {
			plans.add(bUi);
		}
	}

	public final ArrayList<BuildPlan> getPlans() {
		return plans;
	}
	
	public final String toString() {
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < plans.size(); i++) {
			str.append(plans.get(i).toString()).append("\n");
		}
		return str.toString();
	}
}
