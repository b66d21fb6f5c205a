/*
 * Moves a car in a straight line while turning its sprite by span direction steps. It uses the
 * same direction rule as the Bezier turn modifiers, for turns animated without a curve.
 */
package calmevan.bigbusiness.traffic;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.MoveModifier;

/**
 * Модификатор для моделирования анимированный разворот на углу при использовании модификатора MoveModifier
 */
final class LinearTurnModifier extends MoveModifier {
    final MoveModifier2 owner;
    //Начальный и конечный уголы, а так же разница между ними
    private final byte fromDir, toDir, span;

    LinearTurnModifier(MoveModifier2 owner, float pDuration, float pFromX, float pFromY, float pToX, float pToY, byte from, byte to, byte angle) {
        super(pDuration, pFromX, pFromY, pToX, pToY);
        this.owner = owner;
        fromDir=from;
        toDir=to;
        span=angle;
    }

    @Override
    protected final void onSetValues(final IEntity pEntity, final float pPercentageDone, final float pPositionX, final float pPositionY) {
        owner.owner.setScreenPosition(pPositionX, pPositionY);
        // When the from and to directions are equal, this is a plain move and the frame is left
        // alone.
        if (fromDir!=toDir) {
            // E.g. toDir 8 and span 4 at 60% give (byte)2.4 = 2, so the result is 10.
            byte direction = (byte) (((byte) (pPercentageDone*span))+toDir);
            // Negative results are brought into range by adding 16.
            for (;direction<0;direction+=16);
            if (owner.owner.getSprite2().getDirection()!=direction) {
                owner.owner.getSprite2().setDirection(direction);
            }
        }
    }
}
