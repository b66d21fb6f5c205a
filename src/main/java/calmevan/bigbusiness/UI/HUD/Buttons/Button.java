/*
 * A clickable HUD view that shows a drawable resource as its background, plays the click sound and
 * runs an optional task when tapped, and can overlay a pulsing notification icon. Constructors
 * that get a parent attach the view at the stored size, while the parentless one sizes it to the
 * HUD default and leaves attaching to the caller. startNotification and stopNotification do
 * nothing until setNotified has built the icon, and the started flag keeps repeated starts or
 * stops from posting UI work again.
 */
package calmevan.bigbusiness.UI.HUD.Buttons;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.sound.SoundEffect;
import calmevan.bigbusiness.sound.SoundManager;

public class Button extends RelativeLayout {

	protected Animation notificationAnimation;

	protected boolean isNotificationStarted = false;

	protected RelativeLayout notificationIco;

	protected ViewGroup parent;
	protected int buttonImage;
	protected Point size;
	Runnable onClickTask;

	public Button(int buttonImage, ViewGroup parent, Point size, Runnable onClickTask) {
		super(BigBusinessActivity.getInstance());
		this.buttonImage = buttonImage;
		this.onClickTask = onClickTask;
		this.parent = parent;
		// The size is copied, so later changes to the stored point (ExpandButton rewrites its y)
		// leave the caller's Point alone.
		this.size = new Point(size);
		taskInitialize();
		setImage();
		add();
	}
	
	/**
	 * Delegates to the parentless constructor, which sizes the view to the HUD default and does
	 * not attach it, then attaches it to the given parent, so add runs once.
	 */
	public Button(int buttonImage, ViewGroup parent, Runnable onClickTask) {
		this(buttonImage, onClickTask);
		this.parent = parent;
		add();
	}

	public Button(int buttonImage, Runnable onClickTask) {
		super(BigBusinessActivity.getInstance());
		this.buttonImage = buttonImage;
		this.onClickTask = onClickTask;
		this.size = new Point(HudData.getInstance().getDefaultButtonSize());
		taskInitialize();
		setImage();
	}

	protected void add() {
		parent.addView(this, size.x, size.y);
	}

	/**
	 * Returns the live point, not a copy; ExpandButton changes its y as it expands and collapses.
	 */
	public Point getSize() {
		return size;
	}

	public void gone() {
		this.setVisibility(View.GONE);
	}

	public void hide() {
		this.setVisibility(View.INVISIBLE);
	}

	public boolean isNotificationStarted() {
		return isNotificationStarted;
	}

	/**
	 * Fades between full and 30% opacity over 500 ms each way and reverses forever, so one pulse
	 * takes one second.
	 */
	protected void notificationAnimationInit() {
		notificationAnimation = new AlphaAnimation(1.0f, 0.3f);
		notificationAnimation.setDuration(500);
		notificationAnimation.setRepeatMode(Animation.REVERSE);
		notificationAnimation.setRepeatCount(Animation.INFINITE);
	}

	protected void setImage() {
		// Posted through runOnUiThread, so a call made off the UI thread returns before the new
		// drawable is applied.
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				setBackgroundDrawable(BigBusinessActivity.getInstance().getResources().getDrawable(buttonImage));
			}
		});
	}

	/**
	 * Only the flag changes; the icon and its animation stay as they are, and startNotification
	 * and stopNotification decide from this flag whether to act.
	 */
	public void setNotificationStarted(boolean isNotificationStarted) {
		this.isNotificationStarted = isNotificationStarted;
	}

	public void setNotified() {
		// Builds the icon once, hidden and covering the whole button; repeat calls do nothing.
		if (notificationIco == null) {
			notificationIco = new RelativeLayout(BigBusinessActivity.getInstance());
			notificationIco.setBackgroundResource(R.drawable.add_notification);
			notificationIco.setVisibility(View.GONE);
			this.addView(notificationIco, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			notificationAnimationInit();
		}
	}

	public void show() {
		this.setVisibility(View.VISIBLE);
	};

	public void startNotification() {
		if (notificationIco != null) {
			if (!isNotificationStarted) {
				isNotificationStarted = true;
				BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						notificationIco.setVisibility(View.VISIBLE);
						notificationIco.startAnimation(notificationAnimation);
					}
				});
				
			}
		}
	}

	public void stopNotification() {
		if (notificationIco != null) {
			if (isNotificationStarted) {
				isNotificationStarted = false;
				BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						notificationIco.clearAnimation();
						notificationIco.setVisibility(View.GONE);
					}
				});
			}
		}
	}

	protected void taskInitialize() {
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ExpandButton's touch zone passes itself to changeExpandButton, whereas a plain
				// button passes null after running its task.
				SoundManager.loadSound(SoundEffect.CLICK);
				if (onClickTask != null) {
					onClickTask.run();
				}
				(new Runnable() {

					@Override
					public void run() {
						HudData.getInstance().changeExpandButton(null);
					}
				}).run();
			}
		});
	}
}
