/*
 * Lays every adapter view side by side in one row and scrolls that row by moving this view's own
 * scroll offset, so the children keep their row coordinates. When the data changes, mDataChanged
 * is set, and the next measure or layout rebuilds all children from the adapter, measures them at
 * natural width, places them left to right and recomputes mMaxX. Every touch goes through the
 * gesture detector. Drags move the offset directly, while flings and scrollTo drive the Scroller,
 * which mScrollStep steps each animation frame. Once a drag starts, the rest of the gesture is
 * intercepted from the children.
 */
package calmevan.bigbusiness.UI.standart.components;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Adapter view that lays the adapter's views out in one row and scrolls them by drag and fling.
 * mCurrentX is the scroll offset in pixels, kept between 0 and the row width minus the visible
 * width. A tap on a cell is passed to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	protected ListAdapter mAdapter;
	protected int mCurrentX;
	private int mMaxX;
	/**
	 * Starts true so the first measure builds the children.
	 */
	private boolean mDataChanged = true;
	private boolean mBlocked;
	private boolean mDragging;
	private Runnable mOnScroll;
	private Runnable mOnScrollFinished;
	private Scroller mScroller;
	private GestureDetector mGesture;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// The offset is kept here, while onInvalidated resets it to the start; both rebuild at
			// the next layout.
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			mCurrentX = 0;
			requestLayout();
		}
	};

	/**
	 * Moves mCurrentX along the scroller each animation frame until it stops.
	 */
	private Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			// Runs the finish callback once, when the scroller reports it is done; a touch down
			// removes this step first, so an interrupted scroll never reaches it.
			if (mScroller.computeScrollOffset()) {
				setCurrentX(mScroller.getCurrX());
				if (mOnScroll != null) {
					mOnScroll.run();
				}
				if (!mScroller.isFinished()) {
					postOnAnimation(this);
					return;
				}
			}
			if (mOnScrollFinished != null) {
				mOnScrollFinished.run();
			}
		}
	};

	private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			mScroller.forceFinished(true);
			removeCallbacks(mScrollStep);
			mDragging = false;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (mBlocked) {
				return false;
			}
			mDragging = true;
			// distanceX is the previous x minus the current x, so a finger moving left from 300 to
			// 280 gives 20 and moves the offset 20 further right.
			setCurrentX(mCurrentX + (int) distanceX);
			if (mOnScroll != null) {
				mOnScroll.run();
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (mBlocked) {
				return false;
			}
			// The velocity is negated because a rightward fling must lower the offset; the
			// 0..mMaxX bounds make the fling stop at either end.
			mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			postOnAnimation(mScrollStep);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Converts the tap into row coordinates: a tap at 50 with offset 200 gives 250, inside
			// a child laid out from 200 to 300. Child i is adapter position i because fillChildren
			// adds one child per item in order.
			int x = (int) e.getX() + mCurrentX;
			int y = (int) e.getY();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
					performItemClick(child, i, mAdapter.getItemId(i));
					return true;
				}
			}
			return false;
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mGestureListener);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mScroller.forceFinished(true);
		mCurrentX = 0;
		mDataChanged = true;
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so that the given cell is the first one shown.
	 */
	@Override
	public void setSelection(int position) {
		// Does nothing until the children are built, since getChildCount is 0 before the first
		// measure.
		if (position >= 0 && position < getChildCount()) {
			// Clamping in setCurrentX means the last cells may stop short of the first slot.
			scrollTo(getChildAt(position).getLeft() - getPaddingLeft());
		}
	}

	/**
	 * Scrolls smoothly to the offset x; the scroll callbacks run on the way and at the end.
	 */
	public void scrollTo(int x) {
		removeCallbacks(mScrollStep);
		mScroller.forceFinished(true);
		// Scrolls by the distance from the current offset; each step is clamped, so a target past
		// mMaxX stops at the end.
		mScroller.startScroll(mCurrentX, 0, x - mCurrentX, 0);
		postOnAnimation(mScrollStep);
	}

	public int getCurrentX() {
		return mCurrentX;
	}

	public void setOnScrollListener(Runnable run) {
		mOnScroll = run;
	}

	public void setOnScrollFinished(Runnable run) {
		mOnScrollFinished = run;
	}

	/**
	 * While blocked, drags and flings are ignored; taps still reach the cells.
	 */
	public void setBlocked(boolean blocked) {
		mBlocked = blocked;
	}

	private void setCurrentX(int x) {
		// mMaxX is 0 before the first layout, so any earlier offset is clamped to 0.
		mCurrentX = Math.max(0, Math.min(x, mMaxX));
		super.scrollTo(mCurrentX, 0);
	}

	private void fillChildren() {
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// HorizontalListAdapter returns its cached view per position, so a rebuild re-adds
				// the same views.
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
				// Adds without requesting a layout, since this runs inside measure or layout.
				addViewInLayout(child, -1, params, true);
			}
		}
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillChildren();
		}
		int width = 0;
		int height = 0;
		// An unspecified width lets each child take its natural width, so the row can be wider
		// than the view.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY) : childWidthSpec;
			child.measure(widthSpec, getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height));
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Handles data that changed after the last measure: rebuilds, then measures at the given
		// bounds.
		if (mDataChanged) {
			fillChildren();
			measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		}
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Example: three 200 px children, no padding and a 500 px view give x = 600 and mMaxX =
		// 100; a row narrower than the view gives 0.
		mMaxX = Math.max(0, x + getPaddingRight() - (right - left));
		setCurrentX(mCurrentX);
		// A layout during a scroll restarts the stepping, and the callbacks are removed first so
		// only one step is posted.
		if (!mScroller.isFinished()) {
			removeCallbacks(mScrollStep);
			postOnAnimation(mScrollStep);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each event before the children, even ones a child consumes.
		boolean handled = mGesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev) || handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once dragging, the children receive a cancel and the drag stays with this view.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming every event, even over empty space, keeps the move and up events coming to
		// this view.
		return true;
	}
}
