/*
 * Feeds a list of UserProfile entries to a ListView, with one IncomingRequestBox per row. getView
 * reuses a recycled row when it is offered one and otherwise creates a new row, then fills that
 * row from the profile at its position.
 */
package calmevan.bigbusiness.UI.standart.friends.friendsManagementWindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calmevan.network.friends.UserProfile;

import java.util.ArrayList;

public class FriendsManagementAdapter extends BaseAdapter {
    
    /**
     * This is the caller's list itself, not a copy, so remove and any outside changes act on the
     * same list.
     */
    private ArrayList<UserProfile> list;
    private Context context;
    
    public FriendsManagementAdapter(Context context, ArrayList<UserProfile> res){
        list = res;
        this.context = context;
    }

    private void bindView(int position, IncomingRequestBox box) {
        box.updateByFriend(list.get(position));
    }

    private IncomingRequestBox newView(Context context, ViewGroup viewGroup) {
        return new IncomingRequestBox(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // A position out of range returns null instead of throwing.
        return (position >= 0 && position < list.size() ? list.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        IncomingRequestBox v;
        // A recycled view is cast to IncomingRequestBox, so only rows that this adapter created
        // may be passed back here.
        if(view != null) v = (IncomingRequestBox) view;
        else v = newView(context, viewGroup);
        bindView(position, v);
        return v;
    }

    public void remove(UserProfile friend) {
        // ArrayList.remove(Object) drops the first element equal to friend and leaves the list
        // unchanged if there is none.
        list.remove(friend);
    }
}
