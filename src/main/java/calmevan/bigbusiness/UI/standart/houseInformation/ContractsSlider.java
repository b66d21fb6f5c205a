/*
 * Provides a horizontal slider panel: two arrow frames flank a vertical column that holds an
 * optional header and a colored content area with a HorizontalListView of PBox cards. setData()
 * wraps the boxes in an adapter and attaches it on the UI thread, and item clicks are forwarded to
 * the PBox stored as each view's tag. currentIndex tracks the first visible box. Arrow taps change
 * it by step, and scrolling recomputes it from the scroll offset, measured in widths of the first
 * box.
 */
package calmevan.bigbusiness.UI.standart.houseInformation;

import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.standart.Slider.SliderInterface;
import calmevan.bigbusiness.UI.standart.components.HorizontalListAdapter;
import calmevan.bigbusiness.UI.standart.components.HorizontalListView;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.game.BigBusinessActivity;

public class ContractsSlider extends RelativeLayout implements SliderInterface {

	LinearLayout content, main;
	FrameLayout previous, next;
	TextView header;
	ArrayList<PBox> data;
	HorizontalListView hlv;
	HorizontalListAdapter Adapter;
	private boolean forceLeft;
	private boolean forceRight;
	/**
	 * Index of the leftmost visible box, counted in widths of data.get(0).
	 */
	int currentIndex;
	boolean isArrowsHide;
	/**
	 * Set only by setCount() and read only by canSlideRight(); getCount() reads the data size
	 * instead.
	 */
	private int count;

	Point size;

	/**
	 * Arrow view ids let main be placed with RIGHT_OF and LEFT_OF rules, so they are assigned
	 * before mainInitialize() adds those rules.
	 */
	int PREV_ID = 1;
	int NEXT_ID = 2;

	private int step = 3;

	/**
	 * Order matters: arrows come first because main's rules reference their ids, and main comes
	 * before header and content, which are added into it. Content must exist before the list view
	 * is added to it.
	 */
	public ContractsSlider(String title, Point size) {
		super(BigBusinessActivity.getInstance());
		isArrowsHide = false;
		this.size = size;
		// init arrows
		arrowInitialize();
		// init main (title, list)
		mainInitialize();
		titleInitialize(title);
		// init content
		contentInitialize();
		// init horizontal listview
		hlvInitialize();
		initlisteners();
	}

	public ContractsSlider(Point size) {
		super(BigBusinessActivity.getInstance());
		isArrowsHide = false;
		this.size = size;
		// init arrows
		arrowInitialize();
		// init main (title, list)
		mainInitialize();
		// init content
		contentInitialize();
		// init horizontal listview
		hlvInitialize();
		initlisteners();
	}

	private void arrowInitialize() {
		previous = new FrameLayout(BigBusinessActivity.getInstance());
		next = new FrameLayout(BigBusinessActivity.getInstance());
		previous.setBackgroundResource(R.drawable.left);
		next.setBackgroundResource(R.drawable.right);
		previous.setId(PREV_ID);
		next.setId(NEXT_ID);

		RelativeLayout.LayoutParams prevParams = new LayoutParams(
				(int) ((size.y / 2) * 0.43820226f), size.y / 2);
		prevParams.addRule(CENTER_VERTICAL);
		prevParams.addRule(ALIGN_PARENT_LEFT);
		addView(previous, prevParams);
		RelativeLayout.LayoutParams nextParams = new LayoutParams(
				(int) ((size.y / 2) * 0.43820226f), size.y / 2);
		nextParams.addRule(CENTER_VERTICAL);
		nextParams.addRule(ALIGN_PARENT_RIGHT);
		addView(next, nextParams);
	}

	private void contentInitialize() {
		content = new LinearLayout(BigBusinessActivity.getInstance());
		content.setBackgroundColor(0xFFDFA150);
		main.addView(content, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	private void hlvInitialize() {
		hlv = new HorizontalListView(BigBusinessActivity.getInstance());
		content.addView(hlv, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	private void initlisteners() {
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tapNext();
			}
		});
		previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tapPrev();
			}

		});
		hlv.setOnScrollListener(new Runnable() {

			@Override
			public void run() {
				if (data != null && !isArrowsHide) {
					// With an offset of 450 and a box width of 200, the index becomes 2. Tracking
					// pauses while the arrows are hidden or before data is set.
					currentIndex = hlv.getCurrentX() / data.get(0).width;
				}
			}
		});
		hlv.setOnScrollFinished(new Runnable() {
			@Override
			public void run() {
				if (data != null && !isArrowsHide) {
					currentIndex = hlv.getCurrentX() / data.get(0).width;
				}
			}
		});

	}

	private void mainInitialize() {
		main = new LinearLayout(BigBusinessActivity.getInstance());
		main.setOrientation(LinearLayout.VERTICAL);
		main.setBackgroundColor(0xFFFDF9CD);
		// A 3dp padding is converted to pixels for the current screen density.
		int prop = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				3, BigBusinessActivity.getInstance().getResources()
						.getDisplayMetrics());
		main.setPadding(prop, 0, prop, prop);

		RelativeLayout.LayoutParams mainParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, size.y);
		mainParam.addRule(LEFT_OF, NEXT_ID);
		mainParam.addRule(RIGHT_OF, PREV_ID);

		addView(main, mainParam);
	}

	private void titleInitialize(String title) {
		header = new TextView(BigBusinessActivity.getInstance());
		header.setTextColor(0xFFBB8743);
		header.setText(title);
		header.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y / 8);
		header.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));

		main.addView(header, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	public boolean canSlideLeft() {
		return currentIndex > 0;
	}

	public boolean canSlideRight() {
		// Uses the count from setCount(): index 2 with step 3 and count 6 gives 5 < 6, so sliding
		// right is allowed.
		return currentIndex + step < count;
	}

	public int getCount() {
		return data.size();
	}

	public int getCurrentIndex() {
		return this.currentIndex;
	}

	public int getStep() {
		return this.step;
	}

	/**
	 * Hiding the arrows also stops the scroll listeners from updating currentIndex.
	 */
	public void hideArrows(boolean hide) {
		isArrowsHide = hide;
		if (hide) {
			previous.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
		} else {
			previous.setVisibility(View.VISIBLE);
			next.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Indices below size−2 scroll to id widths, and the last two indices both scroll to size−3
	 * widths. With 6 boxes, ids 4 and 5 both scroll to 3 widths. Any other id is ignored.
	 */
	public void scrollToIndex(final int id) {
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (id >= 0 && id < data.size() - 2) {
					hlv.scrollTo(data.get(0).width * id);
				} else if (id == data.size() - 2) {
					hlv.scrollTo(data.get(0).width * (id - 1));
				} else if (id == data.size() - 1) {
					hlv.scrollTo(data.get(0).width * (id - 2));
				}
			}
		});
	}

	public void setContentColor(int color) {
		content.setBackgroundColor(color);
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCurrentIndex(int id) {
		this.currentIndex = id;
	}

	/**
	 * The adapter is built on the calling thread, but it is attached to the list on the UI thread.
	 */
	public void setData(ArrayList<PBox> data) {
		this.data = data;
		Adapter = new HorizontalListAdapter(BigBusinessActivity.getInstance(), data);
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hlv.setAdapter(Adapter);
				// Expects each item view's tag to be its PBox and calls that box's click().
				hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						((PBox) view.getTag()).click();
					}
				});
			}
		});
	}

	public void setForceLeft(boolean force) {
		forceLeft = force;
	}

	public void setForceRight(boolean force) {
		forceRight = force;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public void setTitle(String title) {
		header.setText(title);
	}

	@Override
	public void update() {
	}

	@Override
	public void tapNext() {
		// Advances by step but caps at count−2: with 6 boxes, index 2 and step 3, 5 exceeds 4, so
		// 4 is used.
		int index = getCurrentIndex() + step > (getCount() - 2) ? (getCount() - 2)
				: (getCurrentIndex() + step);
		scrollToIndex(index);

		// The index is stored immediately, while the scroll itself runs later on the UI thread.
		setCurrentIndex(index);
	}

	@Override
	public void tapPrev() {
		// Moves back by step but never below 0: index 2 with step 3 gives 0.
		int index = getCurrentIndex() - step < 0 ? 0
				: (getCurrentIndex() - step);
		scrollToIndex(index);

		setCurrentIndex(index);
	}
}
