/*
 * Ends a pedestrian's life when its walk modifier finishes, by asking the current CityScene to
 * remove it. Any Throwable, including a failed cast of the level, is logged instead of thrown.
 */
package calmevan.bigbusiness.pedestrian;

import calmevan.bigbusiness.map.CityScene;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.isoandengine.activity.GameActivity;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.IModifier.IModifierListener;

final class PedestrianViewListener implements IModifierListener<IEntity> {
	final PedestrianView view;

	PedestrianViewListener(PedestrianView pedestrianView) {
		this.view = pedestrianView;
	}

	@Override
	public final void onModifierStarted(IModifier<IEntity> entity,
			IEntity object) {
	}

	@Override
	public final void onModifierFinished(IModifier<IEntity> entity,
			IEntity object) {
		try {
			CityScene level = (CityScene) GameActivity.getInstance()
					.getLevel();
			level.removePedestrian(this.view.pedestrian);
		} catch (Throwable e) {
			BBLog.Error(e);
		}
	}
}
