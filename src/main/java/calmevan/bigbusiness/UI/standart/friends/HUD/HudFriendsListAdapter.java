/*
 * Feeds UserProfile rows to a ListView, drawing each row as a FriendBox that is reused when the
 * list recycles one and then filled from the profile at that position.
 */
package calmevan.bigbusiness.UI.standart.friends.HUD;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calmevan.network.friends.UserProfile;

import java.util.ArrayList;

public class HudFriendsListAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<UserProfile> list;
	
	public HudFriendsListAdapter(Context context, ArrayList<UserProfile> data){
		// Keeps the caller's list reference, so getCount and getView read it live.
		list = data;
		this.context = context;
	}
	
	private void bindView(int position, FriendBox view){
		view.updateByFriend(list.get(position));
	}
	
	private FriendBox newView(Context context, ViewGroup parent){
		return new FriendBox(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		if(position >= 0 && position < list.size()){
			return list.get(position);
		}
		else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendBox view;
		if(convertView != null){
			// Recycled views come from this adapter's own getView, so each one is a FriendBox.
			view = (FriendBox)convertView;
		}
		else{
			view = newView(context, parent);
		}
		bindView(position, view);
		return view;
	}
	
	
	
}
