/*
 * Keeps every argument needed to build a Bezier segment. When the modifier it listens to finishes,
 * it builds that segment and stores it as its owner's modifier. The new segment gets a
 * StepFollowListener that uses the same owner as both owner and host, so step tracking and tile
 * updates go on after the curve. Start events do nothing.
 */
package calmevan.bigbusiness.traffic;

import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.IModifier.IModifierListener;
import org.anddev.andengine.util.path.Point;

/**
 * Используется для обработки данных каскадного неоднократного перехода с
 * прямолинейного движения по плитке на анимированный скругленный разворот
 */
final class BezierSwapListener implements IModifierListener {
    /**
     * This is the movement controller whose modifier field gets replaced; the segment reaches the
     * car through this link.
     */
    final MoveModifier2 owner;
    //Необходимо продублировать все параметры нужные для создания модификатора
    private final float duration;
    private final Point startPoint, controlPoint, endPoint;
    private final boolean reversed;
    private final byte fromDir, toDir, span;

    BezierSwapListener(MoveModifier2 owner,
                        float duration,
                        Point startPoint,
                        Point controlPoint,
                        Point endPoint,
                        boolean reversed,
                        byte fromDir,
                        byte toDir,
                        byte span) {
        this.owner = owner;
        
        this.duration = duration;
        this.startPoint = startPoint;
        this.controlPoint = controlPoint;
        this.endPoint = endPoint;
        this.reversed = reversed;
        this.fromDir = fromDir;
        this.toDir = toDir;
        this.span = span;
    }

    @Override public final void onModifierStarted(IModifier entityModifier, Object o) {}

    @Override public final void onModifierFinished(IModifier entityModifier, Object o) {
        // Вот здесь происходит переход на новый модификатор...
        owner.mModifier = new BezierSegmentModifier(this, duration, startPoint, controlPoint, endPoint, fromDir, toDir, span);
        // Because owner is also host, the step index that the listener advances is the same one it
        // reads.
        owner.mModifier.addModifierListener(new StepFollowListener(owner, owner, reversed));
    }
}
