/*
 * Pairs one contract with recipes for its first two inputs and with the active map buildings it
 * can be built on. It also supplies a display label and a sort order. Recipes and builders are
 * gathered once at construction from the map's active objects at that time, so later map changes
 * are not seen.
 */
package calmevan.bigbusiness.gamelogic.planning.investment;

import java.util.ArrayList;
import java.util.Map;

import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.locale.LocaleManager;

/**
 * Wraps a contract together with its input recipes and the buildings on the
 * map that can build it.
 */
public final class BuildPlan {
	private final static String BUILD_TEXT = LocaleManager.localize("produceFor");
	private final static String SELL_TEXT = LocaleManager.localize("Sell");

	private Contract contract = null;
	private BuildRecipe primaryRecipe = null;
	private BuildRecipe secondaryRecipe = null;
	private ArrayList<PlacedBuilding> builders = new ArrayList<PlacedBuilding>();

	BuildPlan(Contract contract) {
		this.contract = contract;
		init();
	}

	private void init() {
		// The contract must have at least one input, since get(0) throws otherwise. With only one
		// input, the failure on get(1) is caught and both recipes refer to the same object.
		primaryRecipe = new BuildRecipe(contract.getInputs().get(0));
		try {
			secondaryRecipe = new BuildRecipe(contract.getInputs().get(1));
		} catch (Exception e) {
			secondaryRecipe = primaryRecipe;
		}
		
		for (Map.Entry<Integer, PlacedBuilding> entry : UserMap.getInstance().getActiveObjects().entrySet()) {
			if (contract.canBeBuiltOn(entry.getValue())) 
				builders.add(entry.getValue());
		}
	}	
	
	/**
	 * Orders plans by factory category, then minLevel, then manufactureTime, with lower values
	 * first. It returns 0 only for the same contract object. A full tie gives -1, so a TreeSet
	 * keeps distinct contracts that match on all three. Example: categories 2 and 3 give -1.
	 */
	public final static int compare(BuildPlan plan1, BuildPlan plan2) {
		int result = 1;
		
		if (plan1.contract == plan2.contract) {
			result = 0;
		} else {			
			if (plan1.contract.factory.getElement().getCategory() > plan2.contract.factory.getElement().getCategory()) {
				result = 1;
			} else if (plan1.contract.factory.getElement().getCategory() < plan2.contract.factory.getElement().getCategory()) {
				result = -1;
			} else {
				if (plan1.contract.minLevel > plan2.contract.minLevel) {
					result = 1;
				} else if (plan1.contract.minLevel < plan2.contract.minLevel) {
					result = -1;
				} else {
					if (plan1.contract.manufactureTime > plan2.contract.manufactureTime) {
						result = 1;
					} else {
						result = -1;
					}
				}
			}
		}
		
		return result;
	}
	
	public final String getLabel() {
		String label;
		
		if (contract.factory.getElement().getConfig().isSellable())
			label = SELL_TEXT;
		else 
			label = BUILD_TEXT.replace("@?", String.valueOf(contract.money1));
		
		return label;
	}
	
	public final BuildRecipe getPrimaryRecipe() {
		return primaryRecipe;
	}

	public final BuildRecipe getSecondaryRecipe() {
		return secondaryRecipe;
	}
	
	public final Contract getContract() {
		return contract;
	}

	public final String toString() {
		return "builds = " + builders.size() + " " + contract.toString();
	}
}
