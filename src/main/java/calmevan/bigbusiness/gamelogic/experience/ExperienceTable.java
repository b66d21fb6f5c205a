package calmevan.bigbusiness.gamelogic.experience;

import java.util.ArrayList;
import java.util.HashMap;

import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;

/**
 * Experience levels kept in the order the data lists them; every lookup scans in that order.
 */
final public class ExperienceTable
{

    // Singleton
    static private ExperienceTable instance = null;

    private ArrayList<ExperienceEntry> entries = null;

    // Singleton
    private ExperienceTable(ArrayList<Object> igdexp)
    {
        load(igdexp);
    }

    static public void destroy()
    {
        if (instance != null)
        {
            instance = null;
        }
    }

    /**
     * Throws if an instance already exists.
     */
    static public void create(ArrayList<Object> igdexp) throws GameLogicException
    {
        if (instance != null)
        {
            throw new GameLogicException("Instance of Singleton class is already created");
        }

        instance = new ExperienceTable(igdexp);
    }

    static public ExperienceTable getInstance()
    {
        return instance;
    }

    private void load(ArrayList<Object> igdexp)
    {
        // Load experience levels.
        entries = new ArrayList<ExperienceEntry>(igdexp.size());

        for (int entryIndex = 0; entryIndex < igdexp.size(); entryIndex++)
        {
            ExperienceEntry builder = new ExperienceEntry((HashMap<String, Object>) igdexp.get(entryIndex));
            entries.add(builder);
        }
    }

    /**
     * Returns the entry just before the first one whose exp exceeds experience, or the first entry
     * when even that one exceeds it, or the last entry when none exceeds it. With exps 0, 100, 300
     * and experience 150, this gives the entry with exp 100.
     */
    public final ExperienceEntry getEntryForExperience(int experience)
    {
        for (int i = 0; i < entries.size(); i++)
        {
            if (entries.get(i).getExp() <= experience)
            {
                continue;
            }

            if (0 == i)
            {
                return entries.get(i);
            }
            return entries.get(i - 1);
        }

        return entries.get(entries.size() - 1);
    }

    /**
     * Linear search by level; returns null when no entry has that level.
     */
    public final ExperienceEntry getEntryForLevel(int level)
    {
        for (int i = 0; i < entries.size(); i++)
        {
            if (entries.get(i).getLevel() == level)
            {
                return entries.get(i);
            }
        }

        return null;
    }

    public final ArrayList<ExperienceEntry> getEntries()
    {
        return entries;
    }


}
