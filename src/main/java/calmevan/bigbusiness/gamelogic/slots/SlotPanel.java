/*
 * Lists the slots of the first map object of type 17 for a given land and totals their cost.
 * Filled slots come first, one per resource the land offers, numbered from 1; when
 * GameSettings.showExtra is set, empty slots pad the list.
 */
package calmevan.bigbusiness.gamelogic.slots;

import java.util.ArrayList;

import calmevan.bigbusiness.gamelogic.logic.GameSettings;
import calmevan.bigbusiness.gamelogic.logic.MapResourceManager;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;

public final class SlotPanel {

    private PlacedBuilding level = null;
    private ArrayList<Slot> slots = null;

    public SlotPanel(final int landId) {
        level = UserMap.getInstance().getObjectsOfType(17).get(0);
        loadSlots(landId);
    }

    private void loadSlots(final int landId) {
        ArrayList<ResourceCount> resources = MapResourceManager.getInstance().getAvailableResources(landId);
        slots = new ArrayList<Slot>();

        for (ResourceCount res : resources) {
            slots.add(new Slot(level, res, (slots.size() + 1)));
        }


        // Padding goes up to the current level's max count, then, below the top level, up to the
        // next level's max count. Example: 2 resources, current max 4, next max 6 give slots 1-2
        // filled, 3-4 empty, and 5-6 empty beyond the current max, which Slot shows as disabled.
        if (GameSettings.showExtra) {
            for (int i = slots.size(); i < level.getCurrentLevel().getMaxCount(); ++i) {
                slots.add(new Slot(level, null, (slots.size() + 1)));
            }


            if (level.getCurrentLevel().getLevelNumber() < level.getElement().getConfig().getTopLevel().getLevelNumber()) {
                for (int i = slots.size(); i < level.getElement().getConfig().getLevel(level.getCurrentLevel().getLevelNumber() + 1).getMaxCount(); ++i) {
                    slots.add(new Slot(level, null, (slots.size() + 1)));
                }
            }
        }
    }

    public final ArrayList<Slot> getSlots() {
        return slots;
    }

    public final int getTotalCost() {
        int cost = 0;

        for (Slot slot : slots) {
            cost += slot.getCost();
        }

        return cost;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < slots.size(); ++i) {
            sb.append(slots.get(i).toString()).append("\n");
        }

        return sb.toString();
    }
}
