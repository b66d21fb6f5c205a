/*
 * Feeds a list of AchievementBase to a ListView as AchievementBox rows, reusing recycled rows and
 * refilling them through AchievementBox.update.
 */
package calmevan.bigbusiness.UI.standart.achievement;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calmevan.network.friends.UserProfile;
import com.calmevan.network.levels.AchievementBase;

import java.util.ArrayList;

public class AchievementsAdapter extends BaseAdapter
{
    private ArrayList<AchievementBase> list;
    private Context context;

    public AchievementsAdapter(Context context, ArrayList<AchievementBase> list)
    {
        this.list = list;
        this.context = context;
    }
    
    private void bindView(int position, AchievementBox view){       
    	view.update(list.get(position));
     
    }
    
    private AchievementBox newView(Context context, ViewGroup parent) {
        return new AchievementBox();
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		  // An out-of-range position returns null instead of throwing.
		  if (position >= 0 && position < list.size())
	            return list.get(position);
	        else
            	return null;
	}

	@Override
	public long getItemId(int position) {
		 // The id is just the row position, not tied to any achievement.
		 return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		AchievementBox view;
        // The cast holds because this adapter creates only AchievementBox rows, so any recycled
        // view is one.
        if (contentView != null)
            view = (AchievementBox)contentView;
        else
            view = newView(context, parent);

        bindView(position, view);

        return view;
	}
    public void remove(UserProfile profile) {
        list.remove(profile);
		
	} 
}
