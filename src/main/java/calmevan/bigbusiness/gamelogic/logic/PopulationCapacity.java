/*
 * Evaluates population, power and ecology limits for placing an element by summing level figures
 * over the shared map of placed buildings. Produced totals come from each building's next level,
 * and a building with no next level adds nothing. Power consumed comes from the current level. The
 * power and ecology checks apply only when their GameSettings flags are on and pass otherwise.
 */
package calmevan.bigbusiness.gamelogic.logic;

import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.economy.EconomyTable;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementLevel;

public final class PopulationCapacity
{
    private final TreeMap<Integer, PlacedBuilding> buildings;

    PopulationCapacity(TreeMap<Integer, PlacedBuilding> buildings)
    {
        this.buildings = buildings;
    }

    /**
     * Non-production elements pass. Otherwise, the
     * population needed for one more active object must not exceed the user's population.
     */
    public static boolean canFitPopulation(Element element)
    {
        // The population table is looked up for the active count plus the new element. For
        // example, with 4 active objects the value for 5 must not exceed the user's population.
        return !element.getConfig().isProduction() ||
               EconomyTable.getInstance().getPopulationByProduction(UserMap.getInstance().getActiveObjects().size() + 1) <= UserData.getInstance().getPopulation();
    }

    public final int getTotalCapacity()
    {
        int total = 0;
        for (Map.Entry<Integer, PlacedBuilding> entry : buildings.entrySet())
        {
            // Capacity comes from each building's next level, not its current one.
            ElementLevel level = entry.getValue().getNextLevel();
            if (level != null)
            {
                total = level.getPopulation() + total;
            }
        }
        return total;
    }

    public final boolean hasSpareCapacity(int addend)
    {
        boolean result = true;
        if (GameSettings.showEnergy)
        {
            int totalPowerProduced = 0;
            for (Map.Entry<Integer, PlacedBuilding> entry : buildings.entrySet())
            {
                ElementLevel level = entry.getValue().getNextLevel();
                if (level != null)
                {
                    totalPowerProduced = level.getPowerProduced() + totalPowerProduced;
                }
            }
            int totalPowerConsumed = 0;
            for (Map.Entry<Integer, PlacedBuilding> entry : buildings.entrySet())
            {
                // Every building must have a non-null current level here.
                totalPowerConsumed = entry.getValue().getCurrentLevel().getPowerConsumed() + totalPowerConsumed;
            }
            // A deficit clamps to zero, so an addend of 0 always passes. For example, 80 produced
            // and 60 consumed leave 20, so 20 passes and 21 fails; 50 produced and 60 consumed
            // leave 0, so any positive addend fails.
            int spare = totalPowerProduced - totalPowerConsumed;
            if (spare < 0)
            {
                spare = 0;
            }
            result = spare >= addend;
        }
        return result;
    }

    public final boolean hasEcologyFor(Element element)
    {
        boolean result = true;
        if (element.getConfig().isProduction() && GameSettings.showEcology)
        {
            EconomyTable table = EconomyTable.getInstance();
            int produced = 0;
            for (Map.Entry<Integer, PlacedBuilding> entry : buildings.entrySet())
            {
                ElementLevel level = entry.getValue().getNextLevel();
                if (level != null)
                {
                    produced = level.getEconomy() + produced;
                }
            }
            // Counts active objects plus the one being placed. For example, with 3 active the
            // table value for the summed economy must be at most 4.
            int totalConsumed = (UserMap.getInstance().getActiveObjects().size() + 1);
            result = table.getProductionByEconomy(produced) <= totalConsumed;
        }
        return result;
    }
}
