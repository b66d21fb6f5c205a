package calmevan.bigbusiness.traffic;

import calmevan.isoandengine.utils.timer.TimerCallback;

/**
 * Используется таймером для подсчета повторов. После более чем десяти повторов начинает анимацию исчезания авто,
 * иначе запускает следующий шаг.
 */
final class StepCounterCallback extends TimerCallback {
    final MoveModifier2 owner;

    StepCounterCallback(MoveModifier2 owner) {
        this.owner=owner;
    }

    @Override public final void Callback(Object data) {
        // Compares the count before incrementing, so the car disappears once more than ten waits
        // have been counted.
        if (owner.waitCount++>10) {
            owner.owner.finish(2);
        } else {
            owner.nextStep();
        }
    }
}
