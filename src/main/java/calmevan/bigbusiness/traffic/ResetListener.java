/*
 * Moves its movement controller on to the next path step each time the watched modifier finishes;
 * start events are ignored.
 */
package calmevan.bigbusiness.traffic;

import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.IModifier.IModifierListener;

/**
 * Обрабатывает событие завершения модификатора и запускает следующий шаг
 */
final class ResetListener implements IModifierListener {
    final MoveModifier2 owner;

    ResetListener(MoveModifier2 owner) {
        this.owner=owner;
    }
        
    @Override public void onModifierStarted(IModifier pEntity, Object pItem) {}

    @Override public final void onModifierFinished(IModifier pEntity, Object pItem) {
        owner.nextStep();
    }
}
