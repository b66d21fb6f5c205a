/*
 * HUD icon for one active quest. A quest that has not started shows its speaker icon and, if it
 * has a time limit, a static countdown of the full duration. A started quest loads
 * "quest/<imageName>" from assets and runs a live countdown. Tapping an unstarted quest first
 * takes it through QuestManager, and opens QuestWindow only if taking it succeeds. The icon starts
 * hidden and square, and a flashing highlight overlay can be shown on request.
 */
package calmevan.bigbusiness.UI.HUD.QuestPart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;

import calmevan.bigbusiness.UI.HUD.StatusChecker;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.HUD.windows.quest.QuestWindow;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.e.quest.Quest;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.OperationResult;
import calmevan.bigbusiness.gamelogic.logic.QuestManager;
import calmevan.bigbusiness.gamelogic.logic.QuestProgress;
import calmevan.bigbusiness.sound.SoundEffect;
import calmevan.bigbusiness.sound.SoundManager;
import calmevan.bigbusiness.utils.TimeFormatter;
import calmevan.isoandengine.utils.timer.TimerCallback;

public class QuestIcon extends RelativeLayout{
	
	// INPUT
	QuestProgress questData;
	/**
	 * Время, в течение которого квест должен быть выполнен. 
	 */
	int timeLeft;
	
	Point size;

	private int resourceId;
	
	StrokeTextView timer;
	ImageView highlight;
	
	/**
	 * When true, showProgressPointer does nothing.
	 */
	private boolean isShowProgress = false;

	public void setShowProgress(boolean isShowProgress) {
		this.isShowProgress = isShowProgress;
	}

	public QuestIcon(QuestProgress quest)
	{
		super(BigBusinessActivity.getInstance());
		this.questData = quest;
		this.timeLeft = quest.getRemainingTime();
		
		resourceId = HudData.getInstance().getSpeakerIcoByGroupId(questData.getDefinition().getProgress());
		size = new Point();
		
		questIconPropertiesInitialize();
		// sizeInitialize must run before setImage, because setImage can reach timerInitialize,
		// which reads size.y for the timer text size and margin.
		sizeInitialize();
		setImage();
		clickInitialize();
		highlightInitialize();
	}

	
	/**
	 * Runs only for quests with a positive time limit. timerInitialize reuses an existing label,
	 * so a second call does not add another view.
	 */
	private void addQuestTimer() 
	{	
		if(questData.getDefinition().getTime() > 0)
		{
			timerInitialize();
			
			if (questData.isStarted()) 
			{
				startTimer();
			} else 
			{
				BigBusinessActivity.getInstance().runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						timer.setText(TimeFormatter.format_HHMMSS(questData.getDefinition().getTime()));
					}
				});
			}
		}
		
	}


	private void clickInitialize()
	{
		this.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Stays true for a quest that has already started, so the window opens directly.
				// For an unstarted quest it becomes the result of setTaken.
				boolean doOpen = true;
				
				SoundManager.loadSound(SoundEffect.CLICK);

				// a quest that has not been started yet is taken before its window opens
				if(!QuestManager.getInstance().findActiveQuest(questData.getDefinition().getQuestId()).isStarted())
				{
					doOpen = setTaken();	
				}
				
				if(doOpen == true)
					QuestWindow.create(questData.getDefinition().getQuestId());
			}
		});
	}
	


	private void highlightInitialize() 
	{
		this.highlight = new ImageView(BigBusinessActivity.getInstance());
		// highlight drawable resource
		highlight.setImageResource(2130837651);
		addView(highlight, -1, -1);
		highlight.setVisibility(ImageView.GONE);
	}


	private void questIconPropertiesInitialize() 
	{
		// Clipping is turned off so the timer label, which has a negative bottom margin, can draw
		// below the icon's bounds.
		this.setClipChildren(false);
		this.setClipToPadding(false);
		this.setVisibility(RelativeLayout.GONE);
		
	}
	

	/**
	 * The quest's started state is read fresh from QuestManager. If the asset fails to open or
	 * decode, the error is only logged, and neither the background nor the timer is set.
	 */
	private void setImage()
	{
		if(!QuestManager.getInstance().findActiveQuest(questData.getDefinition().getQuestId()).isStarted())
		{
			setBackgroundResource(resourceId);
			addQuestTimer();
		}
		else
		{	
			 Bitmap image;
			 try {
				 InputStream stream = BigBusinessActivity.getInstance().getAssets().open("quest/" + 
																	questData.getDefinition().getImageName());
				 try {
					 image = BitmapFactory.decodeStream(stream);
				 } finally {
					 stream.close();
				 }
				 setBackgroundDrawable(new BitmapDrawable(image));
				 addQuestTimer();
			} catch (Exception e) {
				Log.e(BigBusinessActivity.getInstance().getPackageName(), "Error to set quest ico: " + e);
			}
		}
		
	}


	final boolean setTaken()
	{
		GameLogic.getInstance();
		QuestProgress progress = questData;

		OperationResult result = QuestManager.getInstance().takeQuest(progress);
		StatusChecker.check(result, "WrongQuestState");
		
		// Returns true only when the status string is exactly "success". Any other status keeps
		// the quest window closed.
		return result.getStatus().equals("success");
	}
	
	
	/**
	 * The position is read 2000 ms after the call, not at call time. The rect runs one icon width
	 * left and right of the icon's screen x and is one icon height tall. Example: x=500 and size
	 * 80 give 420..580.
	 */
	private void setTouchField() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				int[] viewPos = new int[2];
				getLocationOnScreen(viewPos);

				Rect rect = new Rect();
				rect.left = viewPos[0] - size.x;
				rect.top = viewPos[1];
				rect.bottom = viewPos[1] + size.y;
				rect.right = viewPos[0] + size.x;

				StandardHud.getInstance().getHud().setTouchDelegate(new TouchDelegate(rect, QuestIcon.this));
			}
		}, 2000);
	}

	
	private void showQuestWindow(final Quest quest) 
	{
		QuestWindow.create(quest.getQuestId());
	}
	

	private void sizeInitialize() 
	{
		size.x = HudData.getInstance().getDefaultButtonSize().x;
		// Both sides come from the button width, so the icon is square.
		size.y = HudData.getInstance().getDefaultButtonSize().x;
	}

	

	private void startTimer() 
	{
		timer.setVisibility(View.VISIBLE);

		// timeLeft is decremented in the timer callback, once a second until it reaches 0; the
		// text change is posted to the UI thread.
		GameTimer.getTimer().scheduleTimer(new TimerCallback() 
		{
			@Override
			public void Callback(Object param) 
			{
				// The posted runnable reads timeLeft when it runs, so it shows the latest value
				// even if several ticks arrive before the UI thread handles them.
				timeLeft--;
				BigBusinessActivity.getInstance().runOnUiThread(new Runnable() 
				{

					@Override
					public void run() {
						timer.setText(TimeFormatter.format_HHMMSS(timeLeft));
					}
				});
			}
		}, timeLeft);
	}

	private void timerInitialize() 
	{

		// timeLeft is refreshed from the quest on every call, even when the label already exists.
		timeLeft = questData.getRemainingTime();
		if (timer == null) 
		{
			timer = new StrokeTextView(BigBusinessActivity.getInstance());
			timer.setText(TimeFormatter.format_HHMMSS(timeLeft));
			Log.d("SizeIcon", "x = " + size.x+ "; y = " + size.y); 
			timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y / 3);
			timer.setStrokeColor(0xFFFFFFFF);
			timer.setTextColor(0xFF000000);
			timer.setMaxLines(1);
			timer.setTypeface(Typeface.DEFAULT_BOLD);
			timer.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Example: size.y 80 gives a 26px text size (integer division) and a -13 margin, which
			// pushes the label 13px below the icon.
			params.bottomMargin = -size.y/6;
			
			addView(timer, params);
		}
	}

	public QuestProgress getQuestData()
	{
		return questData;
	}

	public Point getSize() {
		return size;
	}


	/**
	 * Opens the window and adds the countdown without calling takeQuest here.
	 */
	public void setTakenBySpeaker() {
		QuestWindow.create(questData.getDefinition().getQuestId());
		addQuestTimer();
	}
	
	public void showHighlight() 
	{
		highlight.setVisibility(ImageView.VISIBLE);
		
		// Fades from 0.2 to full opacity over 400 ms, with 5 reversed repeats. That makes six
		// passes, about 2.4 s in total, ending faint, and the overlay is then hidden.
		AlphaAnimation animate = new AlphaAnimation(0.2f, 1f);

		animate.setDuration(400);
		animate.setRepeatCount(5);
		animate.setRepeatMode(Animation.REVERSE);
		animate.setAnimationListener(new Animation.AnimationListener() 
		{

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				highlight.setVisibility(ImageView.GONE);
			}

		});

		this.highlight.startAnimation(animate);
		
	}
	
	public void showProgressPointer()
	{
		// The flag is not set here, so each call made while it is false creates a new
		// QuestProgressPointer.
		if(!isShowProgress)
		{
			new QuestProgressPointer(this);
		}
		
	}

	/**
	 * Loads the same asset image as the started branch of setImage, then resets the square size in
	 * the existing layout params. If the icon is not yet attached, those params are null, and the
	 * resulting exception is only logged.
	 */
	public void switchIco()
	{
		 Bitmap image;
		 try {
			 InputStream stream = BigBusinessActivity.getInstance().getAssets().open("quest/" + 
																questData.getDefinition().getImageName());
			 try {
				 image = BitmapFactory.decodeStream(stream);
			 } finally {
				 stream.close();
			 }
			 setBackgroundDrawable(new BitmapDrawable(image));
			 sizeInitialize();
			 getLayoutParams().height = size.y;
			 getLayoutParams().width = size.x;
		} catch (Exception e) {
			Log.e(BigBusinessActivity.getInstance().getPackageName(), "Error to switch quest ico: " + e);
		}
	}
}
