/*
 * Relative layout created with the activity singleton as context; the constructor applies no
 * height and adds no children.
 */
package calmevan.bigbusiness.UI.standart.friends.mainWindow;

import android.widget.RelativeLayout;

import calmevan.bigbusiness.game.BigBusinessActivity;

public class FriendsTab extends RelativeLayout {
	
	public FriendsTab(int friendsTabHeight){
		
		super(BigBusinessActivity.getInstance());
		
	}
	

}
