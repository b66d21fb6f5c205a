/*
 * Timer callback that retries AutoObj.load while the start tile is still occupied.
 */
package calmevan.bigbusiness.traffic;

import calmevan.isoandengine.utils.timer.TimerCallback;

final class ReloadCallback extends TimerCallback {
	public ReloadCallback(AutoObj autoObj) {
		super();
		owner = autoObj;
	}

	final AutoObj owner;

	@Override
	public void Callback(Object arg0) {
		owner.load();
	};
}
