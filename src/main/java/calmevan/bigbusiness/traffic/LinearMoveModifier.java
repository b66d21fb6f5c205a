/*
 * A straight-line move that passes each interpolated position to the car held by its movement
 * controller; the sprite direction is never changed.
 */
package calmevan.bigbusiness.traffic;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.MoveModifier;

final class LinearMoveModifier extends MoveModifier {
    final MoveModifier2 owner;

    LinearMoveModifier(MoveModifier2      owner,
                       float              pDuration,
                       float              pFromX,
                       float              pFromY,
                       float              pToX,
                       float              pToY) {
        super(pDuration, pFromX, pFromY, pToX, pToY);
        this.owner=owner;
    }

    @Override
    protected final void onSetValues(final IEntity pItem,
                               final float pPercentageDone,
                               final float pPositionX,
                               final float pPositionY)    {
        // This override replaces the default positioning of the passed entity; the car receives
        // the float position instead.
        owner.owner.setScreenPosition(pPositionX, pPositionY);
    }
}
