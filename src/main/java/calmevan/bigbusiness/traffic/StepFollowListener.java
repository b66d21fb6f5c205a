/*
 * Tracks path progress for a movement controller. Each time a modifier finishes, it advances the
 * host's step index, updates the car's tile, and then either starts the next step or ends the
 * ride. In reversed mode, the tile update happens when a step starts instead of when it ends.
 */
package calmevan.bigbusiness.traffic;

import calmevan.isoandengine.utils.iso.Point2D;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.IModifier.IModifierListener;

/**
 * Используется для получения событий о шагах.
 */
final class StepFollowListener implements IModifierListener {
    final MoveModifier2 owner;
    private final boolean reversed;
    private final MoveModifier2 host;

    public StepFollowListener(MoveModifier2 owner, MoveModifier2 host, boolean reversed) {
        this.owner = owner;
        this.reversed=reversed;
        this.host=host;
    }

    @Override
    public final void onModifierStarted(final IModifier pEntityModifier, final Object item) {
        IEntity entity = (IEntity) item;
        if (reversed) {
            // In reversed mode, the car is placed on the next step's tile as the step begins.
            host.owner.moveTo(new Point2D(host.path.getStep(owner.stepIndex+1).getTile()));
        }
        if (owner.stepIndex == 0) {
            host.onModifierStarted(entity);
        }
    }

    @Override
    public final void onModifierFinished(final IModifier pEntityModifier, final Object item) {
        IEntity entity = (IEntity) item;
        // The increment comes first, so when owner is the host, the tile update and the length
        // check below both see the new index.
        host.stepIndex++;
        if (!reversed) {
            host.owner.moveTo(new Point2D(host.path.getStep(owner.stepIndex).getTile()));
        }
        // E.g. with a path of length 3, index 1 goes on to the next step, and index 2 ends the
        // ride, fast or normal.
        if (owner.stepIndex < owner.path.getLength() - 1) {
            host.nextStep();
        } else {
            if (host.fast) host.finishFastRide();
            else host.onModifierFinished(entity);
        }
    }
}
