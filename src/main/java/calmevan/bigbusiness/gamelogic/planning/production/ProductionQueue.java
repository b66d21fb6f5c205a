/*
 * Builds, once at construction, the production slots of one building: a slot for each top-level
 * contract of its config, plus the contract it is producing. The slots are sorted by
 * ProductionSlot.compare and logged. findSlot then looks slots up by contract id.
 */
package calmevan.bigbusiness.gamelogic.planning.production;

import java.util.ArrayList;
import java.util.TreeSet;

import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.utils.BBLog;

/**
 * Ordered list of production slots, filled with the contracts of a building.
 */
public final class ProductionQueue {

	private PlacedBuilding city = null;
	private ArrayList<ProductionSlot> slots = new ArrayList<ProductionSlot>();

	public ProductionQueue(PlacedBuilding city) {
		this.city = city;
		
		buildSlots();
		
		for (ProductionSlot slot : slots) {
			BBLog.GameLogicDebug(slot.toString());
		}
	}

	private void buildSlots() {
		// The list is copied so that adding the active contract leaves the config's list
		// unchanged.
		ArrayList<Contract> contracts = new ArrayList<Contract>(city.getElement().getConfig().getTopLevelContributions());
		// Include the contract currently being produced.
		if (city.isProducing()) {
			contracts.add(city.getActiveContract());
		}
		
		// The same contract object compares as 0, so an active contract already in the list yields
		// a single slot. The producing slot sorts first.
		TreeSet<ProductionSlot> lSlots = new TreeSet<ProductionSlot>(
				new ProductionSlotComparator(this)
		);
		for (Contract contract : contracts) {
			lSlots.add(new ProductionSlot(contract, city));
		}
		for (ProductionSlot ui : lSlots) {
			slots.add(ui);
		}
	}

	public final ArrayList<ProductionSlot> getSlots() {
		return slots;
	}
	
	/**
	 * Linear scan; returns null when no slot matches.
	 */
	public final ProductionSlot findSlot(int contractId) {
		for (ProductionSlot slot : slots) {
			if (slot.getContract().id == contractId) {
				return slot;
			}
		}
		
		return null;
	}
	
	public final String toString() {
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < slots.size(); i++) {
			str.append(slots.get(i).toString()).append("\n");
		}
		return str.toString();
	}
}
