/*
 * Shared table of game elements, built once from raw row maps that are each turned into an Element
 * and stored by id in a TreeMap. Lookups and iteration therefore go by ascending id.
 * getElementsForLevel filters the table by minimum level, a positive money1 value and group. Other
 * classes reach the table through getInstance after create, and destroy resets it so create can
 * run again.
 */
package calmevan.bigbusiness.gamelogic.elements;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;
import calmevan.bigbusiness.utils.BBLog;

public final class ElementTable
{

    // Singleton
    static private ElementTable instance;

    private TreeMap<Integer, Element> elements = null;

    // Singleton
    private ElementTable(ArrayList<Object> elementRows)
    {
        load(elementRows);
    }

    static public ElementTable create(ArrayList<Object> elementRows) throws GameLogicException
    {
        if (instance != null)
        {
            throw new GameLogicException("Instance of Singleton class is already created");
        }

        instance = new ElementTable(elementRows);

        return instance;
    }

    static public void destroy()
    {
        if (instance != null)
        {
            instance = null;
        }
    }

    static public ElementTable getInstance()
    {
        return instance;
    }

    private void load(ArrayList<Object> elementRows)
    {
        // Load elements, keyed by element id.
        elements = new TreeMap<Integer, Element>();

        for (int i = 0; i < elementRows.size(); i++)
        {
            Map<String, Object> elementData = (Map<String,Object>) elementRows.get(i);
            Element element = new Element(elementData);
            // Keyed by getIndex(); a later row with the same index replaces the earlier one.
            elements.put(element.getIndex(), element);
        }

        // Element.maxLevel is a static field on Element, logged once every row has been built.
        BBLog.GameLogicDebug("max player level for elems = " + Element.maxLevel);
    }

    /**
     * Example: playerLevel 10 with Element.maxLevel 8 is clamped to 8 and keeps minimum levels 5
     * through 9. playerLevel 1 is raised to 3 and keeps minimum levels 0 through 4. Elements whose
     * money1 is 0 or less are always dropped.
     */
    public final ArrayList<Element> getElementsForLevel(int playerLevel, int groupType)
    {
        ArrayList<Element> result = new ArrayList<Element>();

        final int PERSONAL_LIFETIME = 3; // elements up to this many levels below the player level are included
        final int DEV_TIME = 1; // elements up to this many levels above the player level are included

        // The upper clamp runs first, so the lower bound of 3 wins when Element.maxLevel is below
        // 3.
        if (playerLevel > Element.maxLevel)
        {
            playerLevel = Element.maxLevel;
        }

        if (playerLevel < PERSONAL_LIFETIME)
        {
            playerLevel = PERSONAL_LIFETIME;
        }

        for (Map.Entry<Integer, Element> entry : elements.entrySet())
        {
            if (entry.getValue().getConfig().getMinLevel() >= playerLevel - PERSONAL_LIFETIME
                    && entry.getValue().getConfig().getMinLevel() <= playerLevel + DEV_TIME
                    && entry.getValue().getConfig().getMoney1() > 0)
            {

                // only group types 1, 4 and 5 are listed
                if (entry.getValue().getGroup().getGroupId() != 1
                        && entry.getValue().getGroup().getGroupId() != 4
                        && entry.getValue().getGroup().getGroupId() != 5)
                {
                    continue;
                }

                if (groupType != 0) // 0 means all groups
                {
                    if (entry.getValue().getGroup().getGroupId() != groupType)
                    {
                        continue;
                    }
                }
                result.add(entry.getValue());
            }
        }

        return result;
    }

    /**
     * Returns null for an id with no element.
     */
    public final Element getElement(int id)
    {
        return elements.get(id);
    }

    /**
     * Returns the live map, not a copy.
     */
    public final TreeMap<Integer, Element> getElements()
    {
        return elements;
    }


}
