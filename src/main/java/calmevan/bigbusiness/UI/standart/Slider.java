/*
 * Wraps a horizontal scrolling list of PBox items between previous and next arrow buttons,
 * inflated from a layout resource. Paging is decided from three plain counters, currentIndex, step
 * and count, which callers set; the slider never moves currentIndex itself. Taps on the arrow hit
 * areas are only forwarded to a SliderInterface, and updateSlider shows or hides the arrows from
 * the same checks before asking the interface to refresh. setData must run before blinkElem,
 * stopBlink, scrollToIndex and getCount, since the item list is only assigned there.
 */
package calmevan.bigbusiness.UI.standart;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.standart.components.HorizontalListAdapter;
import calmevan.bigbusiness.UI.standart.components.HorizontalListView;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.game.BigBusinessActivity;

public class Slider extends RelativeLayout {

    HorizontalListView ContentScreen;
    private RelativeLayout Content;
    private ImageView Prev, Next;
    private FrameLayout PrevClick,NextClick;
    private PointF mSize;
    /**
     * First visible position, page size and total item count read by canSlideLeft and
     * canSlideRight; count is separate from data.size(), which getCount reports instead.
     */
    private int currentIndex;
    private int step;
    private int count;
    SliderInterface Interface;
    /**
     * One-shot overrides that let an arrow act even when the index checks fail; each click handler
     * clears its own flag once it fires.
     */
    boolean forceRight,forceLeft;
    ArrayList<PBox> data;
    HorizontalListAdapter Adapter;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Slider(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflation has to come first, because initialize looks the children up by id and
     * initlisteners attaches to the hit areas it found.
     */
    private void init(Context context) {
        inflate(context,R.layout.slider,this);
        initialize();
        initlisteners();
    }

    private void initialize() {
        ContentScreen = (HorizontalListView) findViewById(R.id.Content);
        Content = (RelativeLayout) findViewById(R.id.mainlayer);
        Prev = (ImageView) findViewById(R.id.Prev);
        Next = (ImageView) findViewById(R.id.Next);
        PrevClick = (FrameLayout) findViewById(R.id.PrevClick);
        NextClick = (FrameLayout) findViewById(R.id.NextClick);
    }

    /**
     * Listeners sit on the wider FrameLayout hit areas, not on the arrow images.
     */
    private void initlisteners() {
        PrevClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Interface != null){
                    // Nothing happens until an interface is set, so a forced tap is consumed only
                    // when an interface exists.
                    if(canSlideLeft() || forceLeft) {
                        Interface.tapPrev();
                        if(forceLeft){
                            forceLeft = false;
                        }
                    }
                }
            }
        });

        NextClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Interface != null){
                    if(canSlideRight() || forceRight){
                        // Prev clears forceLeft after calling tapPrev, while Next clears
                        // forceRight before tapNext, so code inside tapNext already sees the flag
                        // off.
                        if(forceRight){
                            forceRight = false;
                        }
                        Interface.tapNext();
                    }
                }
            }
        });
    }

    public void setData(ArrayList<PBox> data){
        this.data = data;
        // The adapter is built on the calling thread but attached through runOnUiThread, so when
        // called off the UI thread the list can briefly keep its previous adapter.
        Adapter = new HorizontalListAdapter(BigBusinessActivity.getInstance(),data);
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ContentScreen.setAdapter(Adapter);
                // Item clicks expect each row view's tag to be a PBox, whose click() handles the
                // tap.
                ContentScreen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ((PBox)view.getTag()).click();
                    }
                });
            }
        });

    }

    public void setForceRight(boolean force){
        forceRight = force;
    }

    public void setForceLeft(boolean force){
        forceLeft = force;
    }

    public void setInterface(SliderInterface si){
        Interface = si;
    }

    /**
     * Sizes the children from a pixel size and needs the arrow drawable already set. For a width
     * of 1000, the list area is 850 wide, each arrow 60 wide, and each hit area 120 wide with a
     * -20 margin so it overlaps the list.
     */
    public void setSize(PointF size){
        mSize = size;
        Content.getLayoutParams().width = (int) (mSize.x*0.85f);
        Content.getLayoutParams().height = (int) (mSize.y);

        // Height-to-width ratio of the Prev image, used for both arrows: a drawable 40 wide and 80
        // high gives 2, so a 60-wide arrow becomes 120 tall.
        float factor = (float) Prev.getDrawable().getIntrinsicHeight()/(float)Prev.getDrawable().getIntrinsicWidth();
        Prev.getLayoutParams().width = Next.getLayoutParams().width = (int) (mSize.x*0.06f);
        Prev.getLayoutParams().height = Next.getLayoutParams().height = (int)(factor * Prev.getLayoutParams().width);

        PrevClick.getLayoutParams().width = NextClick.getLayoutParams().width = (int) (mSize.x*0.12f);
        ((LayoutParams)PrevClick.getLayoutParams()).rightMargin = (int) (mSize.x*(-0.02f));
        ((LayoutParams)NextClick.getLayoutParams()).leftMargin = (int) (mSize.x*(-0.02f));
        PrevClick.getLayoutParams().height = NextClick.getLayoutParams().height = (int)(mSize.y*0.75f);


        LayoutParams lpp = (LayoutParams)Prev.getLayoutParams();
        LayoutParams lpn = (LayoutParams)Next.getLayoutParams();
        // Pulls each arrow toward the list by 45% of the list's side padding, so a padding of 40
        // gives a -18 margin.
        lpp.rightMargin = (int)(-ContentScreen.getPaddingLeft()*0.45f);
        lpn.leftMargin = (int)(-ContentScreen.getPaddingRight()*0.45f);

    }

    public void setStep(int step){
        this.step = step;
    }

    public int getStep(){
        return step;
    }

    public void setCount(int count){
        this.count = count;
    }

    public void setCurrentIndex(int index){
        currentIndex = index;
    }

    public int getCurrentIndex(){
        return currentIndex;
    }

    /**
     * Indices at or past the end of data are ignored.
     */
    public void blinkElem(int index){
        if(index < data.size()){
            Log.d("Shop", "start index: " + index);
            data.get(index).startBlink();
        }
    }

    public void stopBlink(int index){
        if(index < data.size()){
            Log.d("Shop", "stop index: " + index);
            data.get(index).stopBlink();
        }
    }

    public HorizontalListView getContentScreen() {
        return ContentScreen;
    }

    public boolean canSlideLeft() {
        return currentIndex > 0;
    }

    /**
     * With currentIndex 3, step 4 and count 8, 7 < 8 allows a slide; at index 4 the page would end
     * at 8 and it does not.
     */
    public boolean canSlideRight() {
        return currentIndex + step < count;
    }

    /**
     * Arrows are hidden with INVISIBLE rather than GONE, so they keep their layout space.
     */
    public void updateSlider() {
        if(canSlideLeft() || forceLeft) {
            if(Prev.getVisibility() == INVISIBLE){
                Prev.setVisibility(VISIBLE);
            }
        } else {
            Prev.setVisibility(INVISIBLE);
        }
        if(canSlideRight() || forceRight) {
            if(Next.getVisibility() == INVISIBLE){
                Next.setVisibility(VISIBLE);
            }
        } else {
            Next.setVisibility(INVISIBLE);
        }

        if(Interface != null){
            Interface.update();
        }
    }

    public void setOnScrollRun(Runnable run){
        ContentScreen.setOnScrollListener(run);
    }

    /**
     * Offsets are the first item's width times the index times 0.94, so every item is assumed to
     * share that width. With 10 items 200 wide, index 5 scrolls to 940, while indices 8 and 9 both
     * scroll to 1316, the offset of index 7; indices outside the list do nothing.
     */
    public void scrollToIndex(final int index){
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Near the end, scroll back so the last items stay fully visible
                if(index >= 0 && index < data.size() - 2){
                    ContentScreen.scrollTo((int)(Slider.this.data.get(0).width * index * 0.94f));
                } else if(index == data.size() - 2){
                    ContentScreen.scrollTo((int)(Slider.this.data.get(0).width * (index - 1) * 0.94f));
                } else if(index == data.size() - 1){
                    ContentScreen.scrollTo((int)(Slider.this.data.get(0).width * (index - 2) * 0.94f));
                }
            }
        });

    }

    /**
     * Reports the data list size, not the count field that canSlideRight uses.
     */
    public int getCount(){
        return data.size();
    }

    public ViewGroup getContent() {
        return Content;
    }

    /**
     * Blocking is delegated to the list view's own flag.
     */
    public void block(){
        ContentScreen.setBlocked(true);
    }

    public void unblock(){
        ContentScreen.setBlocked(false);
    }

    /**
     * tapNext and tapPrev fire from the arrow click handlers; update fires at the end of every
     * updateSlider call.
     */
    public interface SliderInterface {

        void tapNext();

        void tapPrev();

        void update();
    }
}
