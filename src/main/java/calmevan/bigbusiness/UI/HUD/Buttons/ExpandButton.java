/*
 * A HUD button that, when its image area is tapped, grows to reveal a vertical column of
 * sub-buttons and shrinks back when collapsed. The view holds a top-aligned slider zone containing
 * the vertical slider of sub-buttons, plus a bottom-aligned touch zone that shows the button image
 * and takes the taps. A tap hands this button to HudData.changeExpandButton, and expand and
 * collapse resize the view through innerExpand and innerCollapse while sliding the column with a
 * 300 ms translate animation. The constructor's initialize calls must keep their order, because
 * the slider goes inside the slider zone and the listener is set on the touch zone.
 */
package calmevan.bigbusiness.UI.HUD.Buttons;

import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.HUD.ExpandableView;
import calmevan.bigbusiness.UI.HUD.TutorHighlight.TutorPointer;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudLogic;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.map.GameTouchHandler;
import calmevan.bigbusiness.sound.SoundEffect;
import calmevan.bigbusiness.sound.SoundManager;
import calmevan.isoandengine.activity.GameActivity;

public class ExpandButton extends Button implements ExpandableView {

	LinearLayout slider;

	RelativeLayout sliderZone;

	private Animation slideAnimation;
	
	private RelativeLayout touchZone;

	boolean isShown = false;
	
	/**
	 * Extra pixels added to the expanded height only, set through setBackground.
	 */
	private int backgroundOffset = 0;

	private boolean isTutorMode = false;

	ArrayList<Button> subButtons = new ArrayList<Button>();

	private OnClickExpandButtonListener onClickExpandButtonListener;

	/**
	 * Slot size used both for laying out sub-buttons and for the height math in innerExpand and
	 * innerCollapse.
	 */
	private Point subButtonSize = new Point(HudData.getInstance().getDefaultButtonSize());

	public ExpandButton(int buttonImage, ViewGroup parent) {
		// The super constructor attaches the view at the default button size; setImage is
		// overridden empty, so the image is drawn by the touch zone instead.
		super(buttonImage, parent, null);
		sliderZoneInitialize();
		sliderInitialize();
		touchZoneInitialize();
		listenersInitialize();

	}

	/**
	 * Example: with a default height of 100 and three sub-buttons of height 100, the slider zone
	 * becomes 300 + 25 = 325 while the button itself drops back to 100.
	 */
	final void innerCollapse() {
		sliderZone.getLayoutParams().height = subButtons.size() * subButtonSize.y
				+ HudData.getInstance().getDefaultButtonSize().y / 4;
		size.y =  HudData.getInstance().getDefaultButtonSize().y;
		this.getLayoutParams().height = size.y;
		this.requestLayout();
		
	}

	private void innerExpand() {
		sliderZone.getLayoutParams().height = subButtons.size() * subButtonSize.y
				+ HudData.getInstance().getDefaultButtonSize().y / 4;
		// Example: the same numbers with a background offset of 20 give 100 + 300 + 20 = 420, so
		// the view gains 320 beyond its default-height image area.
		size.y = HudData.getInstance().getDefaultButtonSize().y + subButtonSize.y * subButtons.size()
				+ backgroundOffset;
		this.getLayoutParams().height = size.y;
		this.requestLayout();
		
	}

	private void listenersInitialize() {
		touchZone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.loadSound(SoundEffect.CLICK);
				HudData.getInstance().changeExpandButton(ExpandButton.this);

			}
		});
	}

	private void sliderInitialize() {
		slider = new LinearLayout(BigBusinessActivity.getInstance());
		slider.setOrientation(LinearLayout.VERTICAL);
		slider.setGravity(Gravity.CENTER);
		sliderZone.addView(slider, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams layoutParams = (LayoutParams) slider.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// At construction size.y still equals the default height, so this top margin starts at 0.
		layoutParams.setMargins(0, getSize().y - HudData.getInstance().getDefaultButtonSize().y, 0, 0);
		slider.setVisibility(View.INVISIBLE);

	}

	private void sliderZoneInitialize() {
		sliderZone = new RelativeLayout(BigBusinessActivity.getInstance());
		// One tenth of the default height until innerExpand or innerCollapse sets the real height.
		addView(sliderZone, LayoutParams.MATCH_PARENT, HudData.getInstance().getDefaultButtonSize().y / 10);
		LayoutParams layoutParams = (LayoutParams) sliderZone.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		sliderZone.setVisibility(View.GONE);
	}
	
	private void touchZoneInitialize(){
		touchZone = new RelativeLayout(BigBusinessActivity.getInstance());
		// Kept at the default height and aligned to the bottom, so the image stays at the bottom
		// edge as the view grows and still takes the taps; bringToFront draws it above the slider
		// zone.
		addView(touchZone, LayoutParams.MATCH_PARENT, HudData.getInstance().getDefaultButtonSize().y);
		
		touchZone.setBackgroundResource(buttonImage);
		LayoutParams layoutParams = (LayoutParams) touchZone.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		touchZone.bringToFront();
		
	}

	/**
	 * Each button joins the list and the slider at the current sub-button size; a button built
	 * with a parent is already attached, and addView would throw. The list size drives the heights
	 * in innerExpand and innerCollapse.
	 */
	public void addSubButtons(Button... buttons) {
		for (int i = 0; i < buttons.length; i++) {
			subButtons.add(buttons[i]);
			slider.addView(subButtons.get(i), subButtonSize.x, subButtonSize.y);
		}
	}

	@Override
	public void collapse() {
		if (UserData.getInstance().getTutor() == 8) {
			if (this.equals(StandardHud.getInstance().getRoads())) {
				TutorPointer.hide();
			}
		}
		if (onClickExpandButtonListener != null) {
			onClickExpandButtonListener.onCollapse();
		}
		
			
			// Computed before innerCollapse runs, so size.y is still the expanded height: with 420
			// and a default of 100 the column slides 320 down.
			slideAnimation = new TranslateAnimation(0, 0, 0, getSize().y - HudData.getInstance().getDefaultButtonSize().y);
			slideAnimation.setDuration(300);
			slideAnimation.setFillEnabled(true);
			slideAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {

				}
				
				// Hiding and shrinking wait for the slide to end so the column stays visible while
				// it moves; the margin here still uses the expanded size.
				@Override
				public void onAnimationEnd(Animation animation) {
					((LayoutParams) slider.getLayoutParams()).setMargins(0, getSize().y
							- HudData.getInstance().getDefaultButtonSize().y, 0, 0);
					isShown = false;
					slider.requestLayout();
					slider.setVisibility(View.INVISIBLE);
					sliderZone.setVisibility(View.GONE);
					innerCollapse();
				}
			});
			slider.startAnimation(slideAnimation);
	
	}

	@Override
	public void expand() {
		// On tutorial step 8 the pointer is hidden while the roads button opens; the end listener
		// shows it again on the first sub-button.
		if (UserData.getInstance().getTutor() == 8) {
			if (this.equals(StandardHud.getInstance().getRoads())) {
				TutorPointer.hide();
				if (UserData.getInstance().getTutor() == 5) {
					if (this.equals(StandardHud.getInstance().getSettingsButton())) {
						if (((GameTouchHandler) GameActivity.getInstance().getLevel().getTouchController()).selected != null) {
							TutorPointer.hide();
						}
					}
				}
			}
		}
		
		if (onClickExpandButtonListener != null) {
			onClickExpandButtonListener.onExpand();
		}
		
			
			// Growing first makes getSize return the expanded height, so the column starts shifted
			// down by the extra height (320 in the example above) and slides up to its zero
			// margin.
			innerExpand();
			sliderZone.setVisibility(View.VISIBLE);
			((LayoutParams) slider.getLayoutParams()).setMargins(0, 0, 0, 0);
			slider.requestLayout();
			slideAnimation = new TranslateAnimation(0, 0, getSize().y
					- HudData.getInstance().getDefaultButtonSize().y, 0);
			slideAnimation.setDuration(300);
			slideAnimation.setFillEnabled(true);
			slideAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// On step 8 for the roads button, the pointer moves to the first sub-button,
					// HudLogic is asked to lock every sub-button but that one, and every HUD
					// button flag is passed as false.
					if (UserData.getInstance().getTutor() == 8) {
						if (ExpandButton.this.equals(StandardHud.getInstance().getRoads())) {
							TutorPointer.show(StandardHud.getInstance().getRoads().getSubButtons().get(0), TutorPointer.RIGHT, null, true);
							HudLogic.getInstance().lockSubButtonsExceptOne(ExpandButton.this,
									subButtons.get(0));
							HudLogic.getInstance().enableHudButtons(false, false, false, false, false, false, false, false);
						}
					}
					// On step 5, when the settings button is the pointer's target and the map
					// touch handler has a selection, the pointer moves to its first sub-button and
					// this button is disabled.
					if (UserData.getInstance().getTutor() == 5) {
						if (ExpandButton.this.equals(StandardHud.getInstance().getSettingsButton())) {
							if (((GameTouchHandler) GameActivity.getInstance().getLevel().getTouchController()).selected != null) {
								if (StandardHud.getInstance().getSettingsButton().equals(TutorPointer.getTarget())) {
									TutorPointer.show(StandardHud.getInstance().getSettingsButton().getSubButtons()
											.get(0), -90, null, false);
									setEnabled(false);
								}
							}
						}
					}
				}
			});
			slider.setVisibility(View.VISIBLE);
			slider.startAnimation(slideAnimation);
		
	}

	public ArrayList<Button> getSubButtons() {
		return subButtons;
	}

	public boolean isTutorMode() {
		return isTutorMode;
	}

	/**
	 * The offset takes effect only at the next innerExpand.
	 */
	public void setBackground(int backgroundImage, int backgroundOffset) {
		slider.setBackgroundResource(backgroundImage);
		this.backgroundOffset = backgroundOffset;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Taps arrive through the touch zone, so it is disabled too; disabling only this view
		// would leave the zone's own listener clickable.
		super.setEnabled(enabled);
		touchZone.setEnabled(enabled);
	}

	@Override
	protected void setImage() {
	}

	public void setExpandCollapseListener(OnClickExpandButtonListener onClickExpandButtonListener) {
		this.onClickExpandButtonListener = onClickExpandButtonListener;
	}

	@Override
	public void setNotified() {
		// Same as Button.setNotified, but the icon lives in the touch zone, so it covers only the
		// image area and not the sub-button column.
		if (notificationIco == null){
			notificationIco = new RelativeLayout(BigBusinessActivity.getInstance());
			notificationIco.setBackgroundResource(R.drawable.add_notification);
			notificationIco.setVisibility(View.GONE);
			touchZone.addView(notificationIco, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			notificationAnimationInit();
		}
	}
	
	public void setSubButtonsSize(Point size){
		// Keeps the given point itself; existing sub-buttons are resized now, while the slider
		// zone and view heights change only at the next expand or collapse.
		subButtonSize = size;
		for (int i = 0; i < subButtons.size(); i++) {
			subButtons.get(i).getLayoutParams().width = subButtonSize.x;
			subButtons.get(i).getLayoutParams().height = subButtonSize.y;
			subButtons.get(i).requestLayout();
		}
	}

	public void setTutorMode(boolean isTutorMode) {
		this.isTutorMode = isTutorMode;
	}

}
