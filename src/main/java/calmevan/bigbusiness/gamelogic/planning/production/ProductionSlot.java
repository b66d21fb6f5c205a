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

	private Contract contract = null;
	private PlacedBuilding building = null;

	public ProductionSlot(Contract contract, PlacedBuilding building) {
		this.building = building;
		this.contract = contract;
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
		if (slot1.contract == slot2.contract) {
			result = 0;
		} else if (slot1.isProducing()) {
			result = -1;
		} else if (slot2.isProducing()) {
			result = 1;
		} else {			
			if (slot1.contract.factory.getElement().getCategory() > slot2.contract.factory.getElement().getCategory()) {
				result = 1;
			} else if (slot1.contract.factory.getElement().getCategory() < slot2.contract.factory.getElement().getCategory()) {
				result = -1;
			} else {
				if (slot1.contract.minLevel > slot2.contract.minLevel) {
					result = 1;
				} else if (slot1.contract.minLevel < slot2.contract.minLevel) {
					result = -1;
				} else {
					if (slot1.contract.manufactureTime > slot2.contract.manufactureTime) {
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
		return ((building.isProducing()) && (contract == building.getActiveContract())); 
	}
	
	/**
	 * The contract is not producing and is either in progress or can be built on the building.
	 * 
	 * @return boolean if the contract can be produced
	 */
	public final boolean isEnabled() {
		// A producing slot is never enabled, even though its contract may still be in progress.
		return !isProducing() && (contract.isInProgress() || contract.canBeBuiltOn(building));
	}

	public final String getStatusText() {
		// Producing gives the cancel text. Enabled gives money1 when positive, otherwise money2.
		// Anything else gives the invent text followed by the price.
		return (isProducing())
		? CANCEL_TEXT
		: ((isEnabled()) 
		   ? ((contract.money1 > 0) 
			  ? String.valueOf(contract.money1) 
			  : String.valueOf(contract.money2)) 
		   : INVENT_TEXT + " " + contract.price);  
	}
	
	public final Contract getContract() {
		return contract;
	}

	/** Цена запуска: деньги контракта, иначе цена его изобретения */
	public final String getCost() {
		return String.valueOf(isEnabled() ? (contract.money1 > 0 ? contract.money1 : contract.money2) : contract.price);
	}

	public final String toString() {
		return "produce=" + isProducing() + "; enabled=" + isEnabled()
				+ "; " + contract.toString()
				+ "; isbought=" + contract.isInProgress()
				+ "; createTime" + GlobalUtils.converttimer(contract.manufactureTime)
				;
				
	}
}
