/*
 * Runs the money bar's action on a tap, unless none was given or UserData reports the tutor
 * active.
 */
package calmevan.bigbusiness.UI.HUD.Bars;

import android.view.View;

import calmevan.bigbusiness.gamelogic.logic.UserData;

class MoneyBarClickListener implements View.OnClickListener
{
	final MoneyBar outer;

	MoneyBarClickListener(MoneyBar bar)
	{
		outer = bar;
	}

	@Override
	public void onClick(View v)
	{
		if (outer.action != null && !UserData.getInstance().isTutorActive())
		{
			outer.action.run();
		}

	}
}
