/*
 * Decides whether an element may be placed and counts placed buildings by element index over the
 * map it was given. checkPlacement tests money, level, population, ecology, power, maximum count
 * and administration in that order. It returns an OperationResult naming the first failing check,
 * or "success".
 */
package calmevan.bigbusiness.gamelogic.logic;

import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.gamelogic.elements.Element;

public final class BuildingRegistry
{
    private final TreeMap<Integer, PlacedBuilding> buildings;

    BuildingRegistry(TreeMap<Integer, PlacedBuilding> buildings)
    {
        this.buildings = buildings;
    }

    /**
     * Only houses are limited. An administration level of 10 or more lifts the cap; below that,
     * each level allows 10 houses. For example, at level 3 with 30 houses, 30 >= 31 fails, so a
     * 31st house is refused.
     */
    public static boolean isUpgradeAllowed(Element element)
    {
        boolean result = true;
        if (element.getConfig().isHouse())
        {
            int administrationLevel = UserMap.getInstance().getThirdObject().getCurrentLevel().getLevelNumber();
            result = administrationLevel >= 10 || administrationLevel * 10 >= UserMap.getInstance().countHouses() + 1;
        }
        return result;
    }

    final OperationResult checkPlacement(Element element, MoneyType type)
    {
        boolean canAfford = false;
        boolean hasLevel = true;

        // The price is read for the chosen money type only, so any other type never counts as
        // affordable.
        if (type == MoneyType.MONEY1 && UserData.getInstance().getPayments().hasEnoughMoney(element.getConfig().getMoney1(), MoneyType.MONEY1) ||
            type == MoneyType.MONEY2 && UserData.getInstance().getPayments().hasEnoughMoney(element.getConfig().getMoney2(), MoneyType.MONEY2))
        {
            canAfford = true;

            // The level requirement is checked for MONEY1 payments and for MONEY2 payments on
            // elements with no MONEY1 price. Paying MONEY2 for an element that also has a MONEY1
            // price skips it.
            if (type == MoneyType.MONEY1 || (type == MoneyType.MONEY2 && element.getConfig().getMoney1() == 0))
            {
                hasLevel = UserData.getInstance().getPayments().hasEnoughResource(element.getConfig().getMinLevel());
            }
        }

        if (canAfford && hasLevel)
        {
            UserMap.getInstance().getPopulationManager();
        }

        // Only the first failing condition is reported. "out of money" carries the money type,
        // while the other failures carry the element.
        return !canAfford ? new OperationResult("out of money", type) :
               !hasLevel ? new OperationResult("wrong level", element) :
               !PopulationCapacity.canFitPopulation(element) ? new OperationResult("wrong population", element) :
               !UserMap.getInstance().getPopulationManager().hasEcologyFor(element) ? new OperationResult("wrong ecology", element) :
               !UserMap.getInstance().getPopulationManager().hasSpareCapacity(element.getConfig().getLevel(1).getPowerConsumed()) ? new OperationResult("wrong power", element) :
               hasReachedLimit(element) ? new OperationResult("Maximum value is surpassed", element) :
               !isUpgradeAllowed(element) ? new OperationResult("administration upgrade error", element) :
               new OperationResult("success", null);
    }

    /**
     * Math.round rounds halves up: 4 gives 1, 5 gives 2 (1.67), and 7 gives 2 (2.33).
     */
    public static int divideByThree(int value)
    {
        return (int) Math.round(value / 3.0D);
    }

    public final boolean hasReachedLimit(Element element)
    {
        // A maximum count of zero or less means there is no limit.
        return element.getConfig().getMaxCount() > 0 && countBuildingsOfType(element.getIndex()) >= element.getConfig().getMaxCount();
    }

    public final int countBuildingsOfType(int id)
    {
        int result = 0;

        for (Map.Entry<Integer, PlacedBuilding> e : buildings.entrySet())
        {
            // Entries with a null building or a null element are not counted.
            if (e.getValue() != null && e.getValue().getElement() != null && e.getValue().getElement().getIndex() == id)
            {
                result++;
            }
        }

        return result;
    }

    public final boolean containsBuildingOfType(int id)
    {
        boolean hasBuilding = false;

        for (PlacedBuilding power : buildings.values())
        {
            // Stops at the first match; entries with a null element are skipped.
            if (power.getElement() != null && power.getElement().getIndex() == id)
            {
                hasBuilding = true;
                break;
            }
        }

        return hasBuilding;
    }
}
