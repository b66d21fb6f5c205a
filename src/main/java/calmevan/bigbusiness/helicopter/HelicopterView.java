/*
 * An invisible black rectangle (alpha 0) that holds the helicopter's drawn parts. Each load
 * rebuilds all children from the model layer at the owner's state: the body animation, a region
 * sprite shown only when zoomed out, and one AnimSprite per layer frame. setPosition and the
 * passenger placement both rely on the offset that load takes from that layer. tint recolours the
 * parts by zoom scale.
 */
package calmevan.bigbusiness.helicopter;

import java.util.ArrayList;

import android.graphics.Color;

import calmevan.bigbusiness.map.CityScene;
import calmevan.bigbusiness.gamelogic.elements.ElementFrame;
import calmevan.bigbusiness.texture.TextureCache;
import calmevan.bigbusiness.buildingview.AnimSprite;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.animation.AnimatedSprite2;
import calmevan.isoandengine.animation.RegionSprite;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.util.ColorUtils;
import org.anddev.andengine.util.path.Point;

public final class HelicopterView extends Rectangle {
	private ArrayList<AnimSprite> passengers = new ArrayList<AnimSprite>();
	private AnimatedSprite2 body;
	private RegionSprite sprite;
	private Helicopter owner;
	private Point offset;

	public HelicopterView(Helicopter helicopter) {
		super(0f, 0f, 0f, 0f);
		this.owner = helicopter;
		this.setColor(Color.BLACK);
		this.setAlpha(0f);
	}

	/**
	 * Each sprite is detached, stripped of its modifiers and handlers, and finalized. A failure
	 * while finalizing one sprite is logged, and the loop moves on to the next.
	 */
	private void clearPassengers() {
		for (AnimSprite passenger : this.passengers) {
			detachChild(passenger);
			passenger.clearEntityModifiers();
			passenger.clearUpdateHandlers();
			try {
				passenger.finalize();
			} catch (Throwable e) {
				BBLog.Error(e);
			}
		}
		this.passengers.clear();
	}

	public final void load() {
		// Passengers are cleared before detachChildren, so that their modifiers and handlers are
		// also removed and they are finalized.
		this.clearPassengers();
		this.detachChildren();
		try {
			// Copies the layer position for the current state; setPosition adds it to every
			// position given to this view.
			this.offset = new Point(this.owner.getModel().getLayers().get(this.owner.state).getPosition());
			this.body = null;
			// The body uses pack type 2 when the model index is 9998, and type 1 otherwise.
			this.body = new HelicopterAnimation(this, this.owner
					.getModel().getIndex() == 9998 ? 2 : 1);
			this.body.setManaged(true);
			this.body.setPosition(0, 0);
			this.body.setZIndex(0);
			this.attachChild(this.body);
			this.sprite = null;
			this.sprite = TextureCache.loadPackData("other/anim/anim_heli");
			this.sprite.setRegion("9");
			this.sprite.setManaged(true);
			this.sprite.setZIndex(-1);
			// The layer's anchor taken relative to the layer position, because children are placed
			// in this view's own space.
			this.sprite.setPosition(new Point(this.owner.getModel().getLayers().get(this.owner.state)
					.getAnchorL()).minus(this.offset)
					);
			this.sprite.setVisible(((CityScene) GameActivity.getInstance()
					.getLevel()).isZoomedOut());
			this.attachChild(this.sprite);
			// The invisible rectangle takes the body's size.
			this.setSize(this.body.toIsoRect().size.x, this.body.toIsoRect().size.y);
			// The list was emptied at the top of load, so this branch runs on every successful
			// load.
			if (this.passengers.isEmpty()) {

				for (ElementFrame frame : this.owner.getModel().getLayers()
						.get(this.owner.state).getFrames()) {
					// Each passenger sits at the layer offset minus the owner's offset and gets
					// the body's size.
					AnimSprite passenger = new AnimSprite(new Point(this.offset)
							.minus(this.owner.offset), frame,
							this.owner.isEnabled(), this.body.toIsoRect().size, "other/anim/anim_heli");
					passenger.animateParts();
					passenger.setManaged(true);
					this.attachChild(passenger);
					this.passengers.add(passenger);
				}

				// Orders children by z index, which puts the region sprite (-1) behind the body
				// (0).
				this.sortChildren();
			}
			this.tint(((CityScene) GameActivity.getInstance().getLevel())
					.getZoomScale());
		} catch (Exception e) {
			// A failed load is logged with the model index, and the view keeps whatever parts were
			// attached before the failure.
			BBLog.Error(
					"Error on load " + this.owner.getModel().getIndex(), e);

		}
	}

	public final void setDirection(byte direction) {
		this.body.setFrame(direction);
	}

	public final void tint(float zoomScale) {
		// An invisible view is not recoloured, and the zoomed-out visibility of its sprite is not
		// updated.
		if (!this.isVisible()) {
			return;
		}
		CityScene level = (CityScene) GameActivity.getInstance().getLevel();
		int color = -11711130;// 0x4d, 0x4d, 0x66
		int color2 = -1;
		for (AnimSprite passenger : this.passengers) {
			// Passengers and the body get the same blend of the two colours, weighted by
			// zoomScale.
			passenger.setColor(ColorUtils.BlendColor(color, color2, zoomScale));
		}
		if (this.sprite != null) {
			this.sprite.setVisible(level.isZoomedOut());
		}
		if (this.body != null) {
			this.body.setColor(ColorUtils.BlendColor(color, color2, zoomScale));
		}
	}

	@Override
	protected final void finalize() throws Throwable {
		// Releases the passengers, the vertex buffer, the body and the sprite, then nulls the
		// references so they are not finalized twice.
		this.clearPassengers();
		getVertexBuffer().unloadFromActiveBufferObjectManager();
		if (this.body != null) {
			this.body.finalize();
			this.body = null;
		}
		if (this.sprite != null) {
			this.sprite.finalize();
			this.sprite = null;
		}
		super.finalize();
	}

	@Override
	public final void setPosition(Point pos) {
		// Shifts every placement by the current layer offset, so the same point lands differently
		// in state 1 and state 2.
		super.setPosition(new Point(pos).plus(this.offset));
	}

}
