/*
 * Moves a car along a quadratic Bezier curve. When its start and end directions differ, it also
 * turns the car's sprite frame as the curve progresses. It reaches the car through the swap
 * listener that built it.
 */
package calmevan.bigbusiness.traffic;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.QuadraticBezierMoveModifier;
import org.anddev.andengine.util.path.Point;

/**
 * Модификатор для моделирования анимированный разворот на углу при
 * использовании модификатора QuadraticBezierMove
 */
final class BezierSegmentModifier extends QuadraticBezierMoveModifier {
   
    /**
     * This is the listener that created this segment; two owner links up from here is the car
     * being moved.
     */
    final BezierSwapListener owner;
    //Начальный и конечный уголы, а так же разница между ними
    private final byte fromDir, toDir, span;

    BezierSegmentModifier(BezierSwapListener owner, float duration, Point startPoint, Point controlPoint, Point endPoint, byte fromDir, byte toDir, byte span) {
        super(duration, startPoint, controlPoint, endPoint);
        this.owner = owner;
        this.fromDir = fromDir;
        this.toDir = toDir;
        this.span = span;
    }

    @Override
    protected final void onSetValues(final IEntity pEntity, final float pPercentageDone, final float pPositionX, final float pPositionY) {
        AutoObj car=owner.owner.owner;
        car.setScreenPosition(pPositionX, pPositionY);
        if (fromDir!=toDir) {
            // The direction is toDir plus the truncated part of span already done; e.g. toDir 2
            // and span -4 at 75% give (byte)-3.0 = -3, so the result is -1.
            byte direction = (byte) ((byte) (pPercentageDone*span)+toDir);
            // приводим направление к диапазону 0..15
            for (;direction<0;direction+=16);
            if (car.getSprite2().getDirection()!=direction) {
                car.getSprite2().setDirection(direction);
            }
        }
    }
}
