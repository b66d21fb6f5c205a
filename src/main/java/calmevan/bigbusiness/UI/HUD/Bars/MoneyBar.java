/*
 * Builds the currency strip of the top HUD: a background, two currency icons with their values,
 * and a plus icon, all sized from a third of the top HUD width and its full height. The
 * constructor inflates the layout, computes size and attaches the bar to the parent. It then sizes
 * each child, shows the current amounts and sets a click listener that runs the given action.
 * update posts a MoneyBarUpdateTask to the UI thread, which shows the new first amount, rereads
 * the second from UserData and stores the first in money1.
 */
package calmevan.bigbusiness.UI.HUD.Bars;

import android.graphics.Point;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;

public class MoneyBar
{

	private ViewGroup parent;

	private RelativeLayout bar;
	private FrameLayout barBackground;

	private FrameLayout money1ico;
	private FrameLayout money2ico;
	private FrameLayout addMoneyIco;

	TextView money1value;
	TextView money2value;

	private Point size;

	/**
	 * First currency amount as last shown; only this amount is kept here, the second is always
	 * read from UserData.
	 */
	int money1;

	Runnable action;

	public MoneyBar(ViewGroup parent, Runnable action)
	{
		this.parent = parent;
		this.action = action;
		money1 = UserData.getInstance().getMoney1();

		bar = (RelativeLayout) BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.bar_money,
				null);
		barBackground = (FrameLayout) bar.findViewById(R.id.bar_money_background);
		money1ico = (FrameLayout) bar.findViewById(R.id.bar_money_money1ico);
		money1value = (TextView) bar.findViewById(R.id.bar_money_money1value);
		money2ico = (FrameLayout) bar.findViewById(R.id.bar_money_money2ico);
		money2value = (TextView) bar.findViewById(R.id.bar_money_money2value);
		addMoneyIco = (FrameLayout) bar.findViewById(R.id.bar_money_addmoneyico);

		// Must precede add() and the initializers, which all read size.
		sizesInitialize();

		add();

		barBackgroundInitialize();
		money1icoInitialize();
		money2icoInitialize();
		addMoneyIcoInitialize();

		money1valueInitialize();
		money2valueInitialize();
		// Shows the current first amount through the same posted task; nothing is posted while
		// getFriendSession() is non-null, which leaves the texts set by the initializers.
		update(UserData.getInstance().getMoney1());
		actionInitialize();
	}

	private void add()
	{
		parent.addView(bar, size.x, size.y);
	}

	private void sizesInitialize()
	{
		size = new Point();
		size.x = HudData.getInstance().getTopHudSize().x / 3;
		size.y = HudData.getInstance().getTopHudSize().y;
	}

	private void barBackgroundInitialize()
	{

		barBackground.getLayoutParams().width = size.x;
		barBackground.getLayoutParams().height = size.y * 5 / 6;

	}

	private void money1icoInitialize()
	{

		// Height-to-width ratio. This icon's width is its height divided by the ratio: height 60
		// with ratio 1.2 gives width 50.
		float ratio =
				(float) BigBusinessActivity.getInstance().getResources().getDrawable(R.drawable.money)
						.getIntrinsicHeight()
						/ BigBusinessActivity.getInstance().getResources().getDrawable(R.drawable.money)
								.getIntrinsicWidth();
		// Both currency icons are 5/6 of the bar height, matching the background, while the plus
		// icon takes the full height.
		money1ico.getLayoutParams().height = size.y * 5 / 6;
		money1ico.getLayoutParams().width =
				(int) ((float) money1ico.getLayoutParams().height / ratio);

	}

	private void money2icoInitialize()
	{

		float ratio =
				(float) BigBusinessActivity.getInstance().getResources().getDrawable(R.drawable.diamond)
						.getIntrinsicHeight()
						/ BigBusinessActivity.getInstance().getResources().getDrawable(R.drawable.diamond)
								.getIntrinsicWidth();
		// The 0.55 offset applied below places this icon 165 px in on a 300 px bar;
		// money1valueInitialize uses the same fraction to size the first amount's area.
		money2ico.getLayoutParams().height = size.y * 5 / 6;
		money2ico.getLayoutParams().width =
				(int) ((float) money2ico.getLayoutParams().height / ratio);
		(
				(RelativeLayout.LayoutParams) money2ico.getLayoutParams()
		).setMargins(
				(int) ((double) size.x * 0.55D), 0, 0, 0);

	}

	private void addMoneyIcoInitialize()
	{
		float ratio =
				(float) BigBusinessActivity.getInstance().getResources().getDrawable(R.drawable.plus_button)
						.getIntrinsicHeight()
						/ BigBusinessActivity.getInstance().getResources().getDrawable(R.drawable.plus_button)
								.getIntrinsicWidth();
		addMoneyIco.getLayoutParams().height = size.y;
		addMoneyIco.getLayoutParams().width =
				(int) ((float) addMoneyIco.getLayoutParams().height / ratio);

	}

	private void money1valueInitialize()
	{

		money1value.setText(UserData.getInstance().getMoney1() + "");
		money1value.setTextColor(0xff664c36);
		// Text height in pixels is half the top HUD height, 30 px for a 60 px HUD.
		money1value.setTextSize(TypedValue.COMPLEX_UNIT_PX, HudData.getInstance()
				.getTopHudSize().y * 0.5f);
		// The first amount's area below is 0.55 of the bar width less 0.8 of its height: 165 - 48
		// = 117 px for a 300x60 bar.
		money1value.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		((RelativeLayout) bar.findViewById(R.id.bar_money_money1view)).getLayoutParams().width =
				(int) ((double) size.x * 0.55D - (double) size.y * 0.80000000000000004D);

	}

	private void money2valueInitialize()
	{

		money2value.setText(UserData.getInstance().getMoney2() + "");
		money2value.setTextColor(0xff664c36);
		money2value.setTextSize(TypedValue.COMPLEX_UNIT_PX, HudData.getInstance()
				.getTopHudSize().y * 0.5f);
		money2value.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));

	}

	private void actionInitialize()
	{
		bar.setOnClickListener(new MoneyBarClickListener(this));
	}

	public int getMoney1()
	{
		return money1;
	}

	/**
	 * Posts the refresh to the UI thread so callers on other threads can use it; money1 is only
	 * stored when the task runs, and nothing is posted while getFriendSession() is non-null.
	 */
	public void update(final int newMoney1)
	{
		// The bar is only refreshed while no game service is bound
		if ( BigBusinessActivity.getInstance().getFriendSession() == null )
		{
			BigBusinessActivity.getInstance().runOnUiThread(new MoneyBarUpdateTask(this, newMoney1));
		}

	}

}
