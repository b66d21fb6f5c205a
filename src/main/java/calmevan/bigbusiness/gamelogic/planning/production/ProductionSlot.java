package calmevan.bigbusiness.gamelogic.planning.production;

import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.GlobalUtils;

/**
 * A production slot pairs a contract with the building on which it may be
 * produced or is being produced now.
 */
public final class ProductionSlot {
	private static final String CANCEL_TEXT = LocaleManager.localize("cancel");
	private static final String INVENT_TEXT = LocaleManager.localize("inventContracts");

	private Contract building = null;
	private PlacedBuilding city = null;

	public ProductionSlot(Contract building, PlacedBuilding city) {
		this.city = city;
		this.building = building;
	}

	/**
	 * A slot that is producing sorts first. The rest sort by factory group, then minLevel, then
	 * manufactureTime, all ascending. Only the same Contract object compares as 0, so two distinct
	 * contracts are never equal.
	 */
	public static int compare(ProductionSlot slot1, ProductionSlot slot2) {
		int result = -1;
		
		// This is reference identity. A TreeSet keyed by this method drops a second slot for the
		// same Contract object.
		if (slot1.building == slot2.building) {
			result = 0;
		} else if (slot1.isProducing()) {
			result = -1;
		} else if (slot2.isProducing()) {
			result = 1;
		} else {			
			if (slot1.building.factory.getElement().getCategory() > slot2.building.factory.getElement().getCategory()) {
				result = 1;
			} else if (slot1.building.factory.getElement().getCategory() < slot2.building.factory.getElement().getCategory()) {
				result = -1;
			} else {
				if (slot1.building.minLevel > slot2.building.minLevel) {
					result = 1;
				} else if (slot1.building.minLevel < slot2.building.minLevel) {
					result = -1;
				} else {
					if (slot1.building.manufactureTime > slot2.building.manufactureTime) {
						result = 1;
					} else {
						// Equal manufacture times still give -1, so distinct contracts are never
						// merged.
						result = -1;
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * The contract is being produced on the building `right now`.
	 * 
	 * @return boolean if the contract is producing
	 */
	public final boolean isProducing() {
		// Both checks are needed: the active contract is matched by identity only while the
		// building is producing.
		return ((city.isProducing()) && (building == city.getActiveContract())); 
	}
	
	/**
	 * The contract is not producing and is either in progress or can be built on the building.
	 * 
	 * @return boolean if the contract can be produced
	 */
	public final boolean isEnabled() {
		// A producing slot is never enabled, even though its contract may still be in progress.
		return !isProducing() && (building.isInProgress() || building.canBeBuiltOn(city));
	}

	public final String getStatusText() {
		// Producing gives the cancel text. Enabled gives money1 when positive, otherwise money2.
		// Anything else gives the invent text followed by the price.
		return (isProducing())
		? CANCEL_TEXT
		: ((isEnabled()) 
		   ? ((building.money1 > 0) 
			  ? String.valueOf(building.money1) 
			  : String.valueOf(building.money2)) 
		   : INVENT_TEXT + " " + building.price);  
	}
	
	public final Contract getBuilding() {
		return building;
	}

	/** Цена запуска: деньги контракта, иначе цена его изобретения */
	public final String getCost() {
		return String.valueOf(isEnabled() ? (building.money1 > 0 ? building.money1 : building.money2) : building.price);
	}

	public final String toString() {
		return "produce=" + isProducing() + "; enabled=" + isEnabled()
				+ "; " + building.toString()
				+ "; isbought=" + building.isInProgress()
				+ "; createTime" + GlobalUtils.converttimer(building.manufactureTime)
				;
				
	}
}
