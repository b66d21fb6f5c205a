/*
 * Refreshes a building's countdown label on each timer tick and runs an optional extra action.
 * Once time runs out or the building is no longer shown, it removes the timer box and cancels its
 * own timer.
 */
package calmevan.bigbusiness.buildingview;

import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.utils.GlobalUtils;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.text.ChangeableText;

final class TimerCallback extends calmevan.isoandengine.utils.timer.TimerCallback {
	
	
	@Override
	public final void Callback(Object pObject) {
		long time = view.logic.getTimeLeft();
		// When the time ends in the digit 1, the label sits 2 px right of baseX; y stays fixed at
		// -14.
		timerText.setPosition((time%10 == 1?baseX + 2.0f:baseX), -14);
		timerText.setText(GlobalUtils.ConvertTimerShort(time));
		if (onTick != null)
			onTick.run();
		// The tick action still runs on the final tick, before the box is removed.
		if (time <= 0 || !view.isShown()) {
			timerBox.detachSelf();
			GameTimer.getTimer().cancelTimer(this.getTimerItem());
		}
	}

	final BuildingEntity view;
	private final ChangeableText timerText;
	private final float baseX;
	private final Runnable onTick;
	private final Rectangle timerBox;
	
	
	TimerCallback(BuildingEntity view, ChangeableText timerText, float baseX,
			Runnable onTick, Rectangle timerBox) {
		this.view = view;
		this.timerText = timerText;
		this.baseX = baseX;
		this.onTick = onTick;
		this.timerBox = timerBox;
	}

	
}
