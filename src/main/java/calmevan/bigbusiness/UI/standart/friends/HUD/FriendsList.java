/*
 * Shows a single-choice friends list as a ListView inside this layout, sized from the screen once
 * at construction; each update call builds a fresh HudFriendsListAdapter over the given profiles
 * and swaps it in.
 */
package calmevan.bigbusiness.UI.standart.friends.HUD;

import android.graphics.Point;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calmevan.network.friends.UserProfile;

import java.util.ArrayList;

import calmevan.bigbusiness.game.BigBusinessActivity;

public class FriendsList extends LinearLayout{
	
	private ListView listView;
	private ArrayList<UserProfile> data;
	private Point size;
	public FriendsList() {
		super(BigBusinessActivity.getInstance());
		setBackgroundResource(2130837585);
		// Must run before listViewInitialize, which adds the list with size.x by size.y.
		calculateSizes();
		listViewInitialize();
	}
	
	private void calculateSizes(){
		size = new Point();
		int screenHeight = (BigBusinessActivity.getInstance().getWindowManager().getDefaultDisplay().getHeight());
		int screenWidth = (BigBusinessActivity.getInstance().getWindowManager().getDefaultDisplay().getWidth());
		// Height is 65% of the screen height, and width is half the screen width capped at 400: a
		// 1280x720 screen gives 400x468, and a 600-wide screen gives a width of 300.
		size.y = (int) (screenHeight * 0.65);
		if(screenWidth <= 800){
			size.x = screenWidth / 2;
		}
		else{
			size.x = 400;
		}
	}
	
	private void listViewInitialize(){
		listView = new ListView(BigBusinessActivity.getInstance());
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setSelector(2130837725);
		listView.setDivider(null);
		addView(listView, size.x, size.y);
	}
	
	private void setAdapter(ArrayList<UserProfile> data){
		HudFriendsListAdapter adapter = new HudFriendsListAdapter(BigBusinessActivity.getInstance(), data);
		listView.setAdapter(adapter);
	}
	
	public Point getSize(){
		return size;
	}

	public void update(ArrayList<UserProfile> data) {
		setAdapter(data);
	}
}
