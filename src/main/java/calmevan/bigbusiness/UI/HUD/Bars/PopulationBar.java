/*
 * Builds the population strip of the top HUD: a population icon, a happiness icon, a background
 * with a fill line, and a stroked label of the form population/capacity. The constructor inflates
 * the layout, sizes it to a third of the top HUD width and its full height, and attaches it. It
 * then sizes the children and shows the current population through update. Unlike the other bars
 * it takes no click action. Each update posts a PopulationBarUpdateTask to the UI thread, which
 * rewrites the label and fill, picks the happiness icon and stores the value in population.
 */
package calmevan.bigbusiness.UI.HUD.Bars;

import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.logic.UserData;

public class PopulationBar

{

	private ViewGroup parent;

	private RelativeLayout bar;
	private RelativeLayout barBackground;

	private FrameLayout populationIco;

	FrameLayout happinessIco;
	FrameLayout fillLine;

	StrokeTextView currentPopulation;

	/**
	 * Population as last shown by an update task; starts from UserData.
	 */
	int population;
	Point size;

	public PopulationBar(ViewGroup parent)
	{
		this.parent = parent;

		bar = (RelativeLayout) BigBusinessActivity.getInstance().getLayoutInflater()
				.inflate(R.layout.bar_population, null);

		populationIco = (FrameLayout) bar.findViewById(R.id.bar_population_populationico);
		happinessIco = (FrameLayout) bar.findViewById(R.id.bar_population_happinessico);
		barBackground = (RelativeLayout) bar.findViewById(R.id.bar_money_background);
		fillLine = (FrameLayout) bar.findViewById(R.id.bar_population_fillline);
		currentPopulation = new StrokeTextView(BigBusinessActivity.getInstance());

		UserMap.getInstance().getPopulationManager();
		population = UserData.getInstance().getPopulation();

		// Runs before add() and the initializers, which all read size.
		sizesInitialization();

		add();

		populationIcoInitialize();
		barBackgroundInitialize();
		fillLineInitialize();
		happinessIcoInitialize();
		currentPopulationInitialize();
		UserMap.getInstance().getPopulationManager();
		update(UserData.getInstance().getPopulation());

	}

	private void add()
	{
		parent.addView(bar, size.x, size.y);

	}

	private void sizesInitialization()
	{

		size = new Point();
		size.x = HudData.getInstance().getTopHudSize().x / 3;
		size.y = HudData.getInstance().getTopHudSize().y;

	}

	private void populationIcoInitialize()
	{
		float ratio =
				(float) BigBusinessActivity.getInstance().getResources()
						.getDrawable(R.drawable.populationico).getIntrinsicHeight()
						/ BigBusinessActivity.getInstance().getResources()
								.getDrawable(R.drawable.populationico).getIntrinsicWidth();
		// Population icon is 0.8 of the bar height, 48 px for a 60 px bar, with its width taken
		// from the drawable's height-to-width ratio.
		populationIco.getLayoutParams().height = (int) ((double) size.y * 0.8);
		populationIco.getLayoutParams().width =
				(int) ((double) size.y * 0.8 / ratio);
		populationIco.bringToFront();
		(
				(RelativeLayout.LayoutParams) populationIco.getLayoutParams()
		).setMargins(0, size.y / 100, 0, 0);

	}

	private void barBackgroundInitialize()
	{

		barBackground.getLayoutParams().height = size.y * 5 / 6;
		barBackground.getLayoutParams().width = size.x;
	}

	private void fillLineInitialize()
	{
		// Reads the background height, so barBackgroundInitialize must run first: a 60 px bar
		// gives a 50 px background and a 43 px fill.
		fillLine.getLayoutParams().height = barBackground.getLayoutParams().height - 7;

		// Starting width only; an update task replaces it, unless getFriendSession() was non-null
		// and no task was posted.
		fillLine.getLayoutParams().width = 150;
	}

	private void happinessIcoInitialize()
	{
		float ratio =
				(float) BigBusinessActivity.getInstance().getResources().getDrawable(R.drawable.happinessico1)
						.getIntrinsicHeight()
						/ BigBusinessActivity.getInstance().getResources().getDrawable(R.drawable.happinessico1)
								.getIntrinsicWidth();
		// Happiness icon is slightly larger at 0.9 of the bar height, and is brought to the front
		// to draw over the background.
		happinessIco.getLayoutParams().height = (int) ((double) size.y * 0.9);
		happinessIco.getLayoutParams().width =
				(int) ((double) size.y * 0.9 / ratio);
		happinessIco.bringToFront();
		(
				(RelativeLayout.LayoutParams) happinessIco.getLayoutParams()
		).setMargins(0, size.y / 50, 0, 0);

	}

	private void currentPopulationInitialize()
	{
		UserMap.getInstance().getPopulationManager();
		currentPopulation.setText(String.valueOf(UserData.getInstance().getPopulation()) + "/"
				+ UserMap.getInstance().getPopulationManager().getTotalCapacity());
		currentPopulation.setTextColor(Color.WHITE);
		currentPopulation.setStrokeColor(0xff111111);
		currentPopulation.setTextSize(TypedValue.COMPLEX_UNIT_PX, HudData.getInstance()
				.getTopHudSize().y * 0.6f);
		currentPopulation.setGravity(Gravity.CENTER);
		currentPopulation.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		// Added before its layout params are read, because they only exist once it has a parent.
		barBackground.addView(currentPopulation);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentPopulation
				.getLayoutParams();
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	}

	public int getPopulation()
	{
		return population;
	}

	/**
	 * Posts the refresh to the UI thread and does nothing while getFriendSession() is non-null.
	 */
	public void update(final int newPopulation)
	{
		// The bar is only refreshed while no game service is bound
		if ( BigBusinessActivity.getInstance().getFriendSession() == null )
		{

			BigBusinessActivity.getInstance().runOnUiThread(new PopulationBarUpdateTask(this, newPopulation));
		}

	}

}
