// Stand-in for the AndEngine engine: a node of the scene tree.
package org.anddev.andengine.entity;

import android.graphics.Canvas;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

public interface IEntity {
	float getX();

	float getY();

	void setPosition(float pX, float pY);

	boolean isVisible();

	void setVisible(boolean pVisible);

	void setAlpha(float pAlpha);

	int getColor();

	void setColor(int pColor);

	void setColorWithChilds(int pColor);

	float getScaleX();

	float getScaleY();

	void setScale(float pScaleX, float pScaleY);

	int getZIndex();

	void setZIndex(int pZIndex);

	IEntity getParent();

	void setParent(IEntity pEntity);

	IEntity getChild(int pIndex);

	void attachChild(IEntity pEntity);

	boolean detachChild(IEntity pEntity);

	void detachChildren();

	boolean detachSelf();

	void sortChildren();

	void registerEntityModifier(IEntityModifier pEntityModifier);

	boolean unregisterEntityModifier(IEntityModifier pEntityModifier);

	void registerUpdateHandler(IUpdateHandler pUpdateHandler);

	boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler);

	float[] convertLocalToSceneCoordinates(float pX, float pY);

	float[] convertSceneToLocalCoordinates(float pX, float pY);

	void onUpdate(float pSecondsElapsed);

	/**
	 * Takes an Android Canvas in this stub, unlike AndEngine, whose entities draw through OpenGL
	 * with a GL10 and the camera.
	 */
	void onDraw(Canvas pCanvas);
}
