/*
 * Keeps the game's options in static fields shared across the process. The getters call
 * loadSettings, which reads the persisted settings table once and, on every call, pushes the sound
 * and music flags to SoundManager. The setters change a field only when the new value differs and
 * write that single key back to the table; for music, sound and quality they also apply the change
 * right away. setSpeedMode is not persisted; it re-evaluates the views of the buildings on the
 * user map instead. showEcology, showEnergy, showExtra and showColors are plain public flags that
 * are never loaded or saved here.
 */
package calmevan.bigbusiness.gamelogic.logic;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.TreeMap;

import calmevan.bigbusiness.buildingview.BuildingEntity;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.map.CityScene;
import calmevan.bigbusiness.sound.SoundManager;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.entity.GameObject;

public final class GameSettings {

    private static boolean musicOn;
    private static boolean soundOn;
    private static boolean showBuildings;
    private static int speedMode;
    private static int gameVersion;
    /**
     * Set once by loadSettings and never cleared here, so the settings table is read at most once
     * per process.
     */
    private static boolean settingsLoaded;
    public static boolean showEcology;
    public static boolean showEnergy;
    public static boolean showExtra;
    public static boolean showColors;
    /**
     * Reading this public field directly skips loadSettings; getQuality loads the stored value
     * first.
     */
    public static int quality;

    static {
        // These defaults hold until loadSettings runs; quality starts at 1, while every other
        // value starts off or at zero.
        musicOn = false;
        soundOn = false;
        showEcology = false;
        showEnergy = false;
        showExtra = false;
        showBuildings = false;
        speedMode = 0;
        showColors = false;
        gameVersion = 0;
        quality = 1;
        settingsLoaded = false;
    }

    public static synchronized int getGameVersion() {
        loadSettings();
        return gameVersion;
    }

    /**
     * Stores the mode and applies it at once: 0 refreshes each building view, 1 and 2 go through
     * applyBuildingVisibility, and 3 and 4 go through applyBuildingPause. Any other value is only
     * stored. Nothing is written to the settings table.
     */
    public static void setSpeedMode(int mode) {
        speedMode = mode;
        switch (mode) {
            case 0: {
                Iterator iterator = UserMap.getInstance().getObjects().entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry entry = (Entry) iterator.next();
                    // Buildings without a view are skipped, since updateState is called on the
                    // view object.
                    if (((PlacedBuilding) entry.getValue()).getView() == null) continue;
                    ((PlacedBuilding) entry.getValue()).getView().updateState();
                }
                break;
            }
            case 1: {
                GameSettings.applyBuildingVisibility(true);
                break;
            }
            case 2: {
                GameSettings.applyBuildingVisibility(false);
                break;
            }
            case 3: {
                GameSettings.applyBuildingPause(true);
                break;
            }
            case 4: {
                GameSettings.applyBuildingPause(false);
                break;
            }
        }
    }

    public static synchronized void setShowBuildings(boolean value) {
        // The comparison is against the in-memory field, which keeps its static default until a
        // getter has triggered loadSettings.
        if (showBuildings != value) {
            showBuildings = value;
            TreeMap<String, Object> map = new TreeMap<String, Object>();
            // Booleans are stored as 1 or 0, matching loadSettings, which treats any value above 0
            // as on.
            map.put("show_buildings", value ? 1 : 0);
            DB.getInstance().getTableSettings().updateSettings(map);
        }
    }

    /**
     * Writes the fixed value 60 under game_version without touching the gameVersion field, so
     * getGameVersion keeps returning the value read at load time.
     */
    public static synchronized void saveGameVersion() {
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        map.put("game_version", 60);
        DB.getInstance().getTableSettings().updateSettings(map);
    }

    /**
     * Value 0 calls resetSprite and value 1 calls restoreLevel on each BuildingEntity in the
     * current CityScene; any other value changes no view. The views are updated before the new
     * value is written to the settings table.
     */
    public static void setQuality(int value) {
        if (quality != value) {
            quality = value;
            switch (value) {
                case 0: {
                    CityScene cityScene = (CityScene) GameActivity.getInstance().getLevel();
                    cityScene.getObjectList().lockList();
                    // Only BuildingEntity objects are touched, and the loop runs while the scene's
                    // object list is held by lockList, which is released right after.
                    for (GameObject object : ((CityScene) GameActivity.getInstance().getLevel()).getObjectList().getObjects()) {
                        if (!(object instanceof BuildingEntity)) continue;
                        ((BuildingEntity) object).resetSprite();
                    }
                    cityScene.getObjectList().unlockList();
                    break;
                }
                case 1: {
                    CityScene cityScene = (CityScene) GameActivity.getInstance().getLevel();
                    cityScene.getObjectList().lockList();
                    for (GameObject object : ((CityScene) GameActivity.getInstance().getLevel()).getObjectList().getObjects()) {
                        if (!(object instanceof BuildingEntity)) continue;
                        ((BuildingEntity) object).restoreLevel();
                    }
                    cityScene.getObjectList().unlockList();
                }
            }
            TreeMap<String, Object> map = new TreeMap<String, Object>();
            map.put("quality", value);
            DB.getInstance().getTableSettings().updateSettings(map);
        }
    }

    public static synchronized void setMusicOn(boolean value) {
        if (musicOn != value) {
            musicOn = value;
            TreeMap<String, Object> map = new TreeMap<String, Object>();
            map.put("music", value ? 1 : 0);
            DB.getInstance().getTableSettings().updateSettings(map);
            // SoundManager is told only on an actual change; an unchanged value makes the whole
            // call a no-op.
            SoundManager.setMusicEnabled(value);
        }
    }

    public static synchronized void setSoundOn(boolean value) {
        if (soundOn != value) {
            soundOn = value;
            TreeMap<String, Object> map = new TreeMap<String, Object>();
            map.put("sound", value ? 1 : 0);
            DB.getInstance().getTableSettings().updateSettings(map);
            SoundManager.setSoundEnabled(value);
        }
    }

    public static synchronized boolean isShowBuildings() {
        GameSettings.loadSettings();
        return showBuildings;
    }

    /**
     * Every building view is first refreshed with updateState and then may be hidden. With true, a
     * building keeps its view only when it is idle, has no finished contract to collect, has no
     * factory production pending and is upgradable. With false, every building that has a view is
     * hidden.
     */
    private static void applyBuildingVisibility(boolean value) {
        for (Entry entry : UserMap.getInstance().getObjects().entrySet()) {
            if (((PlacedBuilding) entry.getValue()).getView() != null) ((PlacedBuilding) entry.getValue()).getView().updateState();
            if (value) {
                // Because && binds tighter than ||, the skip happens when the view is null or when
                // all four conditions hold. For example, an idle upgradable building with nothing
                // produced is skipped, while the same building with a finished contract is hidden.
                if (((PlacedBuilding) entry.getValue()).getView() == null || ((PlacedBuilding) entry.getValue()).isInNormalState() && ((PlacedBuilding) entry.getValue()).getContractProduced() == null && !((PlacedBuilding) entry.getValue()).isProductionAvailable() && ((PlacedBuilding) entry.getValue()).getElement().getConfig().isUpgradable()) continue;
                ((PlacedBuilding) entry.getValue()).getView().hide();
                continue;
            }
            if (((PlacedBuilding) entry.getValue()).getView() == null) continue;
            ((PlacedBuilding) entry.getValue()).getView().hide();
        }
        // The rescue task view is refreshed only when both the task and its view exist, after all
        // buildings have been handled.
        if (UserMap.getInstance().getRescueController().getRescueTask() != null && UserMap.getInstance().getRescueController().getRescueTask().getView() != null) {
            UserMap.getInstance().getRescueController().getRescueTask().getView().refresh();
        }
    }

    public static synchronized boolean isMusicOn() {
        GameSettings.loadSettings();
        return musicOn;
    }

    /**
     * Runs the same refresh-then-hide walk as applyBuildingVisibility, but keyed on config flags.
     * With true, only upgradable disposal buildings stay shown; with false, only upgradable
     * non-disposal buildings stay shown. Non-upgradable buildings with a view are hidden in both
     * cases.
     */
    private static void applyBuildingPause(boolean value) {
        for (Entry entry : UserMap.getInstance().getObjects().entrySet()) {
            if (((PlacedBuilding) entry.getValue()).getView() != null) ((PlacedBuilding) entry.getValue()).getView().updateState();
            if (value) {
                if (((PlacedBuilding) entry.getValue()).getView() == null || ((PlacedBuilding) entry.getValue()).getElement().getConfig().isUpgradable() && ((PlacedBuilding) entry.getValue()).getElement().getConfig().isDisposal()) continue;
                ((PlacedBuilding) entry.getValue()).getView().hide();
                continue;
            }
            if (((PlacedBuilding) entry.getValue()).getView() == null || ((PlacedBuilding) entry.getValue()).getElement().getConfig().isUpgradable() && !((PlacedBuilding) entry.getValue()).getElement().getConfig().isDisposal()) continue;
            ((PlacedBuilding) entry.getValue()).getView().hide();
        }
        if (UserMap.getInstance().getRescueController().getRescueTask() != null && UserMap.getInstance().getRescueController().getRescueTask().getView() != null) {
            UserMap.getInstance().getRescueController().getRescueTask().getView().refresh();
        }
    }

    public static synchronized boolean isSoundOn() {
        GameSettings.loadSettings();
        return soundOn;
    }

    public static synchronized int getQuality() {
        GameSettings.loadSettings();
        return quality;
    }

    /**
     * The table is read only once, and from then on the fields hold the in-memory values. Each of
     * the five keys must be present as an Integer, because a missing key fails on unboxing.
     */
    private static synchronized void loadSettings() {
        if (!settingsLoaded) {
            TreeMap<String, Object> map = DB.getInstance().getTableSettings().getSettings();
            // Each value is stored as an Integer; booleans are decoded with > 0, so any positive
            // number reads as on.
            gameVersion = (Integer) map.get("game_version");
            musicOn = (Integer) map.get("music") > 0;
            soundOn = (Integer) map.get("sound") > 0;
            quality = (Integer) map.get("quality");
            showBuildings = (Integer) map.get("show_buildings") > 0;
            settingsLoaded = true;
            // Marks the like-named class in the model package as initialized together with this
            // one.
            calmevan.bigbusiness.gamelogic.model.GameSettings.initialized = true;
        }
        // These two calls run on every getter call, not only the first, so each read re-applies
        // the current sound and music flags to SoundManager.
        SoundManager.setSoundEnabled(GameSettings.soundOn);
        SoundManager.setMusicEnabled(GameSettings.musicOn);
    }
}
