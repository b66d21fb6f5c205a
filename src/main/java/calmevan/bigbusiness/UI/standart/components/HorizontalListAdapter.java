package calmevan.bigbusiness.UI.standart.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.test.PBox;

/**
 * Adapter over a list of PBox cells. Each box builds its view once, since create() stores the
 * built children in the box's own fields; the view's tag is the box, which item clicks read.
 */
public class HorizontalListAdapter extends BaseAdapter {

	protected Context mContext;
	protected ArrayList<PBox> data;
	private ArrayList<View> views = new ArrayList<View>();

	public HorizontalListAdapter(Context context, ArrayList<PBox> data) {
		mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Cached views are never handed to another position.
	 */
	@Override
	public int getItemViewType(int position) {
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		while (views.size() < data.size()) {
			views.add(null);
		}
		View view = views.get(position);
		if (view == null) {
			PBox box = data.get(position);
			view = box.create();
			view.setTag(box);
			views.set(position, view);
		}
		return view;
	}
}
