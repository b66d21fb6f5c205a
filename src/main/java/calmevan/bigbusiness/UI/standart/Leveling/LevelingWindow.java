/*
 * Shows the experience table. A header tells how much experience is left until the next level,
 * column titles follow, and a vertical list holds one LevelingBox per ExperienceTable entry. The
 * constructor inflates the layout into the inherited Content, then sizes the views, fills the
 * texts and builds the list. That order matters because each later step uses views found by
 * init(). getInstance() builds a new window on every call and stores the latest one, and show()
 * recomputes the header before display.
 */
package calmevan.bigbusiness.UI.standart.Leveling;

import android.util.Log;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.UI.standart.components.VerticalListAdapter;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.experience.ExperienceEntry;
import calmevan.bigbusiness.gamelogic.experience.ExperienceTable;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;

public class LevelingWindow extends DefaultWindow
{
	private static LevelingWindow Instance;
	
	private RelativeLayout Basic;
	private RelativeLayout Top;
	private RelativeLayout Bottom;
	private ListView List;
	
	private TextView TopText;
	private LinearLayout BottomHead;
	private TextView LevelText;
	private TextView ExpText;
	
	/**
	 * Only the static reference is dropped; nothing is dismissed or released here.
	 */
	public static void free()
	{
		if(Instance != null)
			Instance = null;
	}
	
	/**
	 * Each call creates a fresh window, so the list and header always reflect the table and level
	 * at that moment.
	 */
	public static LevelingWindow getInstance()
	{
		return Instance = new LevelingWindow();
	}
	
	private LevelingWindow()
	{
		super(BigBusinessActivity.getInstance());
		setTitle(LocaleManager.localize("ExpTableWindowCaption"));
		init();
		initSizes();
		initTexts();
		initScroll();
	}
	
	private void init()
	{
		// With a non-null parent, inflate attaches the layout to Content and returns Content
		// itself, so the lookups below search Content.
		Basic = (RelativeLayout)BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.generic_windows_leveling, Content);
		Top = (RelativeLayout)Content.findViewById(R.id.GenericWindowsLevelingTop);
		TopText = (TextView)Content.findViewById(R.id.GenericWindowsLevelingTopTextView);
		Bottom = (RelativeLayout)Content.findViewById(R.id.GenericWindowsLevelingBottom);
		BottomHead = (LinearLayout)Content.findViewById(R.id.GenericWindowsLevelingBottomHead);
		LevelText = (TextView)Content.findViewById(R.id.GenericWindowsLevelingBottomHeadLevel);
		ExpText = (TextView)Content.findViewById(R.id.GenericWindowsLevelingBottomHeadExp);
		List = (ListView)Content.findViewById(R.id.generic_horizontal_list_view);
	}
	
	private void initScroll()
	{
		// Boxes follow the table's entry order, and each gets the window's mSize so row heights
		// scale with the window.
		ArrayList<PBox> pListElements = new ArrayList<PBox>();
		for(ExperienceEntry entry : ExperienceTable.getInstance().getEntries())
		{
			Log.d("Leveling", "level: " + entry.getLevel() + " exp: " + entry.getExp());
			pListElements.add(new LevelingBox(mSize, entry));
		}
		VerticalListAdapter adapter = new VerticalListAdapter(BigBusinessActivity.getInstance(), pListElements);
		
		List.setAdapter(adapter);
	}

	private void initSizes()
	{
		// Sizes are fractions of mSize. At 1000x600 the top panel is 860x90 with a 42px margin,
		// the bottom panel is 880x378 and pulled up 12px by a negative margin, and the list is
		// 300px tall.
		Top.getLayoutParams().width = (int) (mSize.x * 0.86f);
		Top.getLayoutParams().height = (int) (mSize.y * 0.15f);
		((RelativeLayout.LayoutParams) Top.getLayoutParams()).topMargin = (int) (mSize.y * 0.07f);
		
		Bottom.getLayoutParams().width = (int) (mSize.x * 0.88f);
		Bottom.getLayoutParams().height = (int) (mSize.y * 0.63f);
		((RelativeLayout.LayoutParams) Bottom.getLayoutParams()).topMargin = (int)(-mSize.y * 0.02f);
		
		List.getLayoutParams().height = (int)(mSize.y * 0.5f);
	}

	private void initTexts()
	{
		// The @? placeholder becomes the experience still needed: the next level's threshold minus
		// the HUD's current experience. For a level 3 user with 500 needed for level 4 and 320
		// held, it shows 180.
		TopText.setText(LocaleManager.localize("levelTableCaption").replace("@?", String.valueOf(ExperienceTable.getInstance().getEntryForLevel(UserData.getInstance().getLevel() + 1).getExp() - StandardHud.getInstance().getExp())));
		TopText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.04f);
		TopText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		
		LevelText.setText(LocaleManager.localize("levelTableLevelTitle"));
		LevelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.07f);
		LevelText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		LevelText.getLayoutParams().height = (int) (mSize.y * 0.1f);
		
		ExpText.setText(LocaleManager.localize("levelTableExpTitle"));
		ExpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.07f);
		ExpText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		ExpText.getLayoutParams().height = (int) (mSize.y * 0.1f);
	}

	@Override
	public void show()
	{
		// Experience can change while the same window object exists, so the header is rebuilt
		// before every display.
		initTexts();
		super.show();
	}
	
}
