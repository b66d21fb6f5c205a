/*
 * Keeps the player's achievement state: a map of numbered progress counters, the registered
 * achievements split into a basic group and a counter-driven group, and a count of granted levels.
 * initialize builds both groups and loads the counters from the DB, and it must run first. Until
 * then the counter map is null, the counter methods do nothing, and the methods that read the
 * groups would fail. addProgress bumps one counter and at once levels up the stat achievements
 * tied to it, while checkAllAchievements and checkBasicAchievements re-evaluate whole groups.
 * Every level gained passes through grantReward, and save writes the counters and grant count
 * back.
 */
package com.calmevan.network.levels;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.logic.db.DB;

public class AchievementManager
{
	/**
	 * Maps counter id to its accumulated value. It stays null until initialize runs and also
	 * serves as the lock around every read, compute and grant sequence.
	 */
	private static Map<Integer,Integer> progress = null;

	/**
	 * Returns the live map itself, so computeLevel implementations read current counters; returns
	 * null before initialize.
	 */
	public static Map<Integer,Integer> getProgress()
	{
		return progress;
	}

    /**
     * Keyed by achievement id. These entries are never filtered by counter id and are re-evaluated
     * only in checkBasicAchievements.
     */
    private static Map<Integer, AchievementBase> basicAchievements;

	/**
	 * Keyed by achievement id; addProgress re-checks only the entries whose primary or secondary
	 * counter id equals the changed counter.
	 */
	private static Map<Integer, StatAchievementBase> advancedAchievements;

	/**
	 * Applies one level. It queues the congratulation on the UI thread, records the level in the
	 * DB, then adds each nonzero reward slot of that tier: 2 is experience, 0 and 1 are the two
	 * currencies, 4 is an element placed in the store followed by a save, and 3 is achievement
	 * points. Callers hold the progress lock and call it once per level, in ascending order.
	 */
	private static void grantReward(AchievementBase achievement, int level)
	{
        BigBusinessActivity.getInstance().runOnUiThread(new CongratulationTask(achievement, level));
		DB.getInstance().getAchieveAndFriendsTable().updateAchieve(achievement.achievementId, 0, level);
		// The assert runs only when assertions are enabled; otherwise a missing tier throws a
		// NullPointerException on the next line.
		assert achievement.tiers.get(level) != null;
		if (achievement.tiers.get(level).rewards.get(2) != 0)
			UserData.getInstance().addExp(achievement.tiers.get(level).rewards.get(2));
		if (achievement.tiers.get(level).rewards.get(0) != 0)
			UserData.getInstance().setMoney1Safe(UserData.getInstance().getMoney1() +
                    achievement.tiers.get(level).rewards.get(0));
		if (achievement.tiers.get(level).rewards.get(1) != 0)
			UserData.getInstance().setMoney2Safe(UserData.getInstance().getMoney2() +
                    achievement.tiers.get(level).rewards.get(1));
        if (achievement.tiers.get(level).rewards.get(4) != 0) {
            UserMap.getInstance().addToStore(ElementTable.getInstance().
                    getElement(achievement.tiers.get(level).rewards.get(4)));
            UserData.getInstance().save();
        }
		if (achievement.tiers.get(level).rewards.get(3) != 0)
			UserData.getInstance().addAchievePoints(
                    achievement.tiers.get(level).rewards.get(3));
		// Counts every level granted, not every achievement; save stores this count as a_got.
		claimedCount++;
		// Completing level 5 adds 1 to counter 53. That nested addProgress re-enters the progress
		// lock on the same thread, which Java monitors allow, and can trigger further grants.
		if (level == 5) {
			AchievementManager.addProgress(53, 1);
		}
	}
	private static int claimedCount = 0;

	/**
	 * Adds amt to counter index, starting from 0 if the counter is absent. It then levels up every
	 * stat achievement that is not yet at max level and whose primary or secondary counter is
	 * index. Before initialize the call is ignored.
	 */
	public static void addProgress(Integer index, Integer amt)
	{
        if (progress == null) return;
		synchronized (progress) {
			Integer val = progress.get(index);
			// Removing the key and then putting it ends the same as a plain put of the new sum.
			if (val == null) val = 0;
			else progress.remove(index);
			progress.put(index, val + amt);
	       	for (Map.Entry<Integer, StatAchievementBase> entry : advancedAchievements.entrySet())
	        {
	            if (entry.getValue().isMaxLevel())
	            	continue;
	            if (entry.getValue().primaryStatId != index && entry.getValue().secondaryStatId != index)
	            	continue;

	            // The current level is read before computeLevel, because the computeLevel
	            // implementations here overwrite cachedLevel when they find a higher level.
	            int currentLevel = entry.getValue().getCurrentLevel();
	            int requiredLevel = entry.getValue().computeLevel();

	            // computeLevel returns 0 when no level above the current one has been reached.
	            if (requiredLevel <= 0) continue;

	            // Grants each skipped level in turn: with current 1 and required 3 it grants level
	            // 2 and then level 3, so no reward is lost when a counter jumps.
	            while (currentLevel < requiredLevel)
	            {
	                grantReward(entry.getValue(), ++currentLevel);
	            }
	        }
		}
	}

    /**
     * Merges both groups into a new map ordered by id. If a key were in both groups, the basic
     * entry would win because it is added last.
     */
    public static Map<Integer,AchievementBase> getAllAchievements()
    {
        Map<Integer,AchievementBase> result = new TreeMap<Integer,AchievementBase>();
        result.putAll(advancedAchievements);
        result.putAll(basicAchievements);
        return result;
    }

    /**
     * Lists achievements whose current level is nonzero: first all basic ones in id order, then
     * all stat ones in id order.
     */
    public static ArrayList<AchievementBase> getClaimableAchievements()
    {
        ArrayList<AchievementBase> result = new ArrayList<AchievementBase>();
        for (Map.Entry<Integer,AchievementBase> entry : basicAchievements.entrySet())
            if (entry.getValue().getCurrentLevel() != 0) result.add(entry.getValue());
        for (Map.Entry<Integer,StatAchievementBase> entry : advancedAchievements.entrySet())
            if (entry.getValue().getCurrentLevel() != 0) result.add(entry.getValue());

        return result;
    }

    /**
     * Rebuilds both groups, keying each entry by its achievement id, then loads the counters saved
     * under a_sdata. Without saved data the counters start empty and claimedCount keeps its
     * existing value.
     */
    public static void initialize()
    {
    	// инициализация
        basicAchievements = new TreeMap<Integer, AchievementBase>();
        advancedAchievements = new TreeMap<Integer, StatAchievementBase>();

		advancedAchievements.put(1, new StatAchievement1());
		advancedAchievements.put(2, new ProductTierN());
		advancedAchievements.put(3, new BuildingLevels());

		basicAchievements.put(4, new CoinsAchievement());
		basicAchievements.put(5, new PlayerLevelGoal());
		basicAchievements.put(6, new CoinGoal());

		advancedAchievements.put(7, new ProgressGoalBonus());
		advancedAchievements.put(8, new StatAchievement8());
		advancedAchievements.put(9, new StatAchievement9());

		advancedAchievements.put(10, new ProductTierD());
		advancedAchievements.put(11, new ProductTierE());
		advancedAchievements.put(12, new ProductTierF());
		advancedAchievements.put(13, new ProductTierG());
		advancedAchievements.put(14, new ProductTierH());
		advancedAchievements.put(15, new ProductTierI());
		advancedAchievements.put(16, new ProductTierJ());
		advancedAchievements.put(17, new ProductTierK());

		basicAchievements.put(18, new CarCountLevel());
		basicAchievements.put(19, new TruckCountLevel());
		basicAchievements.put(20, new MilkTruckCountLevel());
		basicAchievements.put(21, new ForestTruckCountLevel());
		basicAchievements.put(22, new OilCarCountLevel());

		advancedAchievements.put(23, new ProductTierR());
		advancedAchievements.put(24, new ProductTierS());
		advancedAchievements.put(25, new ProductTierT());
		advancedAchievements.put(26, new ProductTierU());
		advancedAchievements.put(27, new ProductTierV());
		advancedAchievements.put(28, new ProductTierW());
		advancedAchievements.put(29, new ProductTierX());
		advancedAchievements.put(30, new ResearchLevels());

		// Achievement28 and Achievement29 are registered under their achievementId values 37 and
		// 36, so the class number and the key differ.
		advancedAchievements.put(31, new Achievement23());
		advancedAchievements.put(32, new Achievement24());
		advancedAchievements.put(33, new Achievement25());
		advancedAchievements.put(34, new Achievement26());
		advancedAchievements.put(35, new Achievement27());
		advancedAchievements.put(36, new Achievement29());
		advancedAchievements.put(37, new Achievement28());

		basicAchievements.put(38, new FriendsCountAchievement());
		basicAchievements.put(39, new NeighborsCountAchievement());

		advancedAchievements.put(40, new Achievement40());
		advancedAchievements.put(41, new Achievement41());
		advancedAchievements.put(42, new Achievement42());
		advancedAchievements.put(43, new Achievement43());

		advancedAchievements.put(48, new HoursPlayedAchievement());
		advancedAchievements.put(49, new MinutesPlayedAchievement());

		advancedAchievements.put(50, new ProgressGoalFast());
		advancedAchievements.put(51, new ProgressGoalSlow());
		advancedAchievements.put(52, new ProgressGoalCheap());
		advancedAchievements.put(53, new ProgressGoalMid());

		basicAchievements.put(54, new CashGoal());
		basicAchievements.put(55, new ItemGoalBasic());
		basicAchievements.put(56, new ItemGoalSmall());
		advancedAchievements.put(57, new ProgressGoalSteady());
		basicAchievements.put(58, new ExperienceGoal());
		basicAchievements.put(59, new MissionGoal());
		advancedAchievements.put(60, new ProgressGoalRare());
		advancedAchievements.put(61, new ProgressGoalWide());
		advancedAchievements.put(62, new ProgressGoalBulk());
		advancedAchievements.put(63, new ProgressGoalLong());
		advancedAchievements.put(64, new ProgressGoalTrial());
		advancedAchievements.put(65, new ProgressGoalRush());
		basicAchievements.put(66, new ItemGoalRare());
		basicAchievements.put(67, new ItemGoalCommon());
		basicAchievements.put(68, new ItemGoalSpecial());
		basicAchievements.put(69, new ItemGoalElite());
		basicAchievements.put(70, new ItemGoalSingle());

		basicAchievements.put(71, new CollectionAchievement71());
		basicAchievements.put(72, new CollectionAchievement72());
		basicAchievements.put(73, new CollectionAchievement73());

		advancedAchievements.put(74, new StatAchievement74());
		advancedAchievements.put(75, new StatAchievement75());
		advancedAchievements.put(76, new StatAchievement76());
        basicAchievements.put(77, new CollectionAchievement77());
		advancedAchievements.put(78, new StatAchievement78());
		basicAchievements.put(79, new CollectionAchievement79());

		basicAchievements.put(80, new CollectionAchievement80());
		basicAchievements.put(81, new LevelAchievement81());

		basicAchievements.put(82, new ActiveFriendsAchievement82());

		basicAchievements.put(83, new SingleTierAchievement83());

		basicAchievements.put(84, new LevelAchievement84());

		basicAchievements.put(85, new LevelAchievement85());

		basicAchievements.put(86, new GroupCompletionAchievement86());
		basicAchievements.put(87, new GroupCompletionAchievement87());

		// Reads the object that save writes under the same key; the cast below is unchecked on key
		// and value types.
		Object unpackedProgress = DB.getInstance().getAchieveAndFriendsTable().getOtherData("a_sdata");
        if (unpackedProgress == null)
        {
            progress = new TreeMap<Integer, Integer>();
        }
        else
        {
        	progress = (Map<Integer,Integer>)unpackedProgress;
            // Counter 40 is the seconds count that MinutesPlayedAchievement reads, so removing it
            // here restarts that count at every load.
            if (progress.get(40) != null)
            	progress.remove(40);

            // counters 42 and 99 are dropped together once 99 reaches a full day
            if (progress.get(42) != null &&
                    progress.get(99) != null &&
                    progress.get(99) / 60 / 60 >= 24)
            {
                // Integer division makes the test true from 86400 upward; 86399 gives 23.
                progress.remove(42);
                progress.remove(99);
            }

            Object gotStored = DB.getInstance().getAchieveAndFriendsTable().getOtherData("a_got");
            // a_got is stored as a string, and Integer.valueOf throws NumberFormatException if it
            // does not parse as a number.
            claimedCount = gotStored == null ? 0 : Integer.valueOf(gotStored.toString());
        }
    }

    /**
     * Writes the counters and the grant count under the lock, so both reflect the same moment;
     * does nothing before initialize.
     */
    public static void save()
    {
        if (progress == null)
        	return;
        synchronized (progress) {
			DB.getInstance().getAchieveAndFriendsTable().updateOtherData("a_sdata",	progress);
			DB.getInstance().getAchieveAndFriendsTable().updateOtherData("a_got", claimedCount + "");
		}
    }

    /**
     * Clears only counter 45; if that counter is absent, or initialize has not run, nothing
     * happens.
     */
    public static void resetTimedCounter()
    {
        if (progress == null)
        	return;
        synchronized (progress) {
	        if (progress.get(45) != null)
	            progress.remove(45);
        }
    }

    /**
     * Same level-up loop as in addProgress, but over every basic achievement and with no counter
     * filter.
     */
    public static void checkBasicAchievements()
    {
        if (progress == null) return;
        synchronized(progress) {
	        for (Map.Entry<Integer, AchievementBase> entry : basicAchievements.entrySet())
	        {
	            if (entry.getValue().isMaxLevel()) continue;
	            int currentLevel = entry.getValue().getCurrentLevel();
	            int requiredLevel = entry.getValue().computeLevel();

	            if (requiredLevel <= 0) continue;

	            while (currentLevel < requiredLevel)
	            	grantReward(entry.getValue(), ++currentLevel);
	        }
        }
    }

    /**
     * Re-evaluates the stat group under the lock and then the basic group; before initialize, both
     * steps do nothing.
     */
    public static void checkAllAchievements()
    {
    	if (progress != null) {
    		synchronized (progress) {
		        for (Map.Entry<Integer, StatAchievementBase> entry : advancedAchievements.entrySet())
		        {
		            if (entry.getValue().isMaxLevel()) continue;
					int currentLevel = entry.getValue().getCurrentLevel();
		            int requiredLevel = entry.getValue().computeLevel();

		            if (requiredLevel <= 0) continue;

		            while (currentLevel < requiredLevel)
		                grantReward(entry.getValue(), ++currentLevel);
		        }
			}
    	}
        // Runs outside the synchronized block; checkBasicAchievements takes the lock itself.
        checkBasicAchievements();
    }
}
