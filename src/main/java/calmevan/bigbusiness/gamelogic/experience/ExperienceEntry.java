/*
 * One row of the experience table: level, exp threshold and two bonus values, each read from a map
 * through ValueConverter.toInt. getBuildings and getProducts scan the shared ElementTable and
 * ContractManager on every call. They keep the items whose minimum level equals this row's level,
 * so both singletons must exist before either method is called.
 */
package calmevan.bigbusiness.gamelogic.experience;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.ContractManager;
import calmevan.codec.ValueConverter;

final public class ExperienceEntry
{

    private int level = 0;
    private int exp = 0;
    private int bonus1 = 0;
    private int bonus2 = 0;

    public ExperienceEntry(HashMap<String, Object> oe)
    {
        level = ValueConverter.toInt(oe.get("level"));
        exp = ValueConverter.toInt(oe.get("exp"));
        bonus1 = ValueConverter.toInt(oe.get("bonus1"));
        bonus2 = ValueConverter.toInt(oe.get("bonus2"));
    }

    /**
     * Builds a new list on each call, in the ascending id order of ElementTable's map.
     */
    public final ArrayList<Element> getBuildings()
    {
        ArrayList<Element> elems = new ArrayList<Element>();

        for (Map.Entry<Integer, Element> e : ElementTable.getInstance().getElements().entrySet())
        {
            if (e.getValue().getConfig().getMinLevel() == level)
            {
                elems.add(e.getValue());
            }
        }

        return elems;

    }

    /**
     * Reads the first output of every contract at this level, so each such contract needs at least
     * one output; the order follows the map that ContractManager returns.
     */
    public final ArrayList<Contract> getProducts()
    {
        ArrayList<Contract> list = new ArrayList<Contract>();

        for (Map.Entry<Integer, Contract> cEntry : ContractManager.getInstance().getAllContracts().entrySet())
        {
            // contracts whose first output is resource 1 are skipped
            if (cEntry.getValue().minLevel == level
                    && cEntry.getValue().outputs.get(0).getResource().getId() != 1)
            {
                list.add(cEntry.getValue());
            }
        }

        return list;
    }

    public final int getLevel()
    {
        return level;
    }

    public final int getExp()
    {
        return exp;
    }

    public final int getBonus1()
    {
        return bonus1;
    }

    public final int getBonus2()
    {
        return bonus2;
    }

}
