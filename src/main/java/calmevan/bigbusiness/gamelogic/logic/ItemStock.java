/*
 * Keeps a list of BuildingSlot entries, each tied to a Car prototype, and answers how many slots
 * exist or are free for a prototype. fillItems tops the list up for one prototype, and the lookup
 * methods scan the whole list. They compare prototypes by reference (==), so two distinct Car
 * objects count as different types even if they are alike. A slot counts as available only when
 * its isFree() returns true.
 */
package calmevan.bigbusiness.gamelogic.logic;

import java.util.ArrayList;

import calmevan.bigbusiness.gamelogic.model.cars.Car;

public final class ItemStock {

	/**
	 * getItems hands out this same list, so changes made by callers show up in every count here.
	 */
	private ArrayList <BuildingSlot> items = new ArrayList<BuildingSlot>();

	ItemStock() {
	}

	public int countItems(Car prototype) {
		int counter = 0;
		for (int i = 0 ; i < items.size(); i++) {
			if (items.get(i).getPrototype() == prototype)
				counter++;
		}
		return counter;
	}

	public ArrayList<BuildingSlot> getItems() {
		return items;
	}

	/**
	 * Only ever adds slots. With 2 slots for the prototype and desiredNumber 5, three new slots
	 * are appended. With desiredNumber 1, or zero or less, nothing changes.
	 */
	void fillItems(Car prototype, int desiredNumber) {
		int itemCount = countItems(prototype);
		if (desiredNumber > itemCount) {
			for (int i = countItems(prototype); i < desiredNumber; i++) {
				items.add(new BuildingSlot(prototype));
			}
		}
	}

	/**
	 * Returns the first free slot in list order, or null when none matches; hasAvailable relies on
	 * that null.
	 */
	public BuildingSlot findAvailable(Car type) {
		BuildingSlot result = null;

		for (int i = 0; i < items.size(); i++) {

			if (items.get(i).getPrototype() == type && items.get(i).isFree()) {
				result = items.get(i);
				break;
			}
		}
		return result;
	}
	
	/**
	 * Builds a new list on each call and returns it empty rather than null when nothing is free.
	 */
	public ArrayList<BuildingSlot> getAvailable(Car type) {
		ArrayList<BuildingSlot> result = new ArrayList<BuildingSlot>();

		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getPrototype() == type && items.get(i).isFree()) {
				result.add(items.get(i));
			}
		}
		return result;
	}
	
	public boolean hasAvailable(Car type) {
		return findAvailable(type) != null;
	}
	
	public int countAvailable(Car type) {
		
		int counter = 0;
		
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getPrototype() == type && items.get(i).isFree()) {
				counter++;
			}
		}
		return counter;
	}
	
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0 ; i < items.size(); i++) {
			sb.append("\n\t").append(items.get(i).toString());
		}		
		
		return sb.toString();
	}

}
