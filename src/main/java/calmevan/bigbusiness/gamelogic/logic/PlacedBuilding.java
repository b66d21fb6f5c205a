/*
 * Models one building placed on the user's map, filled from a TreeMap row by load and updated
 * through package-private setters. Its int state code, together with finishTime compared against
 * GameTimer.getElapsedTime, decides whether it counts as constructing (1), upgrading (4),
 * producing (7), blocked (8) or idle. The contract and produced-item accessors build on those
 * checks. The same checks gate the popup actions from getSpeedUpActions and the HTML text from
 * getInfoText, which also read the element config, the current level, UserMap, UserData and
 * LocaleManager. The view is looked up in the current CityScene on every getView call rather than
 * stored.
 */
package calmevan.bigbusiness.gamelogic.logic;

import android.util.Log;

import java.util.ArrayList;
import java.util.TreeMap;

import calmevan.bigbusiness.buildingview.BuildingEntity;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.colors.ColorTable;
import calmevan.bigbusiness.gamelogic.model.cars.CarManager;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementLevel;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.elements.ElementType;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.ContractManager;
import calmevan.bigbusiness.gamelogic.e.goods.Resource;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.gamelogic.lands.Land;
import calmevan.bigbusiness.gamelogic.lands.LandRegistry;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.map.CityScene;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.bigbusiness.utils.GlobalUtils;
import calmevan.bigbusiness.utils.TextUtils;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.utils.iso.Point2D;

public final class PlacedBuilding {

    private int buildingId;
    private Land land;
    private Element element;
    private int finishTime;
    private int state;
    private ElementLevel level;
    private Point2D position;
    private boolean rotated;
    /**
     * Stays -1 until a color key is loaded.
     */
    private int colorId;
    private int priority;
    private boolean selected;
    private Contract contract;

    /**
     * Defaults are set first, so load only has to overwrite the keys the map contains.
     */
    PlacedBuilding(TreeMap<String, Object> treeMap) {
        this.buildingId = 0;
        this.land = null;
        this.element = null;
        this.finishTime = 0;
        this.state = 0;
        this.level = null;
        this.position = null;
        this.rotated = false;
        this.colorId = -1;
        this.priority = 0;
        this.selected = false;
        this.contract = null;
        this.load(treeMap);
    }

    public final boolean isProductionAvailable() {
        // True only for factory elements while MapResourceManager reports something pending.
        return this.element.getConfig().isFactory() && MapResourceManager.getInstance().hasPending();
    }

    final void setFinishTime(int finishTime) {
        // The building is registered with UserMap only when the clock is running (elapsed time
        // non-zero) and the finish lies in the future; a finish at or before now is just stored.
        this.finishTime = finishTime;
        if (GameTimer.getElapsedTime() != 0 && this.finishTime > GameTimer.getElapsedTime()) {
            UserMap.getInstance().addStimeObject(this);
        }
    }

    /**
     * Only keys present in the map change fields, so the same building can be updated later from a
     * partial map. The position object is created once and then mutated in place. The tail of the
     * method clamps finishTime so the remaining time cannot exceed what the current level or
     * contract allows.
     */
    final void load(TreeMap<String, Object> treeMap) {
        if (treeMap.containsKey("id")) {
            this.buildingId = (Integer) treeMap.get("id");
        }
        if (treeMap.containsKey("elem_id")) {
            this.element = ElementTable.getInstance().getElement((Integer) treeMap.get("elem_id"));
        }
        if (this.position == null) {
            this.position = new Point2D(0, 0);
        }
        if (treeMap.containsKey("land_id")) {
            this.land = LandRegistry.getInstance().getLand((Integer) treeMap.get("land_id"));
        }
        if (treeMap.containsKey("coordx")) {
            this.position.x = (Integer) treeMap.get("coordx");
        }
        if (treeMap.containsKey("coordy")) {
            this.position.y = (Integer) treeMap.get("coordy");
        }
        if (treeMap.containsKey("rotate")) {
            // rotate is read as a Boolean, unlike the other keys, which are read as Integers.
            this.rotated = (Boolean) treeMap.get("rotate");
        }
        // The level lookup needs element. Any exception here, such as one from a missing element,
        // is swallowed, and level keeps its previous value.
        try {
            if (treeMap.containsKey("level")) {
                this.level = this.element.getConfig().getLevel((Integer) treeMap.get("level"));
            }
        } catch (Exception exception) {}
        if (treeMap.containsKey("color")) {
            this.colorId = (Integer) treeMap.get("color");
        }
        if (treeMap.containsKey("state")) {
            this.state = (Integer) treeMap.get("state");
        }
        if (treeMap.containsKey("stime")) {
            // Goes through setFinishTime so that a future finish is registered with UserMap.
            this.setFinishTime((Integer) treeMap.get("stime"));
        }
        // The contract is read only while getFriendSession returns null. A present key with a null
        // value clears it.
        if (BigBusinessActivity.getInstance().getFriendSession() == null && treeMap.containsKey("contract")) {
            if (treeMap.get("contract") != null) {
                this.contract = ContractManager.getInstance().getContract((Integer) treeMap.get("contract"));
            } else {
                this.contract = null;
            }
        }
        // This block is skipped while the tutorial is active. Without a contract, a remaining time
        // above the level's build time ends the timer now; for example, a build time of 600 with
        // 2000 seconds left sets finishTime to the current elapsed time.
        if (!UserData.getInstance().isTutorActive()) {
            try {
                if (this.contract == null) {
                    if (this.getTimeLeft() > this.level.getBuildTime()) {
                        this.setFinishTime(GameTimer.getElapsedTime());
                    }
                } else if (this.getTimeLeft() > this.contract.manufactureTime) {
                    if (!this.element.getConfig().isHouse() && !this.element.getConfig().isFactory()) {
                        this.setFinishTime(GameTimer.getElapsedTime() + 30);
                    } else if (this.getTimeLeft() > this.level.getBuildTime()) {
                        this.setFinishTime(GameTimer.getElapsedTime());
                    } else if (this.state == 7 || this.state == 8) {
                        this.setFinishTime(this.contract.manufactureTime + GameTimer.getElapsedTime());
                    }
                }
            } catch (Exception exception) {
                Log.d("DD", "error", exception);
            }
        }
    }

    final void setLevel(ElementLevel elementLevel) {
        this.level = elementLevel;
    }

    final void setPosition(Point2D point2D) {
        this.position = point2D;
    }

    public final void setSelected(boolean bl) {
        this.selected = bl;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    /**
     * Looked up in the current scene on every call; the callers in GameSettings check the result
     * for null before using it.
     */
    public final BuildingEntity getView() {
        return ((CityScene) GameActivity.getInstance().getLevel()).getBuilding(this);
    }

    final void setRotated(boolean rotated) {
        this.rotated = rotated;
    }

    final void setState(int state) {
        this.state = state;
    }

    /**
     * The stored contract counts as active while the building is producing with a contract. It
     * also counts for houses and factories in state 4 or 1, where it may be null. Returns null
     * when no element is set.
     */
    public final Contract getActiveContract() {
        if (this.element == null) {
            return null;
        }
        if (this.state == 7 && this.contract != null || (this.element.getConfig().isHouse() || this.element.getConfig().isFactory()) && (this.state == 4 || this.state == 1)) {
            return this.contract;
        }
        return null;
    }

    final void setColorId(int colorId) {
        this.colorId = colorId;
    }

    /**
     * Returns the active contract only once its finish time has passed, meaning it is ready to be
     * collected.
     */
    public final Contract getContractProduced() {
        return this.getActiveContract() != null && this.isInNormalState() ? this.contract : null;
    }

    final void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Reads the first output of the contract, so the contract must list at least one output.
     */
    public final ResourceCount getProductionItem() {
        if (this.getActiveContract() != null) {
            return this.contract.outputs.get(0);
        }
        return null;
    }

    public final ResourceCount getProducedItem() {
        if (this.getActiveContract() != null && this.isInNormalState()) {
            return this.contract.outputs.get(0);
        }
        return null;
    }

    /**
     * Only the finish time is compared and the state code is not consulted, so a building in state
     * 7 whose finish has passed counts as normal.
     */
    public final boolean isInNormalState() {
        return this.finishTime <= GameTimer.getElapsedTime();
    }

    public final boolean isUpgrading() {
        return this.state == 4 && this.finishTime > GameTimer.getElapsedTime();
    }

    public final boolean isConstructing() {
        return this.state == 1 && this.finishTime > GameTimer.getElapsedTime();
    }

    public final boolean isBlocked() {
        return this.state == 8;
    }

    public final boolean isProducing() {
        return this.state == 7 && this.finishTime > GameTimer.getElapsedTime() && this.contract != null;
    }

    public final int getBuildingId() {
        return this.buildingId;
    }

    public final Element getElement() {
        return this.element;
    }

    public final int getFinishTime() {
        return this.finishTime;
    }

    public final int getState() {
        return this.state;
    }

    /**
     * Reports one below the stored level while construction or an upgrade is running; for example,
     * stored level 3 during an upgrade gives 2.
     */
    public final int getLevelNumber() {
        if (this.isConstructing() || this.isUpgrading()) {
            return this.level.getLevelNumber() - 1;
        }
        return this.level.getLevelNumber();
    }

    /**
     * Looks up the config level with the number getLevelNumber would report, not the one above it.
     * When that number is 0 or less, as with stored level 1 during construction, it returns null.
     */
    public final ElementLevel getNextLevel() {
        int levelNumber = this.isConstructing() || this.isUpgrading() ? this.level.getLevelNumber() - 1 : this.level.getLevelNumber();
        if (levelNumber > 0) {
            return this.element.getConfig().getLevel(levelNumber);
        }
        return null;
    }

    public final ElementLevel getCurrentLevel() {
        return this.level;
    }

    public final Point2D getPosition() {
        return this.position;
    }

    /**
     * A tap on the idle warehouse opens the administration window on its stock.
     */
    public final boolean needsAdministration() {
        return this.element.getConfig().isGroup11() && this.isInNormalState() && !this.isProducing();
    }

    public final boolean isRotated() {
        return this.rotated;
    }

    public final int getColor() {
        return ColorTable.getInstance().getColor(this.colorId);
    }

    /**
     * Builds the popup actions as TextRecord codes with localized labels. The first entry depends
     * on the element kind (code 1; 2 or 12; or 3). Then come upgrade 4, destroy 5, move 6, store 8
     * and color 7, and, while building or upgrading, speed-ups 9, 10 and 11; each is added only
     * when its condition holds. The Log calls only print the result.
     */
    public final ArrayList<TextRecord> getSpeedUpActions() {
        ArrayList<TextRecord> actions = new ArrayList<TextRecord>();
        if (this.element.getConfig().isGroup11()) {
            actions.add(new TextRecord(1, LocaleManager.localize("lookAtProduction")));
        } else if (this.element.getConfig().isUpgradable()) {
            if (this.isInNormalState() || this.isProducing()) {
                if (this.element.getConfig().isDisposal()) {
                    actions.add(new TextRecord(12, LocaleManager.localize("disposal")));
                } else {
                    actions.add(new TextRecord(2, LocaleManager.localize("lookAtProduction")));
                }
            }
        } else if (this.element.getConfig().isType22()) {
            actions.add(new TextRecord(3, LocaleManager.localize("toTheGarage")));
        }
        // The next level is found by stored number plus one; at the top level it is null, which
        // suppresses the upgrade action.
        ElementLevel elementLevel = this.element.getConfig().getLevel(this.level.getLevelNumber() + 1);
        // A house or factory may upgrade even while producing, as long as it is not already
        // constructing or upgrading; other elements must be idle.
        if (elementLevel != null && (this.isInNormalState() || (this.element.getConfig().isHouse() || this.element.getConfig().isFactory()) && !this.isUpgrading() && !this.isConstructing()) && this.element.getConfig().getLevel(this.level.getLevelNumber() + 1) != null) {
            // For non-factory elements, the label shows the next level's money cost in place of
            // @?.
            actions.add(new TextRecord(4, !this.element.getConfig().isFactory() ? LocaleManager.localize("popupUpgrade").replace("@?", String.valueOf(elementLevel.getMoney1())) : LocaleManager.localize("toUpgrade")));
        }
        // Destroy and store need more placed buildings of this element than its minimum count;
        // with a minimum of 1, two placed buildings allow it and one does not.
        if ((this.isInNormalState() || (this.element.getConfig().isHouse() || this.element.getConfig().isFactory()) && !this.isUpgrading() && !this.isConstructing()) && UserMap.getInstance().getAdministrationManager().countBuildingsOfType(this.element.getIndex()) > this.element.getConfig().getMinCount()) {
            actions.add(new TextRecord(5, LocaleManager.localize("destroyBuilding")));
        }
        if (this.isInNormalState() || this.isProducing()) {
            actions.add(new TextRecord(6, LocaleManager.localize("popupMove")));
        }
        if ((this.isInNormalState() || (this.element.getConfig().isHouse() || this.element.getConfig().isFactory()) && !this.isUpgrading() && !this.isConstructing()) && UserMap.getInstance().getAdministrationManager().countBuildingsOfType(this.element.getIndex()) > this.element.getConfig().getMinCount()) {
            actions.add(new TextRecord(8, LocaleManager.localize("popupInstore")));
        }
        // The color action needs the global showColors flag and a colorable element.
        if (GameSettings.showColors && (this.isInNormalState() || this.element.getConfig().isHouse() && !this.isUpgrading() && !this.isConstructing()) && this.element.isColorable()) {
            actions.add(new TextRecord(7, LocaleManager.localize("popupColor")));
        }
        Log.d("SpeedUpWindow", "Is construct = " + this.isConstructing() + "; isUpgrade =" + this.isUpgrading());
        if (this.isConstructing() || this.isUpgrading()) {
            actions.add(new TextRecord(9, LocaleManager.localize("popupMakefaster1").replace("@?", String.valueOf(this.level.getX1X()))));
            // The five-times speed-up is offered only when more than 3600 seconds remain.
            if (this.getTimeLeft() > 3600) {
                actions.add(new TextRecord(10, LocaleManager.localize("popupMakefaster5").replace("@?", String.valueOf(this.level.getX5X()))));
            }
            actions.add(new TextRecord(11, LocaleManager.localize("popupMakeImmediatly").replace("@?", String.valueOf(this.level.getXnY()))));
        }
        Log.d("SpeedUpWindow", "size = " + actions.size());
        for (int i = 0; i < actions.size(); ++i) {
            Log.d("SpeedUpWindow", "id = " + actions.get(i).getCode());
        }
        return actions;
    }

    /**
     * Builds an HTML fragment joined with br tags, in this order: the level or upgrade line, the
     * remaining time, the cars in the garage, and what the building produces or contributes. Then
     * come what the next level adds, the energy, ecology and happiness figures, and an idle note.
     * The time spent building the text is logged through BBLog.
     */
    public final String getInfoText() {
        long startTime = System.currentTimeMillis();
        StringBuilder stringBuilder = new StringBuilder();
        if (!this.isUpgrading()) {
            // The level line appears only for elements whose top level is above 1.
            if (this.element.getConfig().getTopLevel().getLevelNumber() > 1) {
                stringBuilder.append("<br>").append(LocaleManager.localize("upgradeLevel").replace("@?", String.valueOf(this.level.getLevelNumber())));
            }
        } else {
            stringBuilder.append("<br>").append(LocaleManager.localize("underUpgrading").replace("@?", TextUtils.bold(String.valueOf(this.level.getLevelNumber()))));
        }
        String timeLeftText = GlobalUtils.converttimer(this.getTimeLeft());
        if (this.isConstructing()) {
            stringBuilder.append("<br>").append(LocaleManager.localize("constructionWillBeContinued").replace("@?", TextUtils.bold(timeLeftText)));
        }
        if (this.isUpgrading()) {
            stringBuilder.append("<br>").append(LocaleManager.localize("upgradeWillBeContinued").replace("@?", TextUtils.bold(timeLeftText)));
        }
        if (this.element.getConfig().isType22() && UserData.getInstance().getCars().getItems().size() > 0) {
            stringBuilder.append("<br><br>").append(LocaleManager.localize("carsInGarageHint")).append("<ul>");
            // Car ids 1 to 5 are checked in turn, and only cars with a positive count are listed.
            for (int i = 1; i <= 5; ++i) {
                int carCount = UserData.getInstance().getCars().countItems(CarManager.getInstance().getCar(i));
                if (carCount <= 0) continue;
                stringBuilder.append("<li><b>").append(CarManager.getInstance().getCar(i).getName()).append(":&nbsp;").append(carCount).append("</b></li>");
            }
            stringBuilder.append("</ul>");
        }
        ArrayList<Resource> resources = this.level.getResources();
        if (resources.size() > 0 && !this.element.getConfig().isHouse() && this.element.getConfig().radiusType == ElementType.PRODUCTION) {
            stringBuilder.append("<br>").append(LocaleManager.localize("produce")).append(" ");
            // The names are joined with commas, and the last one ends with a period.
            for (int i = 0; i < resources.size(); ++i) {
                stringBuilder.append(resources.get(i).getName());
                if (i != resources.size() - 1) {
                    stringBuilder.append(", ");
                    continue;
                }
                stringBuilder.append(".<br>");
            }
        } else if (this.element.getConfig().isHouse()) {
            // Uses the first contribution of the current level, filling the two hint placeholders
            // in order with the output count and the formatted manufacture time. replaceFirst
            // takes a regex, so the question mark is written as [?].
            Contract contract = this.level.getContributions().get(0);
            stringBuilder.append("<br>").append(LocaleManager.localize("houseProduceHint").replaceFirst("@[?]", String.valueOf(contract.outputs.get(0).getCount())).replaceFirst("@[?]", GlobalUtils.converttimer(contract.manufactureTime)));
            // The next level's figures are added only when the building is not upgrading and not
            // at its top level.
            if (!this.isUpgrading() && this.element.getConfig().getTopLevel() != this.level) {
                Contract nextLevelContract = this.element.getConfig().getLevel(this.level.getLevelNumber() + 1).getContributions().get(0);
                stringBuilder.append("<br>").append(LocaleManager.localize("upgradeHouse").replaceFirst("@[?]", String.valueOf(nextLevelContract.outputs.get(0).getCount())).replaceFirst("@[?]", GlobalUtils.converttimer(nextLevelContract.manufactureTime)));
            }
        } else if (this.element.getConfig().radiusType == ElementType.REPAIR_SHOP) {
            stringBuilder.append("<br><br>").append(LocaleManager.localize("repairShopHint")).append("<br>");
        } else if (this.element.getConfig().radiusType == ElementType.GAS_STATION) {
            stringBuilder.append("<br><br>").append(LocaleManager.localize("gasStationHint")).append("<br>");
        }
        if (!this.isUpgrading() && this.element.getConfig().getTopLevel() != this.level) {
            if (this.element.getConfig().isUpgradable()) {
                ArrayList<Contract> newContracts = this.element.getConfig().getLevel(this.level.getLevelNumber() + 1).getNewContributions();
                if (newContracts.size() > 0) {
                    stringBuilder.append("<br>").append(LocaleManager.localize("upgradeDescription")).append("<br>");
                    for (int i = 0; i < newContracts.size(); ++i) {
                        stringBuilder.append(newContracts.get(i).name);
                        if (i != newContracts.size() - 1) {
                            stringBuilder.append(", ");
                            continue;
                        }
                        stringBuilder.append(".");
                    }
                }
            }
            if (this.element.getConfig().isType22()) {
                stringBuilder.append("<br>").append(LocaleManager.localize("upgradeGarage")).append("<br>");
            }
        }
        // The energy, ecology and happiness figures are read from level 1 of the config, whatever
        // the building's current level.
        if (GameSettings.showEnergy && this.element.getConfig().getLevel(1).getPowerProduced() > 0) {
            stringBuilder.append("<br>").append(LocaleManager.localize("ShopEnergyHint").replaceFirst("@[?]", "+" + String.valueOf(this.element.getConfig().getLevel(1).getPowerProduced())));
        }
        if (GameSettings.showEnergy && this.element.getConfig().getLevel(1).getPowerConsumed() > 0) {
            stringBuilder.append("<br>").append(LocaleManager.localize("ShopEnergyHint").replaceFirst("@[?]", String.valueOf(this.element.getConfig().getLevel(1).getPowerConsumed())));
        }
        if (GameSettings.showEcology) {
            // Positive values get a leading plus sign, negative ones already carry a minus, and
            // zero is left out.
            String ecology = String.valueOf(this.element.getConfig().getLevel(1).getEconomy());
            if (this.element.getConfig().getLevel(1).getEconomy() > 0) {
                ecology = "+" + ecology;
            }
            if (!ecology.equals("0")) {
                stringBuilder.append("<br>").append(LocaleManager.localize("ShopEcologyHint").replaceFirst("@[?]", ecology));
            }
        }
        String happiness = String.valueOf(this.element.getConfig().getLevel(1).getHappy());
        if (this.element.getConfig().getLevel(1).getHappy() > 0) {
            happiness = "+" + happiness;
        }
        if (!happiness.equals("0")) {
            stringBuilder.append("<br>").append(LocaleManager.localize("ShopHappinessHint").replaceFirst("@[?]", happiness));
        }
        // Idle upgradable production buildings other than houses get a closing not-busy note.
        if (this.isInNormalState() && this.element.getConfig().isUpgradable() && !this.element.getConfig().isHouse() && this.element.getConfig().radiusType == ElementType.PRODUCTION) {
            stringBuilder.append("<br><br><b>").append(LocaleManager.localize("notBusy")).append("</b>");
        }
        BBLog.DataBaseDebug("time = " + String.valueOf(System.currentTimeMillis() - startTime));
        return stringBuilder.toString();
    }

    /**
     * Never negative: returns 0 once the finish time has passed.
     */
    public final int getTimeLeft() {
        return this.finishTime > GameTimer.getElapsedTime() ? this.finishTime - GameTimer.getElapsedTime() : 0;
    }

    public final int getProgressPercent() {
        int timeLeft = this.getTimeLeft();
        if (timeLeft > 0) {
            // Gives the percent of the level's build time already done; for example, a build time
            // of 600 with 150 seconds left gives 75.
            return Math.round(100.0f - (float) timeLeft / (float) this.level.getBuildTime() * 100.0f);
        }
        return 100;
    }

    public final int getPriorityValue() {
        return this.priority;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\n=============id ").append(this.buildingId).append("=============;\n elem=").append(this.element).append(";\n x=").append(this.position.x).append("; y=").append(this.position.y).append(";\n state=").append(this.state).append("; stime=").append(this.finishTime).append(";\n timeLeft=").append(this.getTimeLeft()).append(";\n level=").append(this.level).append(";\n isUpgrade=").append(this.isUpgrading()).append(";\n isConstruct=").append(this.isConstructing()).append(";\n isNormalState=").append(this.isInNormalState()).append(";\n isProduction=").append(this.isProducing()).append(";\n contractProduction=").append(this.getActiveContract()).append(";\n contractProducted=").append(this.getContractProduced()).append("\n\n");
        return stringBuilder.toString();
    }
}
