/*
 * Shows one reused popup that describes a single resource: its picture and name on the left and,
 * on the right, a scrolling list of where it can be obtained and which buildings use it. The
 * constructor sizes the window and then builds the main frame, the image frame, the name label and
 * the info column in that order, because each later view is added to main and places itself
 * against the image frame's id. show stores the resource and calls update, which reloads the
 * picture and name and then either rebuilds the list through sellUpdate or calls produceUpdate.
 */
package calmevan.bigbusiness.UI.standart.moreResourceInfo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.Resource;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.locale.LocaleManager;

public class ResourceInfoWindow extends DefaultWindow {
   
	/**
	 * Created lazily by getInstance and never cleared in this class, so the views and the last
	 * resource carry over from one show to the next.
	 */
	private static ResourceInfoWindow instance = null;
	
	/**
	 * Field initializers run after the DefaultWindow constructor, so mSize is already set here;
	 * with an mSize of 1000x600 the popup is 700x480.
	 */
	private Point ownSize = new Point((int)(mSize.x * 0.7), (int)(mSize.y * 0.8));
	private Resource resource;
	
	private ImageView resImage;
	private TextView resName;
	
	/**
	 * Id given to the image frame, so the name label and the info column can use RelativeLayout
	 * rules against it.
	 */
	private final int RES_FRAME_ID = 1;
	private ScrollView scrollView;
	private RelativeLayout main;
	private RelativeLayout resFrame;
	private LinearLayout info;
	
	
	private ResourceInfoWindow() {
		super(BigBusinessActivity.getInstance());
		setTitle(LocaleManager.localize("information"));
		resize(ownSize);
		mainInitialize();
		resourceImageInitialize();
		resNameInitialize();
		infoFieldInitialize();
		
	}

	/**
	 * Builds one list row; text height is a twentieth of the popup height (24 px for a 480 px
	 * popup), and the left padding sets the indent level.
	 */
	private TextView generateItem(String text, int color, int leftPadding){
		TextView returning = new TextView(BigBusinessActivity.getInstance());
		returning.setTextSize(TypedValue.COMPLEX_UNIT_PX, ownSize.y / 20);
		returning.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		returning.setText(text);
		returning.setTextColor(color);
		returning.setPadding(leftPadding, 0, 0, 0);
		return returning;
	}
	
	/**
	 * Items, sub-headers and headers are indented by 3, 2 and 1 fiftieths of the popup width,
	 * which is 42, 28 and 14 px at 700 px wide, giving a three-level outline.
	 */
	private void addItem(String text){
		info.addView(generateItem(text, 0xFFB27B5D, ownSize.x * 3 / 50));
	}
	
	private void addSubHeader(String text){
		info.addView(generateItem(text, 0xFF6A8CBD, ownSize.x * 2 / 50));
	}
	
	/**
	 * Only headers take a top margin, which lets the second section be spaced apart from the
	 * first.
	 */
	private void addHeader(String text, int topMargin){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = topMargin;
		info.addView(generateItem(text,0xFFC74241, ownSize.x / 50), lp);
	}
	
	public static ResourceInfoWindow getInstance(){
		if (instance == null){
			instance = new ResourceInfoWindow();
		}
		return instance;
	}
	
	/**
	 * The info column sits inside a ScrollView so long lists can scroll, and its wrapper is placed
	 * right of the image frame and stretched to main's right edge.
	 */
	private void infoFieldInitialize() {
		LinearLayout ll = new LinearLayout(BigBusinessActivity.getInstance());
		ll.setPadding(5, 0, 0, 0);
		
		scrollView = new ScrollView(BigBusinessActivity.getInstance());
		scrollView.setSmoothScrollingEnabled(false);
		scrollView.setBackgroundColor(0xFFFDF9C0);
		info = new LinearLayout(BigBusinessActivity.getInstance());
		info.setOrientation(LinearLayout.VERTICAL);
		
		scrollView.addView(info, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		ll.addView(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rl.addRule(RelativeLayout.RIGHT_OF, RES_FRAME_ID);
		rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		main.addView(ll, rl);
		
	}

	/**
	 * main fills 93% by 87% of the popup (651x417 for 700x480), is centred horizontally and pushed
	 * down by a twentieth of the height, and is padded so that children sit inside its drawn
	 * background.
	 */
	private void mainInitialize() {
		main = new RelativeLayout(BigBusinessActivity.getInstance());
		main.setBackgroundResource(R.drawable.fon_scyscrape_default);
		main.setPadding(20, 18, 20, 20);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams((int)(ownSize.x * 0.93), (int)(ownSize.y * 0.87));
		rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl.topMargin = ownSize.y / 20;
		Content.addView(main, rl);
	}

	private void produceUpdate() {
		
	}

	/**
	 * Aligning both edges with the image frame and centring the text keeps the name under the
	 * picture and exactly as wide as it.
	 */
	private void resNameInitialize() {
		resName = new TextView(BigBusinessActivity.getInstance());
		resName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ownSize.y / 20);
		resName.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		resName.setTextColor(0xFFFFFFFF);
		resName.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_RIGHT, RES_FRAME_ID);
		lp.addRule(RelativeLayout.ALIGN_LEFT, RES_FRAME_ID);
		lp.addRule(RelativeLayout.BELOW, RES_FRAME_ID);
		main.addView(resName, lp);
	}

	/**
	 * Resizes the inherited Window, Content and Bottom views; Content is shorter by 14% of the
	 * base height, e.g. 480 - 84 = 396 px, and Bottom is pinned to the bottom at 5% of the base
	 * height.
	 */
	private void resize(Point newSize) {
		Window.getLayoutParams().width = newSize.x;
		Window.getLayoutParams().height = newSize.y;
		Content.getLayoutParams().height = (int) (newSize.y - mSize.y * 0.14f);
		Content.getLayoutParams().width = (int) (newSize.x * 0.98f);
		Bottom.getLayoutParams().width = (int)(Content.getLayoutParams().width * 0.979f);
		Bottom.getLayoutParams().height = (int)(mSize.y * 0.05f);
		((RelativeLayout.LayoutParams)Bottom.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	/**
	 * The square frame's side is a third of the popup height, 160 px at 480 px, and the image
	 * fills it.
	 */
	private void resourceImageInitialize() {
		resFrame = new RelativeLayout(BigBusinessActivity.getInstance());
		resFrame.setBackgroundResource(R.drawable.default_window_resource_frame);
		resFrame.setId(RES_FRAME_ID);
		resImage = new ImageView(BigBusinessActivity.getInstance());
		resFrame.addView(resImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		main.addView(resFrame, ownSize.y / 3, ownSize.y / 3);
		
	}

	/**
	 * Clears the list and rebuilds it for the current resource, so resource must be set before
	 * this runs.
	 */
	private void sellUpdate() {
		info.removeAllViews();
		Resource res = resource;
		
		// Consumers are the non-hidden elements whose config lists this resource; the contains
		// check skips an element that has already been added.
		ArrayList<Element> consumers = new ArrayList<Element>();
		for (Map.Entry<Integer, Element> en: ElementTable.getInstance().getElements().entrySet()){
			if ((en.getValue().getConfig().getResources().contains(res)) && (!consumers.contains(en.getValue())) && (!en.getValue().getConfig().isHidden())){
				consumers.add(en.getValue());
			}
		}
		
		ArrayList<Element> producers = Resource.getProducersOf(resource);
		// The sell header and the fixed store entry are added even when there are no producers to
		// list under them.
		addHeader(LocaleManager.localize("whereCanSell"), 0);
		addSubHeader(LocaleManager.localize("shopOnMapBM_store"));
		if ((producers != null) && (producers.size() > 0)){
			// Both lists are sorted by minimum level ascending; Collections.sort is stable, so
			// elements with equal levels keep their table order.
			Collections.sort(producers, new Comparator<Element>() {
				@Override public int compare(Element a1, Element a2) {return (a1.getConfig().getMinLevel() < a2.getConfig().getMinLevel())? -1 : ((a1.getConfig().getMinLevel() > a2.getConfig().getMinLevel())? 1 : 0);}});
			for (int j = 0; j < producers.size(); j++){
				addSubHeader(producers.get(j).getName());
			}
		}
		
		
		if (consumers.size() > 0){
			Collections.sort(consumers, new Comparator<Element>() {
				@Override public int compare(Element a1, Element a2) {return (a1.getConfig().getMinLevel() < a2.getConfig().getMinLevel())? -1 : ((a1.getConfig().getMinLevel() > a2.getConfig().getMinLevel())? 1 : 0);}});
			// The usage section appears only when at least one consumer exists, and it is spaced
			// from the section above by a twentieth of the popup height.
			addHeader(LocaleManager.localize("whereCanReuse"), ownSize.y / 20);
			for (int j = 0; j < consumers.size(); j++){
				addSubHeader(consumers.get(j).getName() + ":");
				ArrayList<Contract> contracts = consumers.get(j).getConfig().getTopLevelContributions();
				// For each consumer, every top-level contract that takes this resource as an input
				// gets a row; a contract that lists the resource in two inputs yields two rows.
				for (int k = 0; k < contracts.size(); k++){
					ArrayList<ResourceCount> inputs = contracts.get(k).getInputs();
					if (inputs != null)
					for (int q = 0; q < inputs.size(); q++){
						if ((inputs.get(q) != null) && (inputs.get(q).getResource().equals(resource))){
							addItem("- " + contracts.get(k).name);
						}
					}
				}
			}
		}
		
	}

	/**
	 * update runs before super.show, so the picture and name are refreshed before the popup is
	 * displayed.
	 */
	public void show(final Resource newRes, boolean isSell){
		resource = newRes;
		update(isSell);
		super.show();
	}

	public void update(boolean isSell) {
		final Resource newRes = resource;
		try {
			// The asset path is built from the resource id, e.g. id 7 reads resources/res_7.jpg.
			InputStream ims = BigBusinessActivity.getInstance().getAssets().open("resources/res_" + newRes.getId() + ".jpg");
			Bitmap bitmap = BitmapFactory.decodeStream(ims);
			ims.close();
			resImage.setImageBitmap(bitmap);
		}
		catch (IOException ex) {
			// If the asset cannot be opened, the error is logged and the ImageView keeps whatever
			// image it showed before.
			Log.e("Error", "Unable to set resource image: ", ex);
		}
		resName.setText(newRes.getName());
		if (isSell)
			sellUpdate(); else produceUpdate();
	}
    
}
