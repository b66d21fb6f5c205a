package calmevan.bigbusiness.UI.HUD.Bars;

import android.view.View;

import calmevan.bigbusiness.gamelogic.logic.UserData;

class MoneyBar$2 implements View.OnClickListener
{
	final MoneyBar outer;

	MoneyBar$2(MoneyBar moneybar)
	{
		outer = moneybar;
	}

	@Override
	public void onClick(View v)
	{
		// No action runs while the tutorial is active or when none was given.
		if (outer.action != null && !UserData.getInstance().isTutorActive())
		{
			outer.action.run();
		}

	}
}
