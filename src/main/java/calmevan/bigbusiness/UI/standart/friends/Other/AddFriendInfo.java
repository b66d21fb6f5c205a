/*
 * Builds a search-result window for one found user: a shrunken DefaultWindow holding a framed
 * panel with a FriendItem row on top and a status message below it. The message is chosen once,
 * from the shared FriendsWindowData state at construction, while the FriendItem handles its own
 * invite button. The constructor order matters: resize uses ownSize, the panel must exist before
 * the row is added to it, and the message is laid out below the row's id.
 */
package calmevan.bigbusiness.UI.standart.friends.Other;

import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevan.network.friends.UserProfile;

import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.UI.standart.friends.mainWindow.FriendsWindowData;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.game.BigBusinessActivity;

public class AddFriendInfo extends DefaultWindow{
	
	private RelativeLayout contentLayout;
	private UserProfile friend;
	private FriendItem friendItem;
	/**
	 * Field initializers run after DefaultWindow's constructor and before the constructor body, so
	 * this is set before resize; with mSize 1600x1000 it is 1600x700.
	 */
	private Point ownSize = new Point(mSize.x, (int)(mSize.y * 0.7));
	private TextView message;
	public AddFriendInfo(UserProfile friendData) {
		super(BigBusinessActivity.getInstance());
		setTitle(LocaleManager.localize("foundHeader"));
		friend = friendData;
		resize(ownSize);
		contentLayoutInitialize();
		addFriendItem();
		messageInitialize();
	}
	
	private void addFriendItem(){
		// Width -1 is MATCH_PARENT when passed to addView; the height is 20% of the window base
		// height, 200 for an mSize.y of 1000.
		friendItem = new FriendItem( friend, new Point(-1, (int)(mSize.y * 0.2)));
		friendItem.setId(1);
		contentLayout.addView(friendItem, friendItem.getSize().x, friendItem.getSize().y);
	}
	
	private void contentLayoutInitialize(){
		contentLayout = new RelativeLayout(BigBusinessActivity.getInstance());
		contentLayout.setClipToPadding(false);
		contentLayout.setClipChildren(false);
		contentLayout.setBackgroundResource(2130837536);
		contentLayout.setPadding(20, 20, 20, 20);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(ownSize.x * 0.9), (int)(ownSize.y * 0.7));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		this.Content.addView(contentLayout, params);
		contentLayout.setId(1);
	}
	
	private void messageInitialize(){
		message = new TextView(BigBusinessActivity.getInstance());
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.x * 0.025f);
		message.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		message.setGravity(Gravity.CENTER);
		message.setTextColor(Color.WHITE);
		
		// Checks go in priority order, so a friend who is both in progress and in sent invites
		// shows the sent-invite text.
		if(FriendsWindowData.isAdded(friend)){
			message.setText(LocaleManager.localize("existFoundMessage"));
		}
		else if(FriendsWindowData.isInSentInvites(friend)){
			message.setText(LocaleManager.localize("alreadySentInvite"));
		}
		else if(FriendsWindowData.isInReceivedInvites(friend)){
			message.setText(LocaleManager.localize("invitationAlreadyObtained"));
		}
		else if(FriendsWindowData.progress.containsKey(friend.login)){
			message.setText(LocaleManager.localize("invitationProcessing"));
		}
		else{
			message.setText(LocaleManager.localize("foundMessage"));
		}
		

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		 		
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.BELOW, friendItem.getId());
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		contentLayout.addView(message, lp);
	}
	
	private void resize(Point newSize){
		Window.getLayoutParams().width = newSize.x;
		Window.getLayoutParams().height = newSize.y;
		// Content loses 14% of the base height: for an ownSize of 1600x700 with mSize.y 1000 it
		// becomes 1568x560, and Bottom becomes 1535 wide and 50 high.
		Content.getLayoutParams().height = (int) (newSize.y - 0.14f * mSize.y);
		Content.getLayoutParams().width  = (int) (newSize.x * 0.98f);
		
		Bottom.getLayoutParams().width = (int) (Content.getLayoutParams().width * 0.979f);
		Bottom.getLayoutParams().height = (int) (0.05f * mSize.y);
		
		((RelativeLayout.LayoutParams) Bottom.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	}
	 
	
}
