/*
 * Describes one required input of a contract: the stored resource count, the contract that
 * produces that resource, the first element able to produce it, and the active map buildings that
 * contract can be built on. These are gathered once in the constructor. The getters only read
 * them, except the cycle time, which queries the map resource manager.
 */
package calmevan.bigbusiness.gamelogic.planning.investment;

import java.util.ArrayList;
import java.util.Map;

import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.Resource;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.gamelogic.logic.MapResourceManager;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserMap;

/**
 * One input of a build plan: the required resource, the contract producing it
 * and the buildings on the map that can produce it.
 */
public final class BuildRecipe {
	private ResourceCount template = null;
	private Contract building = null;
	private Element resource = null;
	private ArrayList<PlacedBuilding> producers = new ArrayList<PlacedBuilding>();
	
	public BuildRecipe(ResourceCount input) {
		template = input;
		building = input.getResource().findContract();
		
		ArrayList<Element> makers = Resource.getProducersOf(input.getResource());
		if (makers.size() > 0) {
			// Only the first producer is kept. With no producers, resource stays null.
			resource = makers.get(0);
		}
		
		for (Map.Entry<Integer, PlacedBuilding> entry : UserMap.getInstance().getActiveObjects().entrySet()) {
			if (building.canBeBuiltOn(entry.getValue())) 
				producers.add(entry.getValue());
		}
	}	
	
	public final ArrayList<PlacedBuilding> getProducers() {
		return producers;
	}
	
	/**
	 * Returns the first producer, in collection order, that is in normal state and has no contract
	 * in production, or null if none qualifies.
	 */
	public final PlacedBuilding findIdleProducer() {
		for (int i = 0; i < producers.size(); i++) {
			if (producers.get(i).isInNormalState() && producers.get(i).getContractProduced() == null) {
				return producers.get(i);
			}
		}
		
		return null;
	}
	
	public final int getCycleTime() {
		// Looks up the amount stored for this resource id on the current land and returns its
		// count.
		return MapResourceManager.getInstance().getAmount(
				template.getResource().getId(), UserMap.getInstance().getLand().getLandId()
		).getCount();
	}
	
	public final int getLevel() {
		return template.getCount();
	}

	public final Resource getCategory() {
		return template.getResource();
	}
	
	public final Element getResource() {
		return resource;
	}
}
