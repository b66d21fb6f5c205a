/*
 * One slot of a slot panel, holding an optional resource count and its 1-based position.
 */
package calmevan.bigbusiness.gamelogic.slots;

import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;

public final class Slot {

    private ResourceCount entry = null;
    private PlacedBuilding level = null;
    private int slotNumber;

    Slot(final PlacedBuilding level, final ResourceCount entry, final int number) {
        this.entry = entry;
        this.level = level;
        this.slotNumber = number;
    }

    /**
     * Example: a resource with money1 20 and count 3 costs 60; an empty slot costs 0.
     */
    public final int getCost() {
        return entry != null ? entry.getResource().getMoney1() * entry.getCount() : 0;
    }

    public final ResourceCount getEntry() {
        return entry;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // A slot is enabled while its number is within the building's current max count: with max
        // count 4, slot 4 prints enabled=true and slot 5 enabled=false.
        sb.append("enabled=").append(level.getCurrentLevel().getMaxCount() >= slotNumber);

        if (entry != null) {
            sb.append(" ").append(entry.toString());
        }

        return sb.toString();
    }
}
