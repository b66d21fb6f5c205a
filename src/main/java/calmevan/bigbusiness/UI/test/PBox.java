/*
 * Abstract base for RelativeLayout boxes built on the shared activity. Each box carries a public
 * item with its width and height and an optional owning UIWindow. Subclasses supply view creation,
 * tagging, click handling, blinking and item replacement.
 */
package calmevan.bigbusiness.UI.test;

import android.view.View;
import android.widget.RelativeLayout;

import calmevan.bigbusiness.UI.HUD.windows.UIWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;

public abstract class PBox extends RelativeLayout {
	public Object item;
	public int width;
	public int height;
	/**
	 * Stays null when the no-argument constructor is used.
	 */
	protected UIWindow mParent = null;

	public PBox(UIWindow parent) {
		super(BigBusinessActivity.getInstance());
		this.mParent = parent;
	}

	public PBox() {
		super(BigBusinessActivity.getInstance());
	}

	public abstract View create();
	public abstract PBox createTag();
	public abstract boolean click();
	public abstract void startBlink();
	public abstract void stopBlink();
	public abstract void changeItem(Object object);
}
