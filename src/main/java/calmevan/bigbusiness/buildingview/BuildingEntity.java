/*
 * Keeps the map view of one placed building in step with its PlacedBuilding logic. updateState
 * reads the logic's state (constructing, upgrading, producing, normal, priority value) and chooses
 * a bubble texture, a resource image or a grey frame with a timer. During construction or upgrade
 * it swaps in a substitute sprite, which restoreSprite later undoes. activate, updateMesh and
 * deactivate run placement mode through a BBObjMesh. createLogic, getMoveLogic and getPlaceLogic
 * turn the iso bounds back into a logic position for GameLogic. refresh handles taps, and one
 * static pendingAnimation limits helicopter animations to one at a time across all buildings.
 */
package calmevan.bigbusiness.buildingview;

import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import com.calmevan.network.bank.billing.BillingStats;
import com.calmevan.network.levels.AchievementManager;
import com.calmevan.network.sales.Sales;

import java.util.ArrayList;
import java.util.Random;
import java.util.TreeMap;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.objects.DropType;
import calmevan.bigbusiness.objects.ItemDrop;
import calmevan.bigbusiness.objects.PlacedObject;
import calmevan.bigbusiness.helicopter.Helicopter;
import calmevan.bigbusiness.traffic.CarView;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.dispatch.EventDispatcher;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.OperationResult;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.gamelogic.model.cars.CarManager;
import calmevan.bigbusiness.gamelogic.model.cars.CarType;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionItem;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionSlot;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.map.CityScene;
import calmevan.bigbusiness.map.GameTouchHandler;
import calmevan.bigbusiness.map.TileMap;
import calmevan.bigbusiness.power.grid.PowerNode;
import calmevan.bigbusiness.sound.SoundEffect;
import calmevan.bigbusiness.sound.SoundManager;
import calmevan.bigbusiness.texture.TextureCache;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.bigbusiness.utils.GlobalUtils;
import calmevan.bigbusiness.utils.iso.BBObjMesh;
import calmevan.bigbusiness.utils.iso.BBPathMesh;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.map.tile.Tile;
import calmevan.isoandengine.utils.FontHolder;
import calmevan.isoandengine.utils.iso.IsoRect;
import calmevan.isoandengine.utils.iso.Point2D;

import org.anddev.andengine.collision.RectangularShapeCollisionChecker;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.ColorUtils;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.path.Point;

public final class BuildingEntity extends PlacedObject {
    private BBObjMesh mesh;
    private int level;
    /**
     * updated holds the last mesh.Update result, and active is true only between activate and
     * deactivate.
     */
    private boolean updated, active;
    /**
     * Set when refresh starts a helicopter and cleared by resume. While it is set, updateState
     * shows only the waiting bubble.
     */
    boolean animating;
    Point offset;
    /**
     * bubbleName is the texture under "other/" that createSprite draws, and hide sets it to null.
     * currentBubble keeps the last name passed to setBubble even after a hide, so refresh can pick
     * the collection roll.
     */
    private String bubbleName, currentBubble;
    /**
     * Non-null only while the substitute sprite from showBubbleSprite is shown. It then holds the
     * real building sprite.
     */
    private BuildingSprite savedSprite;
    protected Element gameObject;
    /**
     * Icon views keyed by car type id, filled in updateState.
     */
    private TreeMap<Integer, CarView> resourceIcons;
    PlacedBuilding logic;
    private ArrayList<AnimSprite> animSprites = new ArrayList<AnimSprite>();
    /**
     * Selects the grey timer frame in createSprite and the child tint in update. It is also set by
     * showPointer.
     */
    boolean fromIdle;

    /**
     * Builds a view with no logic, so computeLevel gives 1. Registration is skipped, and a null
     * element builds no sprite at all.
     */
    public BuildingEntity(Element GameObject, Point2D pos) {
        gameObject = GameObject;
        skipRegistration = true;

        if (gameObject != null)
            initPosition(pos);
    }

    /**
     * The logic's rotation becomes the enabled flag, which drives sprite flipping. With null logic
     * the method returns before gameObject is set.
     */
    public BuildingEntity(PlacedBuilding logic, boolean skipRegistration) {
        this.logic = logic;
        this.skipRegistration = skipRegistration;

        if (this.logic == null) return;

        super.setEnabled(logic.isRotated());
        gameObject = logic.getElement();
        initPosition(logic.getPosition());
    }

    /**
     * Lets refresh start the next helicopter.
     */
    static void clearPendingAnimation() {
        pendingAnimation = null;
    }

    /**
     * The whole body is wrapped in a try, so any Exception is logged and swallowed. Null or
     * blocked logic removes the building from the scene through finalize.
     */
    public final void updateState() {
    	try{
        if (logic != null && !logic.isBlocked()) {
            if (animating)
                setBubble("bubble/waiting.png");
            else if (!isBlocked()) {
                // This branch runs when no tile of the building is in the map's connected set. The
                // no-road bubble appears only from tutorial step 8 on.
                if (UserData.getInstance().getTutor() >= 8)
                    setBubble("bubble/no_road.png");

                if (!logic.isConstructing() && !logic.isUpgrading()) {
                    if (logic.isProducing() || logic.isInNormalState())
                        restoreSprite();
                }
                else showBubbleSprite();

                // An idle-configured building in normal state has its animations cleared. In any
                // other state they are rebuilt for the computed level.
                if (logic.isInNormalState() && logic.getElement().getConfig().isIdle()) ((BuildingSprite) getSprite()).clearAnimations();
                else ((BuildingSprite)getSprite()).createAnimations(computeLevel());
            }
            else {
                // Once connected, a leftover no-road bubble is dropped.
                if (bubbleName != null && bubbleName.equals("bubble/no_road.png"))
                    hide();


                // Only priority value 0 gets these state bubbles; animateState sets the bubbles
                // for values 1 and 2.
                if (logic != null && logic.getPriorityValue() == 0) {
                    if (getSprite() != null) ((BuildingSprite) getSprite()).updateBaseColor();
                    if (logic.isConstructing()) {
                        showBubbleSprite();

                        // setBubble also attaches a countdown bar for the building and upgrade
                        // names.
                        setBubble("bubble/building.png");
                    }
                    else if (logic.isUpgrading()) {
                        showBubbleSprite();

                        setBubble("bubble/upgrade.png");
                    }
                    else if (logic.isProducing()) {
                        restoreSprite();

                        if (!pointing) {
                            hide();

                            ((BuildingSprite)getSprite()).createAnimations(computeLevel());

                            // Non-people producers show the produced resource's image.
                            // fromIdle makes createSprite build the grey frame with a timer bar.
                            if (!logic.getElement().getConfig().hasSpecial()) {
                                // Despite its name, count holds the id of the produced resource.
                                int count = logic.getProductionItem().getResource().getId();

                                if (!pointing) {
                                    fromIdle = true;

                                    // hide clears bubbleName, so show falls through to the
                                    // fromIdle branch of createSprite.
                                    if (isShown() && bubbleName != null) hide();

                                    // resourceIndex picks the texture "resources/res_<id>.jpg".
                                    resourceIndex = count;
                                    show();
                                }
                            }
                        }
                    }
                    else if (logic.isInNormalState()) {
                        restoreSprite();

                        // A produced contract means output is waiting to be collected.
                        if (logic.getContractProduced() != null) {
                            hide();

                            if (logic.getElement().getConfig().hasSpecial()) {
                                // People-type output shows a bubble only from tutorial step 7 on.
                                if (UserData.getInstance().getTutor() >= 7) {
                                    resourceIndex = logic.getProducedItem().getResource().getId();

                                    setBubble("bubble/people_ready.png");
                                    startBobbing(5, 5);
                                }
                            }
                            else if (logic.getElement().getConfig().isFirstResourceSpecial()) {
                                resourceIndex = logic.getProducedItem().getResource().getId();

                                setBubble("bubble/money_ready.png");
                                startBobbing(5, 5);
                            }
                            else {
                                // An autosale item always shows image 3, the money. Otherwise the
                                // resource's own image is shown and startTime restarts.
                                if(logic.getProducedItem().getResource().isAutosale()){
                                    setDisplayImage(3);
                                }
                                else {
                                    setDisplayImage(logic.getProducedItem().getResource().getId());
                                    startTime = GameTimer.getElapsedTime();
                                }
                                startBobbing(5, 5);
                            }
                        }
                        else if (logic.isProductionAvailable())
                            setBubble("bubble/sell.png");
                        else if (logic.getElement().getConfig().isIdle()) {
                            if (!logic.getElement().getConfig().isEntertainment())
                                setBubble("bubble/zzz.png");
                            else
                                setBubble("bubble/zzz_shop.png");
                        }
                        else if (!pointing)
                            hide();

                        // Levels pair up unless the first resource is special. A logic level of 3
                        // gives (3+1)/2 = 2, so the sprite reloads only when that pair changes.
                        int newLevel = computeLevel();
                        if (newLevel != level) {
                            refreshLevel();

                            // Reposition and flip again after loadLevel replaces the graphics.
                            setMapPosition(isoBounds.origin);
                            ((BuildingSprite) getSprite()).setFlipped(isEnabled());
                        }
                    }

                    if (logic.isInNormalState() && logic.getElement().getConfig().isIdle()) ((BuildingSprite) getSprite()).clearAnimations();
                    else ((BuildingSprite)getSprite()).createAnimations(computeLevel());
                }
            }

            // Only element index 22 gets the icon row, and not while the substitute sprite is
            // shown.
            if (gameObject.getIndex() == 22 && savedSprite == null) {
                if (resourceIcons == null) resourceIcons = new TreeMap<Integer, CarView>();

                for (int i = 1; i <= CarType.OILCAR.getId(); i++) {
                    CarType carType = CarType.fromId(i);
                    int count = UserData.getInstance().getCars().countItems(CarManager.getInstance().getCar(carType.getId())); // Получаем количество

                    if (count > 0) {
                        // x = id*15 - 25, so id 2 gives 5. y starts from the upgrade sprite's base
                        // height minus its top offset, minus 136, plus id*8.
                        Point offset = new Point(carType.getId() * 15 - 25, (int)(((BuildingSprite) getSprite()).getUpgradeSprite().getBaseHeight() - ((BuildingSprite) getSprite()).getUpgradeSprite().getOffset().top) - 136 + (carType.getId() * 8));

                        if (isEnabled())
                            offset.x = (int)(((BuildingSprite) getSprite()).getWidth() - offset.x - 67);

                        // A key mapped to null is dropped so that a fresh view is built below.
                        if (resourceIcons.containsKey(carType.getId()) && resourceIcons.get(carType.getId()) == null) resourceIcons.remove(carType.getId());

                        if (!resourceIcons.containsKey(carType.getId())) {
                            CarView resourceIconTier = new CarView(offset, carType.getCode(), isEnabled());
                            resourceIconTier.setCount(count);
                            // The z index equals the type id, so sortChildren stacks the icons in
                            // id order.
                            resourceIconTier.setZIndex(carType.getId());
                            sprite.attachChild(resourceIconTier);
                            sprite.sortChildren();
                            resourceIcons.put(carType.getId(), resourceIconTier);
                        }
                        else {
                            // An existing view is re-parented and refreshed rather than rebuilt.
                            resourceIcons.get(carType.getId()).setParent(sprite);
                            resourceIcons.get(carType.getId()).setPosition(offset);
                            resourceIcons.get(carType.getId()).setFlipped(isEnabled());
                            resourceIcons.get(carType.getId()).setCount(count);
                        }
                    }
                    else if (resourceIcons.containsKey(carType.getId())) {
                        // A count of zero removes that type's icon.
                        sprite.detachChild(resourceIcons.get(carType.getId()));
                        resourceIcons.remove(carType.getId());
                    }
                }
            }

            // Recolor everything for the current zoom scale.
            update(((CityScene)GameActivity.getInstance().getLevel()).getZoomScale());

            if (BigBusinessActivity.getInstance().getFriendSession() != null)
                setBubble(Sales.getRandom().nextBoolean() ? "bubble/clean.png" : "bubble/repair.png");
        }
        else try {
            // finalize removes the building from the scene, detaches the saved sprite and
            // finalizes the mesh.
            finalize();
        }
        catch (Throwable t) {
            BBLog.Error(t);
        }
    	}catch(Exception e){
    		Log.e("DD", "error", e);
    	}
    }

    private void refreshLevel() {
        // Clears the icon map and stores the new level while loading it.
        if (resourceIcons != null) resourceIcons.clear();
        ((BuildingSprite)getSprite()).loadLevel(level = computeLevel());
    }

    private void showBubbleSprite() {
    	try{
        // The guard makes repeated calls do nothing while the substitute is up.
        if (savedSprite == null) {
            getSprite().setVisible(false);

            savedSprite = (BuildingSprite)getSprite();

            // The substitute comes from element 4 and is loaded at the level given by this
            // element's position x. It inherits the hidden sprite's z index and screen position.
            sprite = new BuildingSprite(this, ElementTable.getInstance().getElement(4));
            BuildingSprite sprite = (BuildingSprite)getSprite();

            sprite.loadLevel(gameObject.getPosition().x);
            sprite.setCullingEnabled(true);
            sprite.setZIndex(savedSprite.getZIndex());
            sprite.setPosition(getScreenPosition());

            getLayer().attachChild(getSprite());
            getLayer().sortChildren();

            // The bubble is rebuilt because createSprite reads its offset from the current
            // sprite's upgrade sprite.
            if (isShown()) {
                hide();
                show();
            }
        }
        }catch(Exception e){
        		Log.e("DD", "error", e);
        	}
    }

    private void restoreSprite() {
        if (savedSprite != null) {
            getSprite().detachSelf();

            sprite = savedSprite;
            getSprite().setVisible(true);

            sprite.setZIndex(savedSprite.getZIndex());
            getLayer().sortChildren();

            savedSprite = null;

            if (isShown()) {
                // hide nulls bubbleName, so the name is saved and put back before show rebuilds
                // the bubble on the real sprite.
                final String bubbleName = this.bubbleName;
                hide();
                this.bubbleName = bubbleName;
                show();
            }
        }
    }

    // Cuts one 39x39 quarter out of the resource texture
    static BaseRectangle createResourceQuarter(BuildingEntity entity, int quarter) {
        TextureRegion region = TextureCache.getRegion("resources/res_" + entity.resourceIndex + ".jpg").clone();
        region.setWidth(39);
        region.setHeight(39);

        // Quarter 0 gives corner (39,0), quarter 1 gives (39,39), quarter 2 gives (0,39) and
        // quarter 3 gives (0,0). The sprite is placed at the same corner it samples.
        Point corner = new Point(quarter > 1 ? 0 : 39, (quarter + 1) % 4 <= 1 ? 0 : 39);
        region.setTexturePosition(corner.x, corner.y);

        return new Sprite(corner.x, corner.y, 39, 39, region);
    }

    long startTime = 0;
    long lastCollectTime = 0;
    /**
     * A translucent black bar with the remaining time. A TimerCallback updates it every 1000 ms
     * and runs onFinish, which may be null.
     */
    private Rectangle createTimerBar(final float patchLevel, float width, float height, final Runnable onFinish) {
        // The bar's top sits at patchLevel, 4 px from the left.
        final Rectangle patch = new Rectangle(4, patchLevel, width, height);
        patch.setColor(Color.BLACK);
        patch.setAlpha(0.5f);

        // Width 36 gives x = -30 - 15 = -45. Width 32 gives -30 - 16.875 = -46.875.
        final float textX = -30 - 15 * (36 / width);

        final ChangeableText timerText = new ChangeableText(textX, -14, FontHolder.getFont(), GlobalUtils.ConvertTimerShort(logic.getTimeLeft()), HorizontalAlign.CENTER, 8);

        timerText.setColor(Color.WHITE);
        // The text scale grows with width: 0.27 at width 36 and 0.24 at width 32.
        timerText.setScale(0.27f * (width / 36));

        GameTimer.getTimer().scheduleInfinite(new TimerCallback(this, timerText, textX, onFinish, patch), 1000);

        patch.attachChild(timerText);
        return patch;
    }

    private void setBubble(String name) {
        // Returns without change in a friend session for unselected priority-0 buildings, and
        // while pointing for every name except the waiting bubble.
        if ((BigBusinessActivity.getInstance().getFriendSession() != null && logic.getPriorityValue() == 0 && !logic.isSelected()) || (pointing && name != "bubble/waiting.png")) return;

        // Hides only when the name changes or nothing was set. show then rebuilds the bubble from
        // bubbleName.
        if (bubbleName == null || (bubbleName != null && !bubbleName.equals(name))) hide();
        bubbleName = name; // Закрыть предыдущий и открыть новый
        currentBubble = name;
        show();

        if (name == "bubble/building.png" || name == "bubble/upgrade.png") {
            // Добавить время до конца строительства
            if (bubbleSprite != null) bubbleSprite.attachChild(createTimerBar(37, 32, 9, null));
        }
    }

    /**
     * Clearing fromIdle makes createSprite build the back frame around resourceIndex instead of
     * the grey timer frame.
     */
    private void setDisplayImage(int index) {
        fromIdle = false;

        if (isShown() && bubbleName != null) hide();

        resourceIndex = index;
        show(); // Загрузить новый ресурс
    }

    public void initPosition(Point2D pos) {
        // The origin is pos minus the element position plus (1,1). For example, pos (10,10) with
        // element position (2,3) gives (9,8). createLogic, getMoveLogic and getPlaceLogic invert
        // this.
        isoBounds = new IsoRect(new Point2D(pos).subtract(gameObject.getPosition()).add(Point2D.ONE), gameObject.getPosition());

        // Screen offset from the origin tile to pos, moved down by one tile height.
        offset = pos.toScreen().minus(isoBounds.origin.toPointIso().toScreen()).plus(new Point(0, Tile.TILE_SIZE.y));

        try {
            sprite = new BuildingSprite(this);
            refreshLevel();
        } catch (Exception e) {
            BBLog.Error("On Load BBStaticObj " + gameObject.getIndex(), e);
            return;
        }

        BuildingSprite sprite = (BuildingSprite)getSprite();

        sprite.setCullingEnabled(true);
        sprite.setCullingUpdateEnabled(true);
        sprite.setFlipped(isEnabled());

        getLayer().attachChild(getSprite());

        setMapPosition(getIsoBounds().origin);

        // The placement mesh stays hidden until activate.
        mesh = new BBObjMesh(isoBounds, TextureCache.getRegion("other/tile.png"));
        mesh.setPathMesh(new BBPathMesh(this));
        mesh.setVisible(false);

        update(((CityScene)GameActivity.getInstance().getLevel()).getZoomScale());
    }

    @Override
    public void hide() {
        super.hide();

        // Nulling the name lets the next show build a resource or pointer frame instead of a
        // bubble.
        bubbleName = null;
    }

    /**
     * Enters placement mode. Because active is set first, setZIndex(10000) passes 20000 to the
     * super call. Alpha is 0.5 when mesh.Update succeeds, else 0.2.
     */
    public void activate() {
        if (!active) {
            hide();

            skipRegistration = true;

            // Placement always uses the real sprite, without animations.
            restoreSprite();
            ((BuildingSprite)getSprite()).clearAnimations();

            // Очистить иконки ресурсов
            if (gameObject.getIndex() == 22) {
                // Car icons are detached so they do not follow the building while it is moved.
                for (Entity entity : resourceIcons.values())
                    sprite.detachChild(entity);

                resourceIcons.clear();
            }

            // The building leaves the level's object list while it is being placed.
            GameActivity.getInstance().getLevel().getObjectList().remove(this);

            active = true;

            setZIndex(10000);
            getLayer().sortChildren();

            mesh.setVisible(true);

            updated = mesh.Update(this);
            ((BuildingSprite)getSprite()).setAlphaAll(updated ? 0.5f : 0.2f);
        }
    }

    public void deactivate() {
    	try{
        if (active) {
            // Registration resumes only when placement mode ends.
            skipRegistration = false;

            active = false;
            ((BuildingSprite)getSprite()).setAlphaAll(1.0f);
            setMapPosition(isoBounds.origin);

            mesh.setVisible(false);

            CityScene level = (CityScene)GameActivity.getInstance().getLevel();
            // Element index 41 makes the HUD recompute connected tiles and refresh every building.
            if (gameObject.getIndex() == 41) {
                level.getHud().updateConnectedTiles();
                level.refreshBuildings();
            }
        }
        }catch(Exception e){
        		Log.e("DD", "error", e);
        	}
    }

    /**
     * Maps each path point into map space. Flipped points swap x and y, then shift by origin minus
     * (1,1). For example, path (1,2) at origin (5,5) flipped gives (6,5). Points already in values
     * are skipped by a linear scan, and values is appended to and returned.
     */
    public ArrayList<Point2D> collectTiles(boolean bFlipped, ArrayList<Point2D> values) {
        for (Point2D p : gameObject.getPath()) {
            p = new Point2D(bFlipped ? p.y : p.x, bFlipped ? p.x : p.y).subtract(Point2D.ONE).add(getIsoBounds().origin);

            boolean add = true;
            for (Point2D v : values) {
                if (v.equals(p)) {
                    add = false;
                    break;
                }
            }

            if (add) values.add(p);
        }

        return values;
    }

    /**
     * On success this stores the returned PlacedBuilding, registers the view with the scene and
     * records a billing event. Otherwise it only logs the status.
     */
    public OperationResult createLogic(MoneyType type) {
        Point2D pos = new Point2D(isoBounds.origin).add(gameObject.getPosition()).subtract(Point2D.ONE);

        OperationResult result = GameLogic.getInstance().placeObject(gameObject, pos.x, pos.y, isEnabled(), type);

        if (result.getStatus() == "success") {
        	logic = (PlacedBuilding)result.getPayload();
            ((CityScene)GameActivity.getInstance().getLevel()).registerBuilding(this);

            BillingStats.addElementEvent(gameObject, type);
        }
        else BBLog.GameLogicDebug("can't create object " + result.getStatus());

        return result;
    }

    public void animateState() {
        // The priority value picks the effect. 0 clears the helicopter sprites and hides the
        // bubble. 1 adds a looping sprite per footprint tile plus a fire bubble and alarm. 2 shows
        // a cure bubble and alarm. Any other value does nothing.
        switch (logic.getPriorityValue()) {
        case 0:
        	for (AnimSprite sprite : animSprites) {
                sprite.clearEntityModifiers();
                sprite.detachSelf();
            }

            animSprites.clear();

            hide();
        	break;
        case 1:
        	if (sprite != null) {
                Random random = new Random();

                for (int i = isoBounds.origin.x ; i < isoBounds.right() ; i++) {
                    for (int j = isoBounds.origin.y ; j < isoBounds.bottom() ; j++) {
                        // Each tile's screen point is made relative to the building sprite and
                        // shifted by (-10,-102).
                        Point p =  new Point2D(i, j).toScreen().minus(getSprite().getPosition()).plus(new Point(-10, -102));
                        final AnimSprite sprite = new AnimSprite(p, "other/anim/anim_heli");

                        animSprites.add(sprite);

                        // Each sprite starts its loop after a random delay under 800 ms, which
                        // staggers the tiles.
                        GameTimer.getTimer().scheduleDelayed(new HeliCallback(this, sprite), random.nextInt(800));

                        sprite.setManaged(true);
                        this.sprite.attachChild(sprite);
                    }
                }
            }

            setBubble("bubble/fire.png");
            SoundManager.loadSound(SoundEffect.FIRE_ALARM);
        	break;
        case 2:
        	setBubble("bubble/cure.png");
            SoundManager.loadSound(SoundEffect.FIRE_ALARM);
            break;
        default:
            break;
        }
    }

    @Override
    public void update(final float scaleRatio) {
        // Every tint below blends the same two colors by scaleRatio.
        if (getSprite() != null) ((BuildingSprite)getSprite()).updateColors(scaleRatio);

        // A bubble gets the color directly. A pointer in fromIdle mode colors only the bubble
        // sprite, otherwise tint is used.
        if (bubbleName != null) bubbleSprite.setColor(ColorUtils.BlendColor(0xff4d4d66, Color.WHITE, scaleRatio));
        else if (pointing) {
            if (bubbleSprite != null) {
                if (fromIdle) bubbleSprite.setColor(ColorUtils.BlendColor(0xff4d4d66, Color.WHITE, scaleRatio));
                else tint(ColorUtils.BlendColor(0xff4d4d66, Color.WHITE, scaleRatio));
            }
        }
        else {
            if (fromIdle) tintChildren(ColorUtils.BlendColor(0xff4d4d66, Color.WHITE, scaleRatio));
            else tint(ColorUtils.BlendColor(0xff4d4d66, Color.WHITE, scaleRatio));
        }

        if (resourceIcons != null) for (CarView tierView : resourceIcons.values()) tierView.setTint(scaleRatio);
    }

    @Override
    protected void startBobbing(float smoothness, float amplitude) {
        // While pointing, the bubble bobs from its current Y with a top scale center, but only
        // when shown. Otherwise the superclass bobbing runs.
        if (pointing) {
            if (isShown()) {
                float startY = bubbleSprite.getY();
                bubbleSprite.setScaleCenterY(0.0f);
                bubbleSprite.registerUpdateHandler(updateHandler = new BobbingHandler(this, smoothness, startY, amplitude));
            }
        }
        else super.startBobbing(smoothness, amplitude);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The flip follows the enabled flag. Outside placement mode the state is refreshed too.
        super.setEnabled(enabled);

        ((BuildingSprite)getSprite()).setFlipped(isEnabled());
        if (!active)
            updateState();
    }

    @Override
    public boolean contains(Point p) {
        if (sprite != null) {
            // The selected building is hit-tested with the collision checker on its upgrade
            // sprite, and others with that sprite's own contains. A miss then falls back to the
            // bubble.
            if (this == ((GameTouchHandler)GameActivity.getInstance().getLevel().getTouchController()).selected) {
                if (RectangularShapeCollisionChecker.checkContains(((BuildingSprite) getSprite()).getUpgradeSprite(), p.x, p.y))
                    return true;
            }
            else if (((BuildingSprite) getSprite()).getUpgradeSprite().contains(p.x, p.y)) return true;

            if (bubbleSprite != null) return bubbleSprite.contains(p.x, p.y);
        }

        return false;
    }
    
    @Override
    public void setZIndex(int newZIndex) {
        // In placement mode 10000 is added, so activate's setZIndex(10000) stores 20000.
        super.setZIndex(newZIndex + (active ? 10000 : 0));
    }

    @Override
    public void showPointer() {
        // fromIdle is true only when no contract output is waiting.
        fromIdle = logic.getContractProduced() == null;

        super.showPointer();

        ((GameTouchHandler)GameActivity.getInstance().getLevel().getTouchController()).pendingActions.add(this);
    }

    @Override
    protected BaseRectangle createSprite() {
        BaseRectangle sprite;

        // The bubble image sits at the upgrade sprite's offset.
        if (bubbleName != null) {
            Rect offset = ((BuildingSprite)getSprite()).getUpgradeSprite().getOffset();
            sprite = new Sprite(offset.left, offset.top, TextureCache.getRegion("other/" + bubbleName));
        }
        else if (pointing) {
            // The default pointer is used when fromIdle is set or the tutorial is off. Otherwise a
            // pointer frame is used.
            if (fromIdle || !UserData.getInstance().isTutorActive()) sprite = super.createSprite();
            else sprite = createPointerFrame();
        }
        else if (fromIdle) {
            // A transparent 44x58 frame holds the grey resource at scale 0.49, the back image and
            // a 36x10 timer bar. ChildrenAttacher is passed as the bar's onFinish.
            final Rectangle frame = new Rectangle(0, 0, 44, 58);
            sprite = frame;

            final Sprite resourceSprite = new Sprite(-17, -17, TextureCache.getGrayscaleRegion("resources/res_" + resourceIndex + ".jpg"));

            resourceSprite.setScale(0.49f);

            final Sprite back = new Sprite(0, 0, TextureCache.getRegion("other/bubble/resources_back.png"));
            final Rectangle timerBar = createTimerBar(31, 36, 10, new ChildrenAttacher(this, resourceSprite));

            frame.setAlpha(0.0f);
            frame.attachChild(resourceSprite);
            frame.attachChild(back);
            frame.attachChild(timerBar);
        }
        else sprite = createBackFrame();

        return sprite;
    }

    @Override
    public void show() {
        // The same friend-session filter as setBubble applies to every show.
        if (BigBusinessActivity.getInstance().getFriendSession() != null && logic.getPriorityValue() == 0 && !logic.isSelected()) return;
        super.show();
    }

    @Override
    public void finalize() throws Throwable {
        ((CityScene)GameActivity.getInstance().getLevel()).removeBuilding(this);

        if (savedSprite != null) getLayer().detachChild(savedSprite);

        if (mesh != null) mesh.finalize();

        super.finalize();
    }

    @Override
    public void refresh() {
        // In a friend session only priority-0 buildings take this branch, and it always returns.
        // When the building is selected, the visit adds 1 exp, calls spendMoney1(100), drops exp
        // and money items and rolls collection 8 for the clean bubble or 9 otherwise. It then
        // syncs the friend data and deselects the building.
        if (BigBusinessActivity.getInstance().getFriendSession() != null && logic.getPriorityValue() == 0) {
            if (logic.isSelected()) {
                UserData.getInstance().addExp(1);
                UserData.getInstance().spendMoney1(100);
                UserData.getInstance().save();

                new ItemDrop(new Point2D(logic.getPosition()).subtract(logic.getElement().getPosition()).add(Point2D.ONE).toScreen(), 1, DropType.EXP);
                new ItemDrop(new Point2D(logic.getPosition()).subtract(logic.getElement().getPosition()).add(Point2D.ONE).toScreen(), 30, DropType.MONEY);
                StandardHud.getInstance().experienceUpdate(UserData.getInstance().getExp());
                StandardHud.getInstance().moneyUpdate(UserData.getInstance().getMoney1());
                CollectionItem ci = UserData.getInstance().getCollections().rollCollection(null, currentBubble == "bubble/clean.png" ? 8 : 9);

                if (ci != null) EventDispatcher.getInstance().dispatch(2, new CollectionSlot(ci, logic));

                BigBusinessActivity.getInstance().getFriendSession().updateFriendData(false);

                logic.setSelected(false);

                hide();
                AchievementManager.addProgress(34, 1);
            }

            return;
        }

        if (!animating) {
            // While the tutorial is active, only the pointed building reacts.
            if (UserData.getInstance().isTutorActive() && !pointing) return;

            if (pointing) hidePointer();

            // Priority 0 collects on the UI thread. Otherwise a helicopter starts only if none is
            // pending, using element 9998 for priority 1 and 9999 for others.
            if (logic.getPriorityValue() == 0) BigBusinessActivity.getInstance().runOnUiThread(new CollectAction(this));
            else if (pendingAnimation == null) {
            	// проигрываем анимацию
                animating = true;

                // With animating set, updateState shows the waiting bubble.
                updateState();

                pendingAnimation = new Helicopter(ElementTable.getInstance().getElement(logic.getPriorityValue() == 1 ? 9998 : 9999));

                // FinalizeTask runs when the helicopter reaches this building.
                pendingAnimation.flyTo(this, new FinalizeTask(this));
                if(BigBusinessActivity.getInstance().hasFriendSession())hide();
            }

            // The click plays even when another helicopter is already pending.
            SoundManager.loadSound(SoundEffect.CLICK);
        }
    }

    /**
     * Shared by all buildings. It is non-null while a helicopter is in flight, and
     * clearPendingAnimation resets it.
     */
    static Helicopter pendingAnimation = null;

    /**
     * Re-checks placement validity while moving. Alpha is 0.5 when valid and 0.2 when not.
     */
    public void updateMesh() {
        if (active) {
            updated = mesh.Update(this);
            ((BuildingSprite)getSprite()).setAlphaAll(updated ? 0.5f : 0.2f);
        }
    }

    public BuildingSprite getSprite3() { return (BuildingSprite)getSprite(); }

    /**
     * The shown level counted from 0.
     */
    public int getStage() { return level - 1; }

    public BBObjMesh getMesh() { return mesh; }

    public Element getGameObject() { return gameObject; }

    public PlacedBuilding getLogic() { return logic; }

    /**
     * Ends the helicopter wait and redraws the state.
     */
    public void resume() {
        animating = false;

        updateState();
    }

    public void restoreLevel() {
        if (logic == null)
            return;
        // Uses the stored level rather than recomputing it, and skips idle buildings in normal
        // state.
        if ((logic.isProducing() || !logic.isInNormalState() || !logic.getElement().getConfig().isIdle())) ((BuildingSprite)getSprite()).createAnimations(level);
    }

    public void resetSprite() {
        ((BuildingSprite)getSprite()).clearAnimations();
    }

    public OperationResult getMoveLogic() {
        Point2D pos = new Point2D(isoBounds.origin).add(gameObject.getPosition()).subtract(Point2D.ONE);

        // Calls placeFromStore with the logic position derived from the origin.
        return GameLogic.getInstance().placeFromStore(logic, pos, isEnabled());
    }

    public OperationResult getPlaceLogic() {
        Point2D pos = new Point2D(isoBounds.origin).add(gameObject.getPosition()).subtract(Point2D.ONE);

        // Calls moveObject with the same derived position.
        return GameLogic.getInstance().moveObject(logic, pos, isEnabled());
    }

    @Override
    public String toString() { return String.valueOf(gameObject.getName()) + getIsoBounds(); }

    public boolean isUpdated() { return updated; }

    /**
     * True when the path is empty or any tile touches the map's connected set. updateState treats
     * false as having no road.
     */
    public boolean isBlocked() {
        TileMap map = (TileMap)GameActivity.getInstance().getLevel().getTileMap();
        if (gameObject.getPath().isEmpty()) return true;
        else {
            for (Point2D p : getTiles()) {
                if (map.getConnectedTiles().containsKey(map.tileAt(p))) {
                    return true;
                }
            }
        }

        return false;
    }

    public ArrayList<Point2D> getTiles() { return collectTiles(isEnabled(), new ArrayList<Point2D>()); }

    /**
     * Returns the outlet point of the first powered PowerNode under the building's tiles, or null
     * when none is powered.
     */
    public Point2D findServiceTile() {
        // Обойти все тайлы
        for (Point2D p : getTiles()) {
            PowerNode pn = (PowerNode)GameActivity.getInstance().getLevel().getTileMap().getTileAt(p);
            if (pn != null) if (pn.getState().isPowered()) return pn.getOutletPoint();
        }

        return null;
    }

    public int computeLevel() {
        int number = 1;

        if (!gameObject.getConfig().isFirstResourceSpecial()) {
            // Logic levels 1 and 2 give 1, 3 gives 2, and 5 and above give 3 after the cap. With
            // no logic the result stays 1.
            if (logic != null) number = (logic.getCurrentLevel().getLevelNumber() + 1) / 2;
            number = Math.min(number, 3);
        }
        else if (logic != null) number = logic.getCurrentLevel().getLevelNumber();

        return number;
    }
}
