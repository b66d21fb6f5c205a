/*
 * Groups a building's drawn parts under an invisible black rectangle: a draggable upgrade sprite
 * for the current level, plus AnimSprite children for that level's animation frames. loadLevel
 * picks the level's offset and sprite and sizes the rectangle from them. createAnimations then
 * builds the animations from that offset and size, and setFlipped rebuilds them. Touches go to the
 * upgrade sprite, and updateColors tints the parts by a blend factor. A failed level lookup falls
 * back to level 1.
 */
package calmevan.bigbusiness.buildingview;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementFrame;
import calmevan.bigbusiness.gamelogic.logic.GameSettings;
import calmevan.bigbusiness.map.CityScene;
import calmevan.bigbusiness.texture.TextureCache;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.animation.OffsetSprite;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.ColorUtils;
import org.anddev.andengine.util.path.Point;

public final class BuildingSprite extends Rectangle {

	/**
	 * Animation sprites attached as children; they are cleared and rebuilt together.
	 */
	private ArrayList<AnimSprite> animations = new ArrayList<AnimSprite>();
	private OffsetSprite overlaySprite;
	private OffsetSprite upgradeSprite;
	private OffsetSprite baseSprite;
	private ChangeableText levelText;
	private BuildingEntity view;
	private Element item;
	/**
	 * Position of the loaded level's layer, added to each point passed to setPosition(Point).
	 */
	Point offset;

	public BuildingSprite(BuildingEntity view, Element item) {
		super(0, 0, 0, 0);
		this.view = view;
		this.item = item;
		// -1 << 24 is 0xFF000000, opaque black; alpha 0 then keeps the rectangle itself from being
		// seen.
		this.setColor(-1 << 24);
		setAlpha(0);
		// The returned region is not kept here.
		TextureCache.getRegion(item.getSpriteName());
	}

	public BuildingSprite(BuildingEntity view) {
		this(view, view.getGameObject());
	}

	/**
	 * Looks up the sprite named <name>_up_<level>, then replaces it with a DraggableSprite that
	 * carries its offset, a cloned texture region and its scale; throws if no such sprite exists.
	 */
	private void loadUpgrade(int level) throws FileNotFoundException {
		upgradeSprite = null;
		upgradeSprite = TextureCache.getSpriteInfo(item.getSpriteName() + "_up_" + level);
		if (upgradeSprite == null)
		{
			throw new FileNotFoundException(item.getSpriteName() + "_up_" + level);
		}
		// The scale is read before upgradeSprite is reassigned to the new sprite.
		float scaleX = upgradeSprite.getScaleX();
		upgradeSprite = new DraggableSprite(this, upgradeSprite.getOffset(),
				upgradeSprite.getTextureRegion().clone(), view);
		upgradeSprite.setManaged(true);
		upgradeSprite.setScaleCenter(0, 0);
		upgradeSprite.setPosition(0, 0);
		upgradeSprite.setZIndex(0 - 1);
		upgradeSprite.setScale(scaleX);
		attachChild(upgradeSprite);
	}

	public final void clearAnimations() {		
		// Each sprite is detached and stripped of its modifiers and handlers before finalize is
		// called; a failure is logged and the loop goes on.
		for (AnimSprite sprite : animations)
		{
			detachChild(sprite);
			sprite.clearEntityModifiers();
			sprite.clearUpdateHandlers();
			try {
				sprite.finalize();
			} catch (Throwable t) {BBLog.Error(t);}			
		}
		animations.clear();				
	}

	final void loadLevel(int level) {
		// Every child is removed before the new level's sprite is attached.
		detachChildren();
		try {
			this.offset = new Point(item.getLayers().get(level).getPosition());
			loadUpgrade(level);
			// The rectangle is made 2.5% larger than the upgrade sprite's scaled iso size.
			setSize(upgradeSprite.toIsoRect().size.x * upgradeSprite.getScaleX() * 1.025f, upgradeSprite
					.toIsoRect().size.y * upgradeSprite.getScaleY() * 1.025f);
		} catch (Exception e) {
			// fall back to the first level
			try {
				this.offset = new Point(item.getLayers().get(1).getPosition());
				loadUpgrade(1);
				setSize(upgradeSprite.toIsoRect().size.x * upgradeSprite.getScaleX() * 1.025f, upgradeSprite
						.toIsoRect().size.y * upgradeSprite.getScaleY() * 1.025f);
			} catch (Exception t) {
				// If level 1 also fails, the first error is logged and the size is left as it was.
				BBLog.Error("Error on load " + this.item.getSpriteName(), e);
				return;
			}
			// After a successful fallback, the first failure is still logged.
			BBLog.Error("Error on load " + this.item.getSpriteName(), e);
		}
	}

	@Override
	protected final void finalize() throws Throwable {
		clearAnimations();
		getVertexBuffer().unloadFromActiveBufferObjectManager();
		if (upgradeSprite != null) {
			upgradeSprite.finalize();
			upgradeSprite = null;
		}
		if (baseSprite != null) {
			baseSprite.finalize();
			baseSprite = null;

		}
		if (overlaySprite != null) {
			overlaySprite.finalize();
			overlaySprite = null;
		}
		super.finalize();
	}

	@Override
	public final boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Requires a loaded level, because upgradeSprite is null until loadUpgrade succeeds.
		return upgradeSprite.onAreaTouched(pSceneTouchEvent,
				pTouchAreaLocalX, pTouchAreaLocalY);
	}

	public final void setFlipped(boolean flipped) {
		if (upgradeSprite != null)
			upgradeSprite.setFlippedHorizontal(flipped);
		if (baseSprite != null)
			baseSprite.setFlippedHorizontal(flipped);
		if (overlaySprite != null)
			overlaySprite.setFlippedHorizontal(flipped);
		// Animations take the flip in their constructor, so they are rebuilt for the level
		// computeLevel returns rather than flipped in place.
		if (!this.animations.isEmpty())
		{
			this.clearAnimations();
			createAnimations(this.view.computeLevel());			
		}
	}

	public final OffsetSprite getUpgradeSprite() {
		return upgradeSprite;
	}

	public final void updateColors(float secondsElapsed) {
		// Hidden buildings skip the update entirely.
		if (!this.isVisible())
			return;
		CityScene level = (CityScene) GameActivity.getInstance().getLevel();
		for (AnimSprite sprite : animations) {
			// secondsElapsed acts as the blend factor between grey-blue and white;
			// createAnimations passes the scene's zoom scale here.
			sprite.setColor(ColorUtils.BlendColor(
					0xFF4D4D66, 0xFFFFFFFF, secondsElapsed));
		}
		if (overlaySprite != null)
			overlaySprite.setVisible(level.isZoomedOut());
		if (upgradeSprite != null)
			upgradeSprite.setColor(ColorUtils.BlendColor(
					0xFF4D4D66, 0xFFFFFFFF, secondsElapsed));
		if (baseSprite != null) {
			// The colour comes from the view's logic when present, otherwise from the item.
			int color = view.getLogic() != null ? view.getLogic()
					.getColor() : item.getColor(); 
			baseSprite.setColor(ColorUtils.BlendColor(
					ColorUtils.BlendColor(0xFF000000, color), color, secondsElapsed));
		}
	}

	@Override
	public final void setPosition(Point position) {
		// Every position set this way is shifted by the level offset, so loadLevel must have set
		// offset first.
		super.setPosition(new Point(position).plus(offset));
	}
	
	@Override
	public final void setZIndex(int zIndex) {
		super.setZIndex(zIndex);
		if (levelText != null)
			levelText.setText(zIndex+"");
	}
	
	public final void createAnimations(int idx) {
		// Animations are built only when the list is empty and the quality setting is above 0; the
		// colours are updated either way.
		if (animations.isEmpty() && GameSettings.getQuality() > 0) {
			try {
				for (ElementFrame frame : item.getLayers().get(idx).getFrames()) {
					// Positions are relative to the level offset minus the view's offset,
					// view.isEnabled() is passed as the flip flag, and the current size is used
					// for mirroring.
					AnimSprite anim = new AnimSprite(new Point(this.offset).minus(view.offset),
							frame, view.isEnabled(), new Point(getSize()),
							"other/anim/anim");
					// animateParts registers the frame's part modifiers and sets its z order.
					anim.animateParts();
					anim.setManaged(true);
					attachChild(anim);
					animations.add(anim);
				}
				sortChildren();
			} catch (Exception e) {
				// On any failure, the frames of level 1 are built instead.
				for (ElementFrame frame : item.getLayers().get(1).getFrames()) {
					AnimSprite anim = new AnimSprite(new Point(this.offset).minus(view.offset),
							frame, view.isEnabled(), new Point(getSize()),
							"other/anim/anim");
					anim.animateParts();
					anim.setManaged(true);
					attachChild(anim);
					animations.add(anim);
					
				}
				sortChildren();
			}
		}
		updateColors(((CityScene)GameActivity.getInstance().getLevel()).getZoomScale());
	}
	
	public final void setAlphaAll(float alpha)
	{
		if (upgradeSprite != null)
			upgradeSprite.setAlpha(alpha);
		if (baseSprite != null)
			baseSprite.setAlpha(alpha);
		if (overlaySprite != null)
			overlaySprite.setAlpha(alpha);
	}
	
	public final void updateBaseColor()
	{
		// Only colourable items with a base sprite are recoloured, and with the plain colour
		// rather than the blend that updateColors applies.
		if (item.isColorable() && baseSprite != null) {
			int color = view.getLogic() != null ? view.getLogic()
					.getColor() : item.getColor(); 
			baseSprite.setColor(color);
		}
	}
}
