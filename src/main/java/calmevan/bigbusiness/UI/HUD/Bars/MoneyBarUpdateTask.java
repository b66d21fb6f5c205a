/*
 * Applies a new first-currency amount to the money bar on the UI thread; the second amount is read
 * from UserData when the task runs, not when update was called.
 */
package calmevan.bigbusiness.UI.HUD.Bars;

import calmevan.bigbusiness.gamelogic.logic.UserData;

class MoneyBarUpdateTask implements Runnable
{
	final MoneyBar outer;
	private final int newMoney1;

	MoneyBarUpdateTask(MoneyBar bar, int money1)
	{
		outer = bar;
		newMoney1 = money1;
	}

	@Override
	public void run()
	{
		outer.money1value.setText((new StringBuilder()).append(newMoney1).toString());
		outer.money2value.setText((new StringBuilder()).append(
				UserData.getInstance().getMoney2()).toString());
		outer.money1 = newMoney1;
	}
}
