/*
 * Loads the game's static tables in a fixed order at startup. It opens the locale database first;
 * then, for each AMF asset under amf/, it reads a list and passes it to the matching table or
 * manager. Each step increments a static counter out of a fixed total, so getLoadProgress can
 * report a fraction to the preloader. A read or init failure in an AMF step is logged and the step
 * still counts. The locale and animation steps have no handler, so an exception there leaves the
 * method early with progress below 1.
 */
package calmevan.bigbusiness.gamelogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import calmevan.bigbusiness.gamelogic.model.cars.CarManager;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionManager;
import calmevan.bigbusiness.gamelogic.colors.ColorTable;
import calmevan.bigbusiness.gamelogic.economy.EconomyTable;
import calmevan.bigbusiness.gamelogic.elements.ElementGroups;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.experience.ExperienceTable;
import calmevan.bigbusiness.gamelogic.e.goods.ContractManager;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceManager;
import calmevan.bigbusiness.gamelogic.lands.LandRegistry;
import calmevan.bigbusiness.gamelogic.e.quest.QuestManager;
import calmevan.bigbusiness.gamelogic.e.territory.TerritoryManager;
import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.pedestrian.PedestrianView;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.codec.ValueConverter;
import calmevan.isoandengine.amf.AmfLoader;
import calmevan.isoandengine.utils.Logger2;

public final class GameDataLoader {
    /**
     * Steps finished in the current run; loadGameData resets this to 0.
     */
    private static int loadedSteps;
    /**
     * Total steps used as the divisor; it is 0 until loadGameData runs, so getLoadProgress returns
     * NaN (0f/0f) before then.
     */
    private static int totalSteps;

    public static void loadGameData() {
        BBLog.GameLogicDebug("start load amfs");

        // Checkpoints t0 to t16 time the steps; each log line shows the milliseconds since the
        // previous checkpoint.
        long t0 = System.currentTimeMillis();

        // This total must equal the number of loadedSteps increments below (16) for progress to
        // end at exactly 1.0.
        totalSteps = 11 + 4 + 1;
        loadedSteps = 0;
        
        // This runs first and outside any try, so an exception here propagates before any step is
        // counted.
        LocaleManager.copyAndOpenDatabase();
        loadedSteps += 1;
        long t1 = System.currentTimeMillis();
        Logger2.logInfo("load Translate = " + (t1 - t0));

        ArrayList<Object> amf_list = null;
        try {
            // The cast checks only for ArrayList at runtime; any other top-level type throws
            // ClassCastException, which the catch below handles.
            amf_list = (ArrayList<Object>) AmfLoader.loadAmf("amf/color.amf");
        }
        catch (Exception e) {
            BBLog.GameLogicError("Error in loading colors: ", e);
            // Setting the list to null is what makes the check below skip initialisation after a
            // failed read.
            amf_list = null;
        }
        if (amf_list != null) {
            try {
                // Only GameLogicException is caught, so any other runtime exception from table
                // construction propagates out of loadGameData.
                ColorTable.createInstance(amf_list);
            }
            catch (GameLogicException e) {
                BBLog.GameLogicError("Error init colors: ", e);
            }
        }
        loadedSteps += 1;
        long t2 = System.currentTimeMillis();
        Logger2.logInfo("load ColorTable = " + (t2 - t1));

        try {
            // LandRegistry takes no AMF data; its step counts even when creation fails.
            LandRegistry.create();
        }
        catch (Exception e) {
            BBLog.GameLogicError("Error in loading regions: ", e);
        }
        loadedSteps += 1;
        long t3 = System.currentTimeMillis();
        Logger2.logInfo("load Lands = " + (t3 - t2));

        /*
         * Regions
         */
        try {
            amf_list = (ArrayList<Object>) AmfLoader.loadAmf("amf/region.amf");
        }
        catch (Exception e) {
            // amf_list is reused across steps, so each catch must reset it. Otherwise a failed
            // read would pass the previous file's list, here the colors, to TerritoryManager.
            BBLog.GameLogicError("Error in loading regions: ", e);
            amf_list = null;
        }
        if (amf_list != null) {
            try {
                TerritoryManager.create(amf_list);
            }
            catch (GameLogicException e) {
                BBLog.GameLogicError("Error init regions: ", e);
            }
        }
        loadedSteps += 1;
        long t4 = System.currentTimeMillis();
        Logger2.logInfo("load Regions = " + (t4 - t3));

        /*
         * ElemGrps
         */
        try {
            amf_list = (ArrayList<Object>) AmfLoader.loadAmf("amf/grp.amf");
        }
        catch (Exception e) {
            BBLog.GameLogicError("Error in loading elemGroups: ", e);
            amf_list = null;
        }
        // Group data is initialised before cars and elements; later tables may look up groups, so
        // this order is kept.
        if (amf_list != null) {
            try {
                ElementGroups.createInstance(amf_list);
            }
            catch (GameLogicException e) {
                BBLog.GameLogicError("Error init elemGroups: ", e);
            }
        }
        loadedSteps += 1;
        long t5 = System.currentTimeMillis();
        Logger2.logInfo("load ElemGroups = " + (t5 - t4));

        /*
         * Cars
         */
        try {
            amf_list = (ArrayList<Object>) AmfLoader.loadAmf("amf/cars.amf");
        }
        catch (Exception e) {
            BBLog.GameLogicError("Error in loading cars: ", e);
            amf_list = null;
        }
        if (amf_list != null) {
            try {
                CarManager.create(amf_list);
            }
            catch (GameLogicException e) {
                BBLog.GameLogicError("Error init cars: ", e);
            }
        }
        loadedSteps += 1;
        long t6 = System.currentTimeMillis();
        Logger2.logInfo("load Cars = " + (t6 - t5));

        /*
         * StorePrices
         */
        loadedSteps += 1;
        long t7 = System.currentTimeMillis();
        Logger2.logInfo("load StorePrices = " + (t7 - t6));

        /*
         * Resources
         */
        try {
            amf_list = (ArrayList<Object>) AmfLoader.loadAmf("amf/res.amf");
        }
        catch (Exception e) {
            BBLog.GameLogicError("Error in loading resources: ", e);
            amf_list = null;
        }
        if (amf_list != null) {
            try {
                ResourceManager.create(amf_list);
            }
            catch (GameLogicException e) {
                BBLog.GameLogicError("Error init resources: ", e);
            }
        }
        // Resources are created before contracts, which follow immediately.
        loadedSteps += 1;
        long t8 = System.currentTimeMillis();
        Logger2.logInfo("load Resources = " + (t8 - t7));

        /*
         * Contracts
         */

        try {
            amf_list = (ArrayList<Object>) AmfLoader.loadAmf("amf/contr.amf");
        }
        catch (Exception e) {
            BBLog.GameLogicError("Error in loading contracts: ", e);
            amf_list = null;
        }
        if (amf_list != null) {
            try {
                ContractManager.create(amf_list);
            }
            catch (GameLogicException e) {
                BBLog.GameLogicError("Error init contracts: ", e);
            }
        }
        loadedSteps += 1;
        long t9 = System.currentTimeMillis();
        Logger2.logInfo("load Contracts = " + (t9 - t8));

        /*
         * Population Table
         */

        try {
            amf_list = (ArrayList<Object>) AmfLoader.loadAmf("amf/popul.amf");
        }
        catch (Exception e) {
            BBLog.GameLogicError("Error in loading production objects data: ", e);
            amf_list = null;
        }
        if (amf_list != null) {
            try {
                EconomyTable.create(amf_list);
            }
            catch (GameLogicException e) {
                BBLog.GameLogicError("Error init production objects data: ", e);
            }
        }
        loadedSteps += 1;
        long t10 = System.currentTimeMillis();
        Logger2.logInfo("load ProductionObjectsTable = " + (t10 - t9));

        /*
         * Level Table
         */

        try {
            amf_list = (ArrayList<Object>) AmfLoader.loadAmf("amf/level.amf");
        }
        catch (Exception e) {
            BBLog.GameLogicError("Error in loading population table: ", e);
            amf_list = null;
        }
        if (amf_list != null) {
            try {
                ExperienceTable.create(amf_list);
            }
            catch (GameLogicException e) {
                BBLog.GameLogicError("Error init population table: ", e);
            }
        }
        loadedSteps += 1;
        long t11 = System.currentTimeMillis();
        Logger2.logInfo("load LevelTable = " + (t11 - t10));

        /*
         * StoreTable
         */
        loadedSteps += 1;
        long t12 = System.currentTimeMillis();
        Logger2.logInfo("load StoreTable = " + (t12 - t11));

        /*
         * Elements
         */
        try {
            amf_list = (ArrayList<Object>) AmfLoader.loadAmf("amf/elems.amf");
        }
        catch (Exception e) {
            BBLog.GameLogicError("Error in loading elems: ", e);
            amf_list = null;
        }
        if (amf_list != null) {
            try {
                ElementTable.create(amf_list);
            }
            catch (GameLogicException e) {
                BBLog.GameLogicError("Error init elems: ", e);
            }
        }
        loadedSteps += 1;
        long t13 = System.currentTimeMillis();
        Logger2.logInfo("load Elems = " + (t13 - t12));

        /*
         * Collections
         */

        amf_list = null;
        try {
            amf_list = (ArrayList<Object>) AmfLoader.loadAmf("amf/collection.amf");
            // If loadAmf returns null, toString throws NullPointerException; the catch logs it and
            // collection init is skipped.
            BBLog.GameLogicDebug(amf_list.toString());
        }
        catch (Exception e) {
            BBLog.GameLogicError("Error in loading collections: ", e);
        }
        if (amf_list != null) {
            try {
                CollectionManager.create(amf_list);
            }
            catch (GameLogicException e) {
                BBLog.GameLogicError("Error init collections: ", e);
            }
        }
        loadedSteps += 1;
        long t14 = System.currentTimeMillis();
        Logger2.logInfo("load Collections = " + (t14 - t13));

        /*
         * Animations
         */
        loadAnimations();
        loadedSteps += 1;
        long t15 = System.currentTimeMillis();
        Logger2.logInfo("load Anims = " + (t15 - t14));

        /*
         * Quests
         */

        amf_list = null;
        try {
            amf_list = (ArrayList<Object>) AmfLoader.loadAmf("amf/quest.amf");
            // A null result makes toString throw; the catch below logs it and quest creation is
            // skipped.
            BBLog.GameLogicDebug(amf_list.toString());
        }
        catch (Exception e) {
            BBLog.GameLogicError("Error in loading quests: ", e);
        }
        if (amf_list != null) {
            try {
                QuestManager.create(amf_list);
            }
            catch (GameLogicException e) {
                BBLog.GameLogicError("Error init quests: ", e);
            }
        }
        loadedSteps += 1;
        long t16 = System.currentTimeMillis();
        Logger2.logInfo("load Quests = " + (t16 - t15));
    }

    /**
     * Fraction of steps done, from 0 to 1. For example, 8 of 16 gives 0.5, which the preloader
     * turns into 12.5 of its 25 data points.
     */
    public static float getLoadProgress() {
        return (float) loadedSteps / (float) totalSteps;
    }

    /**
     * Replaces PedestrianView.frames with one int per entry of the animation list, converting each
     * entry with ValueConverter.toInt; an empty list yields an empty array.
     */
    private static void loadAnimations() {
        List<Object> data = (List<Object>) AmfLoader.loadAmf("amf/animation.amf");
        PedestrianView.frames = new int[data.size()];
        for (int i = 0; i < data.size(); i++) {
            PedestrianView.frames[i] = ValueConverter.toInt(data.get(i));
        }
    }
}
