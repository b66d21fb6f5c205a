/*
 * One row of the economy table, read from a map with the keys popul, eco and prod, each converted
 * through ValueConverter.toInt; the fields never change after the package-private constructor.
 */
package calmevan.bigbusiness.gamelogic.economy;

import java.util.HashMap;

import calmevan.codec.ValueConverter;

final public class EconomyEntry
{
    private int population = 0;
    private int economy = 0;
    private int production = 0;

    EconomyEntry(HashMap<String, Object> oe)
    {
        population = ValueConverter.toInt(oe.get("popul"));
        economy = ValueConverter.toInt(oe.get("eco"));
        production = ValueConverter.toInt(oe.get("prod"));
    }

    public final int getProduction()
    {
        return production;
    }

    public final int getPopulation()
    {
        return population;
    }

    public final int getEconomy()
    {
        return economy;
    }

}
