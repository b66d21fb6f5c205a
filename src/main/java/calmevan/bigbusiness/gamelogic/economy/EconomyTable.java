/*
 * Shared economy lookup table, built once from a list of row maps. Its queries are linear scans
 * that stop at the first matching row, so every result depends on the row order of the loaded
 * data. create must run before getInstance returns a table, and destroy clears the instance so
 * create can run again.
 */
package calmevan.bigbusiness.gamelogic.economy;

import java.util.ArrayList;
import java.util.HashMap;

import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;

final public class EconomyTable
{
    // Singleton
    static private EconomyTable instance = null;

    private ArrayList<EconomyEntry> entries = null;

    // Singleton
    private EconomyTable(ArrayList<Object> igdcon)
    {
        if (igdcon != null)
        {
            load(igdcon);
        }
    }

    static public void destroy()
    {
        if (instance != null)
        {
            instance = null;
        }
    }

    static public void create(ArrayList<Object> igdcon) throws GameLogicException
    {
        if (instance != null)
        {
            throw new GameLogicException("Instance of Singleton class is already created");
        }

        instance = new EconomyTable(igdcon);
    }

    static public EconomyTable getInstance()
    {
        return instance;
    }

    private void load(ArrayList<Object> igdcon)
    {
        // Initialize Economy Table.
        entries = new ArrayList<EconomyEntry>(igdcon.size());

        for (int entryIndex = 0; entryIndex < igdcon.size(); entryIndex++)
        {
            // Each list element must be a HashMap, or the unchecked cast throws
            // ClassCastException.
            EconomyEntry builder = new EconomyEntry((HashMap<String, Object>) igdcon.get(entryIndex));
            entries.add(builder);
        }
    }

    /**
     * Returns the production of the first row whose economy is at most the given value, or 0 if no
     * row matches. With rows (eco 50, prod 5) then (eco 20, prod 3), economy 30 skips the first
     * row and returns 3.
     */
    public final int getProductionByEconomy(int economy)
    {
        int production = 0;

        for (int i = 0; i < entries.size(); i++)
        {
            if (entries.get(i).getEconomy() <= economy)
            {
                production = entries.get(i).getProduction();
                break;
            }
        }

        return production;
    }

    /**
     * Returns the economy of the first row whose production reaches the given value, or 0 if no
     * row does. With productions 3 then 5, production 4 gives the second row's economy.
     */
    public final int getEconomyByProduction(int production)
    {
        int economy = 0;

        for (int i = 0; i < entries.size(); i++)
        {
            if (entries.get(i).getProduction() >= production)
            {
                economy = entries.get(i).getEconomy();
                break;
            }

        }

        return economy;
    }

    /**
     * Same first-match rule as getEconomyByProduction, returning that row's population, or 0 if no
     * row matches.
     */
    public final int getPopulationByProduction(int production)
    {
        int population = 0;

        for (int i = 0; i < entries.size(); i++)
        {
            if (entries.get(i).getProduction() >= production)
            {
                population = entries.get(i).getPopulation();
                break;
            }
        }

        return population;
    }

}
