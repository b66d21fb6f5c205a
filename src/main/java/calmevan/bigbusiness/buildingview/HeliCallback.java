/*
 * Timer callback that animateState schedules with a random delay. When it fires, it starts the
 * looping animation of one AnimSprite.
 */
package calmevan.bigbusiness.buildingview;

import calmevan.isoandengine.utils.timer.TimerCallback;

final class HeliCallback extends TimerCallback {
    private final AnimSprite sprite;
    final BuildingEntity owner;

    HeliCallback(final BuildingEntity entity, final AnimSprite heli) {
        super();

        this.owner = entity;
        this.sprite = heli;
    }

    @Override
    public void Callback(Object pParam) {
        sprite.loopAnimation();
    }
}
