// Stand-in for the AndEngine engine: a scene-tree node with position, scale, colour, children,
// update handlers and entity modifiers, drawn with android.graphics.Canvas.
package org.anddev.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.util.path.Point;

/**
 * Positions are relative to the parent. Children, handlers and modifiers may be changed from any
 * thread and from inside their own callbacks: each update walks a copy of the lists.
 */
public class Entity implements IEntity {
	private static final Comparator<IEntity> Z_ORDER = new Comparator<IEntity>() {
		@Override
		public int compare(final IEntity pA, final IEntity pB) {
			return Integer.compare(pA.getZIndex(), pB.getZIndex());
		}
	};

	protected float mX;
	protected float mY;
	protected float mScaleX = 1;
	protected float mScaleY = 1;
	protected float mScaleCenterX;
	protected float mScaleCenterY;
	protected float mAlpha = 1;
	protected int mColor = 0xFFFFFF;
	protected boolean mVisible = true;
	protected boolean mManaged = true;
	protected boolean mCullingEnabled;
	protected boolean mCullingUpdateEnabled;
	protected int mZIndex;

	private IEntity mParent;
	private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	// Position

	@Override
	public float getX() {
		return this.mX;
	}

	@Override
	public float getY() {
		return this.mY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public void setPosition(final Point pPoint) {
		this.setPosition(pPoint.x, pPoint.y);
	}

	/**
	 * Built from getX and getY, so subclasses that shift them are followed.
	 */
	public Point getPosition() {
		return new Point((int) this.getX(), (int) this.getY());
	}

	// Visibility, flags

	@Override
	public boolean isVisible() {
		return this.mVisible;
	}

	@Override
	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	public void setManaged(final boolean pManaged) {
		this.mManaged = pManaged;
	}

	public void setCullingEnabled(final boolean pCullingEnabled) {
		this.mCullingEnabled = pCullingEnabled;
	}

	public void setCullingUpdateEnabled(final boolean pCullingUpdateEnabled) {
		this.mCullingUpdateEnabled = pCullingUpdateEnabled;
	}

	// Colour: packed ARGB; the alpha byte is kept as mAlpha.

	@Override
	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	@Override
	public int getColor() {
		return (Math.round(Math.max(0, Math.min(1, this.mAlpha)) * 255) << 24) | this.mColor;
	}

	@Override
	public void setColor(final int pColor) {
		this.mColor = pColor & 0xFFFFFF;
		this.mAlpha = ((pColor >>> 24) & 0xFF) / 255f;
	}

	/**
	 * Sets the colour of every child and its descendants, not of this entity.
	 */
	public void setColorChilds(final int pColor) {
		for (final IEntity child : this.getChildrenCopy()) {
			child.setColorWithChilds(pColor);
		}
	}

	/**
	 * Sets the colour of this entity and all its descendants.
	 */
	@Override
	public void setColorWithChilds(final int pColor) {
		this.setColor(pColor);
		this.setColorChilds(pColor);
	}

	// Scale

	@Override
	public float getScaleX() {
		return this.mScaleX;
	}

	@Override
	public float getScaleY() {
		return this.mScaleY;
	}

	public void setScale(final float pScale) {
		this.setScale(pScale, pScale);
	}

	@Override
	public void setScale(final float pScaleX, final float pScaleY) {
		this.mScaleX = pScaleX;
		this.mScaleY = pScaleY;
	}

	public void setScaleY(final float pScaleY) {
		this.mScaleY = pScaleY;
	}

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		this.mScaleCenterX = pScaleCenterX;
		this.mScaleCenterY = pScaleCenterY;
	}

	public void setScaleCenterY(final float pScaleCenterY) {
		this.mScaleCenterY = pScaleCenterY;
	}

	// Tree

	@Override
	public int getZIndex() {
		return this.mZIndex;
	}

	@Override
	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	@Override
	public IEntity getParent() {
		return this.mParent;
	}

	/**
	 * Only records the parent; attachChild calls it.
	 */
	@Override
	public void setParent(final IEntity pEntity) {
		this.mParent = pEntity;
	}

	@Override
	public IEntity getChild(final int pIndex) {
		synchronized (this.mChildren) {
			return this.mChildren.get(pIndex);
		}
	}

	/**
	 * Children keep the order they were attached in until sortChildren.
	 */
	@Override
	public void attachChild(final IEntity pEntity) {
		if (pEntity.getParent() != null) {
			pEntity.detachSelf();
		}
		synchronized (this.mChildren) {
			this.mChildren.add(pEntity);
		}
		pEntity.setParent(this);
	}

	@Override
	public boolean detachChild(final IEntity pEntity) {
		final boolean removed;
		synchronized (this.mChildren) {
			removed = this.mChildren.remove(pEntity);
		}
		if (removed) {
			pEntity.setParent(null);
		}
		return removed;
	}

	@Override
	public void detachChildren() {
		for (final IEntity child : this.getChildrenCopy()) {
			this.detachChild(child);
		}
	}

	@Override
	public boolean detachSelf() {
		final IEntity parent = this.mParent;
		return parent != null && parent.detachChild(this);
	}

	/**
	 * Orders the children by z-index; equal ones keep their order.
	 */
	@Override
	public void sortChildren() {
		synchronized (this.mChildren) {
			Collections.sort(this.mChildren, Z_ORDER);
		}
	}

	protected IEntity[] getChildrenCopy() {
		synchronized (this.mChildren) {
			return this.mChildren.toArray(new IEntity[this.mChildren.size()]);
		}
	}

	// Modifiers and update handlers

	@Override
	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		synchronized (this.mEntityModifiers) {
			this.mEntityModifiers.add(pEntityModifier);
		}
	}

	@Override
	public boolean unregisterEntityModifier(final IEntityModifier pEntityModifier) {
		synchronized (this.mEntityModifiers) {
			return this.mEntityModifiers.remove(pEntityModifier);
		}
	}

	public void clearEntityModifiers() {
		synchronized (this.mEntityModifiers) {
			this.mEntityModifiers.clear();
		}
	}

	@Override
	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		synchronized (this.mUpdateHandlers) {
			this.mUpdateHandlers.add(pUpdateHandler);
		}
	}

	@Override
	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		synchronized (this.mUpdateHandlers) {
			return this.mUpdateHandlers.remove(pUpdateHandler);
		}
	}

	public void clearUpdateHandlers() {
		synchronized (this.mUpdateHandlers) {
			this.mUpdateHandlers.clear();
		}
	}

	/**
	 * Advances the modifiers (a finished one is dropped), then the update handlers, then the
	 * children. A modifier or handler removed by an earlier callback of the same frame is skipped.
	 */
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		final IEntityModifier[] modifiers;
		synchronized (this.mEntityModifiers) {
			modifiers = this.mEntityModifiers.toArray(new IEntityModifier[this.mEntityModifiers.size()]);
		}
		for (final IEntityModifier modifier : modifiers) {
			synchronized (this.mEntityModifiers) {
				if (!this.mEntityModifiers.contains(modifier)) {
					continue;
				}
			}
			modifier.onUpdate(pSecondsElapsed, this);
			if (modifier.isFinished()) {
				this.unregisterEntityModifier(modifier);
			}
		}

		final IUpdateHandler[] handlers;
		synchronized (this.mUpdateHandlers) {
			handlers = this.mUpdateHandlers.toArray(new IUpdateHandler[this.mUpdateHandlers.size()]);
		}
		for (final IUpdateHandler handler : handlers) {
			synchronized (this.mUpdateHandlers) {
				if (!this.mUpdateHandlers.contains(handler)) {
					continue;
				}
			}
			handler.onUpdate(pSecondsElapsed);
		}

		for (final IEntity child : this.getChildrenCopy()) {
			child.onUpdate(pSecondsElapsed);
		}
	}

	// Drawing

	/**
	 * Draws this entity, then its children in their order, in this entity's coordinates: its
	 * stored position and its scale around the scale centre. An invisible entity draws nothing.
	 * The alpha is this entity's own; children keep theirs.
	 */
	@Override
	public void onDraw(final Canvas pCanvas) {
		if (!this.mVisible) {
			return;
		}
		final int saveCount = pCanvas.save();
		pCanvas.translate(this.mX + this.mScaleCenterX, this.mY + this.mScaleCenterY);
		pCanvas.scale(this.mScaleX, this.mScaleY);
		pCanvas.translate(-this.mScaleCenterX, -this.mScaleCenterY);
		this.doDraw(pCanvas);
		for (final IEntity child : this.getChildrenCopy()) {
			child.onDraw(pCanvas);
		}
		pCanvas.restoreToCount(saveCount);
	}

	/**
	 * Draws this entity alone, in its own coordinates; a plain entity draws nothing.
	 */
	protected void doDraw(final Canvas pCanvas) {
	}

	/**
	 * A paint of this entity's colour and alpha.
	 */
	protected Paint newPaint() {
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setColor(this.getColor());
		return paint;
	}

	/**
	 * A paint of this entity's alpha that multiplies a bitmap by this entity's colour.
	 */
	protected Paint newBitmapPaint() {
		final Paint paint = this.newPaint();
		if (this.mColor != 0xFFFFFF) {
			paint.setColorFilter(new LightingColorFilter(this.mColor, 0));
		}
		return paint;
	}

	// Coordinates: the stored position and scale, through every parent.

	@Override
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		final float x = this.mX + this.mScaleCenterX + (pX - this.mScaleCenterX) * this.mScaleX;
		final float y = this.mY + this.mScaleCenterY + (pY - this.mScaleCenterY) * this.mScaleY;
		final IEntity parent = this.mParent;
		return parent == null ? new float[] { x, y } : parent.convertLocalToSceneCoordinates(x, y);
	}

	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final IEntity parent = this.mParent;
		final float[] inParent = parent == null ? new float[] { pX, pY } : parent.convertSceneToLocalCoordinates(pX, pY);
		final float x = this.mScaleCenterX + (inParent[0] - this.mX - this.mScaleCenterX) / (this.mScaleX == 0 ? 1 : this.mScaleX);
		final float y = this.mScaleCenterY + (inParent[1] - this.mY - this.mScaleCenterY) / (this.mScaleY == 0 ? 1 : this.mScaleY);
		return new float[] { x, y };
	}
}
