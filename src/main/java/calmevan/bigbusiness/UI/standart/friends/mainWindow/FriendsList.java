/*
 * Relative layout created with the activity singleton as context; the constructor stores no size
 * and adds no children.
 */
package calmevan.bigbusiness.UI.standart.friends.mainWindow;

import android.graphics.Point;
import android.widget.RelativeLayout;

import calmevan.bigbusiness.game.BigBusinessActivity;

public class FriendsList extends RelativeLayout {
	
	private Point size;
	
	public FriendsList(Point size){

		super(BigBusinessActivity.getInstance());
		
	}
	
	private void sizesInitialize(){
	}

}
