package calmevan.bigbusiness.UI.standart.components;

import android.content.Context;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.test.PBox;

/**
 * The PBox adapter for a plain ListView.
 */
public class VerticalListAdapter extends HorizontalListAdapter {

	public VerticalListAdapter(Context context, ArrayList<PBox> data) {
		super(context, data);
	}
}
