/*
 * Moves a car along a quadratic Bezier curve while stepping its sprite direction between two
 * values. It reaches the car directly through its movement controller and passes whole-pixel
 * positions.
 */
package calmevan.bigbusiness.traffic;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.QuadraticBezierMoveModifier;
import org.anddev.andengine.util.path.Point;

/**
 * Модификатор для моделирования анимированный разворот на углу при использовании модификатора QuadraticBezierMove
 */
final class BezierTurnModifier extends QuadraticBezierMoveModifier {
   
    final MoveModifier2 owner;
    //Начальный и конечный уголы, а так же разница между ними
    private final byte fromDir, toDir, span;

    BezierTurnModifier(MoveModifier2 owner, float pDuration, Point start, Point control, Point end, byte from, byte to, byte angle) {
        super(pDuration, start, control, end);
        this.owner = owner;
        fromDir = from;
        toDir = to;
        span = angle;
    }

    @Override
    protected final void onSetValues(final IEntity pEntity, final float pPercentageDone, final float pPositionX, final float pPositionY) {
        // The casts truncate toward zero, so 12.7 becomes 12.
        owner.owner.setScreenPosition((int)pPositionX, (int)pPositionY);
        if (fromDir!=toDir) {
            // At 0% the result is toDir and at 100% it is toDir plus span; e.g. toDir 0 and span
            // -4 at 50% give -2, which is then raised to 14.
            byte direction = (byte) ((byte) (pPercentageDone*span)+toDir);
            // приводим направление к диапазону 0..15
            for (;direction<0;direction+=16);
            // The frame is written only when it actually changes.
            if (owner.owner.getSprite2().getDirection()!=direction) {
                owner.owner.getSprite2().setDirection(direction);
            }
        }
    }
}
