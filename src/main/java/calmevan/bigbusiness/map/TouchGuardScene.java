/*
 * Adds a second touch gate in front of GameTouchHandler. Until the activity reports loading
 * complete, every touch is reported as handled; after that, GameTouchHandler's loading-overlay
 * check still applies.
 */
package calmevan.bigbusiness.map;

import calmevan.bigbusiness.game.BigBusinessActivity;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

final class TouchGuardScene extends GameTouchHandler
{
    TouchGuardScene(final CityScene cityScene, final Scene scene)
    {
        super(scene);
        parent = cityScene;
    }

    final CityScene parent;

    @Override
    public final boolean onSceneTouchEvent(Scene pScene, TouchEvent pTouchEvent) {
        //Если загрузка еще не завершена. То не обрабатываем нажатие
        return BigBusinessActivity.getInstance().isLoadComplete() ? super.onSceneTouchEvent(pScene, pTouchEvent) : true;
    }
}
