package com.calmevan.network.balloons;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.MoveModifier;

/**
 * Endless drift modifier for the balloon sprite.
 *
 * Moves the balloon from its current position to a new
 * random nearby location, then registers a replacement modifier via
 * {@link BalloonSprite#createMoveModifier()} on completion.
 *
 * @see BalloonSprite
 */
final class BalloonMoveModifier extends MoveModifier {

	final BalloonSprite balloon;

	BalloonMoveModifier(BalloonSprite balloon, float fromX, float toX, float fromY, float toY) {
		// Each drift lasts 10 seconds.
		super(10.0f, fromX, toX, fromY, toY);
		this.balloon = balloon;
	}

	@Override
	protected final void onModifierFinished(Object entity) {
		super.onModifierFinished((IEntity) entity);
		// The finished modifier is removed and a new one from the current position is registered,
		// so the balloon keeps drifting until pop removes the latest one.
		this.balloon.unregisterEntityModifier(this);
		this.balloon.registerEntityModifier(this.balloon.createMoveModifier());
	}
}
