package com.calmevan.network.balloons;

import com.calmevan.network.sales.Sales;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.objects.DropType;
import calmevan.bigbusiness.objects.ItemDrop;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.texture.TextureCache;

import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Animated air balloon sprite that drifts around the map.
 *
 * Spawns at the map center, animates a float cycle (7 frames
 * at 250ms each), and drifts to nearby random positions using
 * {@link BalloonMoveModifier}.
 *
 * @see BalloonMoveModifier
 */
public final class BalloonSprite extends AnimatedSprite {

	private static BalloonSprite instance;
	private IEntityModifier moveModifier;

	/**
	 * The two floats become the frame width and height; the position starts at 0,0 and is set
	 * after attaching.
	 */
	private BalloonSprite(final float p_pX, final float p_pY, final TiledTextureRegion p_pTextureRegion) {
		super(0, 0, p_pX, p_pY, p_pTextureRegion);
	}

	/**
	 * Spawns a balloon at the map center if none exists.
	 */
	public static void spawn() {
		//анимация
		if (instance == null) {
			TiledTextureRegion balloonregion = TextureCache.getTiledRegion("other/anim/air_baloons");
			// The frame is half the region's width and a quarter of its height, e.g. a 512×1024
			// region gives 256×256 frames.
			instance = new BalloonSprite(balloonregion.getWidth() / 2, balloonregion.getHeight() / 4, balloonregion);
			BigBusinessActivity.getInstance().getGameScene().getWorldLayer().attachChild(instance);
			instance.setPosition(BigBusinessActivity.getInstance().getCamera().getCenterX(), BigBusinessActivity.getInstance().getCamera().getCenterY());
			// The modifier is created after setPosition, so the first drift starts from the map
			// center.
			instance.registerEntityModifier(instance.createMoveModifier());
			// The seven frames form a 1750 ms cycle; a loop count of Integer.MAX_VALUE keeps it
			// running.
			instance.animate(
					new long[]{250, 250, 250, 250, 250, 250, 250},
					new int[]{0, 2, 4, 6, 4, 2, 0},
					Integer.MAX_VALUE);
		}
	}

	/**
	 * Returns the current balloon sprite instance (null = no balloon).
	 */
	public static BalloonSprite getInstance() {
		return instance;
	}

	/**
	 * Creates a drift animation to a new nearby position.
	 * Coordinates outside the map bounding rectangle fall back to its minimum.
	 */
	final IEntityModifier createMoveModifier() {
		float mapminx = BigBusinessActivity.getInstance().getCamera().getCenterX() - BigBusinessActivity.getInstance().getCamera().getWidth() / 2f;
		// The offset is -150 to +149 on each axis, since nextInt(300) gives 0 to 299.
		float x = getX() + Sales.getRandom().nextInt(300) - 150f;
		if (!(x > mapminx)) {
			x = mapminx;
		}
		// For example, with width 1000 and minimum 0, a target of 1040 becomes 0, not 1000.
		if (!(x < mapminx + BigBusinessActivity.getInstance().getCamera().getWidth())) {
			x = mapminx;
		}

		float mapminy = BigBusinessActivity.getInstance().getCamera().getCenterY() - BigBusinessActivity.getInstance().getCamera().getHeight() / 2f;
		float y = getY() + Sales.getRandom().nextInt(300) - 150f;
		if (!(y > mapminy)) {
			y = mapminy;
		}
		if (!(y < mapminy + BigBusinessActivity.getInstance().getCamera().getHeight())) {
			y = mapminy;
		}

		// The modifier is kept so pop can unregister the one currently running.
		this.moveModifier = new BalloonMoveModifier(this, getX(), x, getY(), y);
		return this.moveModifier;
	}

	/**
	 * Checks if a touch event falls inside the balloon's bounding rectangle.
	 */
	public final boolean isTouched(TouchEvent pTouchEvent) {
		// The edges count as inside; getX and getY are taken as the top-left corner.
		return !(pTouchEvent.getX() < getX()) && !(pTouchEvent.getX() > getX() + this.getWidth()) && !(pTouchEvent.getY() < getY()) && !(pTouchEvent.getY() > getY() + this.getHeight());
	}

	/**
	 * Pops the balloon.
	 *
	 * Updates experience and money, saves the user data, creates drops
	 * and updates the HUD display. The balloon entity is removed from
	 * the scene and the instance is cleared.
	 */
	public final void pop() {
		UserData.getInstance().addExp(1);
		UserData.getInstance().spendMoney1(100);
		UserData.getInstance().save();
		new ItemDrop(this.getPosition(), 2, DropType.EXP);
		new ItemDrop(this.getPosition(), 200, DropType.MONEY);
		StandardHud.getInstance().experienceUpdate(UserData.getInstance().getExp());
		StandardHud.getInstance().moneyUpdate(UserData.getInstance().getMoney1());
		if (BigBusinessActivity.getInstance().getFriendSession() != null) {
			BigBusinessActivity.getInstance().getFriendSession().updateFriendData(true);
		}
		// Clearing instance lets the next spawn create a new balloon.
		instance.unregisterEntityModifier(instance.moveModifier);
		instance.detachSelf();
		instance = null;
	}
}
