/*
 * Builds the experience strip of the top HUD: a level badge, a background track with a fill line,
 * and a stroked label of the form current/next-threshold. The constructor inflates the layout and
 * sizes it to a third of the top HUD width and its full height. It then adds the bar to the
 * parent, sizes each child and sets a click listener. Later changes arrive through update, which
 * posts an ExperienceBarUpdateTask to the UI thread. That task rewrites the label, the level and
 * the fill width through the package-level fields, and stores the shown value in exp.
 */
package calmevan.bigbusiness.UI.HUD.Bars;

import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.experience.ExperienceTable;
import calmevan.bigbusiness.gamelogic.logic.UserData;

public class ExperienceBar
{
	private ViewGroup parent;

	private RelativeLayout bar;
	private RelativeLayout barBackground;

	private RelativeLayout levelIco;
	TextView currentLevel;
	FrameLayout fillLine;

	StrokeTextView currentExperience;

	/**
	 * Last experience value shown; set from UserData at construction and overwritten by each
	 * update task that runs.
	 */
	int exp;

	Point size;


	Runnable clickTask;

	public ExperienceBar(ViewGroup parent, Runnable clickTask)
	{
		this.parent = parent;
		this.clickTask = clickTask;
		// Inflated with no root, so the bar gets its width and height only when add() attaches it
		// to the parent.
		bar = (RelativeLayout) BigBusinessActivity.getInstance().getLayoutInflater()
				.inflate(R.layout.bar_experience, null);

		levelIco = (RelativeLayout) bar.findViewById(R.id.bar_experience_levelico);
		currentLevel = (TextView) bar.findViewById(R.id.bar_experience_level);
		fillLine = (FrameLayout) bar.findViewById(R.id.bar_experience_fillline);

		barBackground = (RelativeLayout) bar.findViewById(R.id.bar_experience_background);
		currentExperience = new StrokeTextView(BigBusinessActivity.getInstance());
		exp = UserData.getInstance().getExp();

		// Must run before add() and every initializer, since all of them read size.
		sizesInitialize();

		add();

		levelIcoInitialize();
		barBackGroundInitialize();
		fillLineInitialize();
		currentExperienceInitialize();
		levelInitialize();

		// Shows the current experience through the posted task; while getFriendSession() is
		// non-null nothing is posted and the fill keeps its 150 px starting width.
		update(UserData.getInstance().getExp());

		clickInitialize();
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

	private void levelIcoInitialize()
	{
		// Badge width is height divided by the drawable's height-to-width ratio: a drawable 100
		// high and 80 wide gives 1.25, so a 60 px bar gets a 48 px wide badge.
		float levelicoratio =
				(float) BigBusinessActivity.getInstance().getResources().getDrawable(R.drawable.levelico)
						.getIntrinsicHeight()
						/ BigBusinessActivity.getInstance().getResources().getDrawable(R.drawable.levelico)
								.getIntrinsicWidth();
		levelIco.getLayoutParams().height = size.y;
		levelIco.getLayoutParams().width = (int) ((float) size.y / levelicoratio);

		// Moved last in drawing order so the badge overlaps the left end of the track.
		levelIco.bringToFront();
	}

	private void barBackGroundInitialize()
	{

		// For a 300x60 bar the track is 50 high and 270 wide, and the left margin of 30 makes it
		// end at the bar's right edge.
		barBackground.getLayoutParams().height = size.y * 5 / 6;
		barBackground.getLayoutParams().width = size.x - size.y / 2;
		// Lets children draw past the track's bounds, which the label's -10 top margin relies on.
		barBackground.setClipChildren(false);
		barBackground.setClipToPadding(false);
		((RelativeLayout.LayoutParams) barBackground.getLayoutParams())
				.setMargins(size.y / 2, 0, 0, 0);

	}

	private void fillLineInitialize()
	{
		fillLine.getLayoutParams().width = 150;
	}

	private void currentExperienceInitialize()
	{
		currentExperience.setText(UserData.getInstance().getExp() + "/"
				+ ExperienceTable.getInstance().getEntryForLevel(UserData.getInstance().getLevel() + 1).getExp());
		currentExperience.setTextColor(Color.WHITE);
		currentExperience.setStrokeColor(0xff111111);
		// Label height is 0.6 of the top HUD height in pixels, 36 px for a 60 px HUD.
		currentExperience.setTextSize(TypedValue.COMPLEX_UNIT_PX, HudData.getInstance()
				.getTopHudSize().y * 0.6f);
		currentExperience.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		// Added before its layout params are read, because they exist only once it has a parent;
		// the RelativeLayout parent supplies the type the cast needs.
		barBackground.addView(currentExperience);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentExperience
				.getLayoutParams();
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParams.setMargins(size.y / 2, -10, 0, 0);
	}

	private void levelInitialize()
	{
		currentLevel.setText(UserData.getInstance().getLevel() + "");
		currentLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y / 2);
		currentLevel.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		((RelativeLayout.LayoutParams) currentLevel.getLayoutParams())
				.setMargins(0, size.y / 11, 0, 0);
	}

	private void clickInitialize()
	{
		bar.setOnClickListener(new ExperienceBarClickListener(this));
	}

	public RelativeLayout getBar()
	{
		return bar;
	}

	public int getExp()
	{
		return exp;
	}

	/**
	 * May be called from any thread, since the view changes run in the task posted to the UI
	 * thread; while getFriendSession() is non-null the call does nothing, and exp is not stored
	 * either.
	 */
	public void update(final int newValue)
	{
		// The bar is only refreshed while no game service is bound
		if ( BigBusinessActivity.getInstance().getFriendSession() == null )
		{
			BigBusinessActivity.getInstance().runOnUiThread(new ExperienceBarUpdateTask(this, newValue));
		}

	}

}
