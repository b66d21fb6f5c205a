/*
 * Adapts a list of user profiles to FriendElem rows. Each row is built with the shared size and
 * mine flag, then filled through update with the profile at its position. The adapter keeps a
 * reference to the caller's list, so remove changes that list. It does not notify observers, so
 * the display refreshes only after notifyDataSetChanged.
 */
package calmevan.bigbusiness.UI.standart.friends.mainWindow;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calmevan.network.friends.UserProfile;

import java.util.ArrayList;

public class FriendAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<UserProfile> mFriends;
	private Point mSize;
	private boolean mMine;

	public FriendAdapter(Context context, ArrayList<UserProfile> items, Point size,
			boolean mine) {
		mContext = context;
		mFriends = items;
		mSize = size;
		mMine = mine;
	}

	private void bindView(int position, FriendElem view) {
		view.update(mFriends.get(position));
	}

	private FriendElem newView(Context context, ViewGroup parent) {
		// Uses the stored context; both parameters are ignored.
		return new FriendElem(mContext, mSize, mMine);
	}

	@Override
	public int getCount() {
		return mFriends.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions out of range return null instead of throwing.
		return (position < 0 || position >= mFriends.size()) ? null
				: mFriends.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift after a remove.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendElem v;
		if (convertView == null) {
			v = newView(mContext, parent);
		} else {
			// This cast holds because this adapter only ever creates FriendElem views.
			v = (FriendElem) convertView;
		}
		bindView(position, v);
		return v;
	}

	public void remove(UserProfile friend) {
		mFriends.remove(friend);
	}
}
