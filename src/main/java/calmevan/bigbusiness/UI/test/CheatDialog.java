/*
 * A full-screen overlay on the HUD that lets the player edit level, two money values and
 * population, then apply them, cancel, or wipe the save and restart. The fields capture the
 * current values from UserData. The constructor builds a centered vertical window with one row per
 * value, each with an icon, a numeric EditText and increment and decrement buttons. The text
 * listeners and step buttons change only the fields; nothing reaches UserData until bYes writes
 * all four at once. Every row method appends to window, so windowInitialize must run before them.
 */
package calmevan.bigbusiness.UI.test;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import calmevan.bigbusiness.UI.HUD.Buttons.Button;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.logic.db.DB;

/**
 * Extends RelativeLayout so the dimmed backdrop can fill the HUD while window is centered on top
 * of it.
 */
public class CheatDialog extends RelativeLayout {
	private LinearLayout window;
	/**
	 * level, money1 and money2 are read from UserData during field initialization, which runs
	 * after the super constructor but before the constructor body; they then hold the edited
	 * values until bYes writes them back.
	 */
	int level = UserData.getInstance().getLevel(); 
	int money1= UserData.getInstance().getMoney1();
	int money2 = UserData.getInstance().getMoney2();
	/**
	 * Assigned in the constructor body, after the population manager call, rather than at
	 * declaration like the other three fields.
	 */
	int population;
	

	public CheatDialog()
	{
		super(BigBusinessActivity.getInstance());
		UserMap.getInstance().getPopulationManager(); //init population manager
		population = UserData.getInstance().getPopulation();
		// Order matters: cheatDialogInitialize attaches this overlay to the HUD, windowInitialize
		// creates window, and each later part calls window.addView, so creating window any later
		// would throw a NullPointerException. Rows stack top to bottom in call order.
		cheatDialogInitialize();
		windowInitialize();
		levelPartInitialize();
		money1partInitialize();
		money2partInitialize();
		populationPartInitialize();
		confirmPartInitialize();
	}
	
	private void cheatDialogInitialize(){
		// 0x77000000 is ARGB black at alpha 0x77, a partly transparent dimming layer.
		setBackgroundColor(0x77000000);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// swallow clicks so they don't reach the views below the dialog
			}
		});
		// FILL_PARENT in both directions so the backdrop covers the whole HUD view.
		StandardHud.getInstance().getHud().addView(this, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	}
	
	private void confirmPartInitialize()
	{
		final LinearLayout confirmLayout = new LinearLayout(BigBusinessActivity.getInstance());
		confirmLayout.setOrientation(LinearLayout.HORIZONTAL);
		window.addView(confirmLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		final LinearLayout bYesLayout = new LinearLayout(BigBusinessActivity.getInstance());
		final LinearLayout bNoLayout = new LinearLayout(BigBusinessActivity.getInstance());
		final LinearLayout bNewGameLayout = new LinearLayout(BigBusinessActivity.getInstance());
		
		// Writes the four fields to UserData in the order level, money1, money2, population, then
		// closes the dialog. Text typed but not committed with Done or Next is not included,
		// because only the editor listeners and the step buttons update the fields.
		final Button bYes = new Button(2130837548, bYesLayout,new Runnable() {
			@Override
			public void run() {
				UserData.getInstance().setExperienceForLevel(level);
				UserData.getInstance().setMoney1Safe(money1);
				UserData.getInstance().setMoney2Safe(money2);
				UserData.getInstance().setPopulationAndSave(population);
				// new Handler() binds to the current thread's looper, so the removal runs after
				// this click callback has returned rather than while the dialog's own button is
				// still handling it.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						StandardHud.getInstance().getHud().removeView(CheatDialog.this);
					}
				});
				
			}
		});
		// Closes without touching UserData; any edits held in the fields are dropped along with
		// the view.
		final Button bNo = new Button(2130837544, bNoLayout,new Runnable() {
			@Override
			public void run() {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						StandardHud.getInstance().getHud().removeView(CheatDialog.this);
					}
				});
			}
		});
		
		final Button bDatabase = new Button(2130837546, bNewGameLayout,new Runnable() {
			@Override
			public void run() {
				// Asks for confirmation first; only the positive button resets anything, and the
				// negative one just dismisses the dialog.
				AlertDialog alertDialog = new AlertDialog.Builder(BigBusinessActivity.getInstance()).
			    setTitle("Start new game?").
			    setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) { 
			            // reset the saved game and restart the activity a second later
			            DB.getInstance().onUpgrade(DB.getInstance().getWritableDatabase(), 1, 2);
			            
			            // Runs after the database call and before the restart is scheduled.
			            GameLogic.free();
			            
			            // Reuses the intent that started the activity, wrapped in a PendingIntent
			            // with request code 0.
			            Intent intent = BigBusinessActivity.getInstance().getIntent();
			            PendingIntent pendingIntent = PendingIntent.getActivity(BigBusinessActivity.getInstance(), 0,
			                    intent, intent.getFlags());
			            AlarmManager alarmManager = (AlarmManager)BigBusinessActivity.getInstance().getSystemService(Context.ALARM_SERVICE);
			            // An RTC alarm one second (1000 ms) from now relaunches the activity; RTC
			            // alarms do not wake a sleeping device.
			            alarmManager.set(AlarmManager.RTC, (System.currentTimeMillis() + 1000), pendingIntent);

			            // Finishing right after scheduling leaves the alarm as the only thing that
			            // brings the game back.
			            BigBusinessActivity.getInstance().finish();
			        }

			    }).
			    setNegativeButton("No", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        }
			  }).create();
			  

				alertDialog.show();			
			}
		});
		bYesLayout.setGravity(Gravity.CENTER);
		bNoLayout.setGravity(Gravity.CENTER);
		bNewGameLayout.setGravity(Gravity.CENTER);
		confirmLayout.addView(bYesLayout);
		confirmLayout.addView(bNewGameLayout);
		// Holders are added as yes, new game, no from left to right. Once added, each holder has
		// LinearLayout.LayoutParams, which the weight casts below rely on; equal weights of 50
		// split the row into three equal widths.
		confirmLayout.addView(bNoLayout);
		((LinearLayout.LayoutParams)(bYesLayout.getLayoutParams())).weight = 50;
		((LinearLayout.LayoutParams)(bNoLayout.getLayoutParams())).weight = 50;
		((LinearLayout.LayoutParams)(bNewGameLayout.getLayoutParams())).weight = 50;	
	}

	private void levelPartInitialize()
	{
		LinearLayout levelLayout = new LinearLayout(BigBusinessActivity.getInstance());
		levelLayout.setOrientation(LinearLayout.HORIZONTAL);
		levelLayout.setGravity(Gravity.CENTER);
		window.addView(levelLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	
		// An icon slot built as a Button with a null action; the ImageView inside it is a square
		// half the default shop button width.
		Button levelImage = new Button(2130837549, levelLayout, null);
		ImageView lImage = new ImageView(BigBusinessActivity.getInstance());
		lImage.setImageResource(2130837630);	
				
		// The cast to RelativeLayout.LayoutParams on the next line requires the Button to lay out
		// its children as a RelativeLayout, so that CENTER_IN_PARENT can center the icon.
		levelImage.addView(lImage, (int)(HudData.getInstance().getDefaultShopButtonSize().x *0.5), (int)(HudData.getInstance().getDefaultShopButtonSize().x *0.5));
		((LayoutParams)lImage.getLayoutParams()).addRule(CENTER_IN_PARENT);
		
		
		
		final EditText	level_text = new EditText(BigBusinessActivity.getInstance());
		level_text.setInputType(InputType.TYPE_CLASS_NUMBER);
		level_text.setText(level + "");
		level_text.setTextColor(Color.parseColor("#B52C27"));
		level_text.setTypeface(Typeface.DEFAULT_BOLD);
		// Text height is half the default button height in pixels; the field itself is three
		// button widths wide and one button high.
		level_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, HudData.getInstance().getDefaultButtonSize().y /2);
		level_text.setGravity(Gravity.CENTER);
		level_text.setOnEditorActionListener(new OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView arg0, int key, KeyEvent arg2) 
	    	{
			Log.d("KeyCode", "Key = " + key + "; KeyEvent = " + arg2);	
			 // Only Done and Next commit; other editor actions leave level untouched.
			 if (key == EditorInfo.IME_ACTION_DONE ||key == EditorInfo.IME_ACTION_NEXT) {  
				
				 try
		    		{
		    			// Clamps to 1..85 and rewrites the text only when clamped: typing 120
		    			// gives 85, typing 0 or -3 gives 1. Empty or non-numeric text throws
		    			// NumberFormatException, which is caught, so level keeps its previous
		    			// value.
		    			level = Integer.parseInt(level_text.getText().toString());
		    			if(level > 85) {
		    				level = 85;
		    				level_text.setText(level + "");
		    			}
		    			if(level <= 0) {
		    				level = 1;
		    				level_text.setText(level + "");
		    			}
		    		}catch(Exception e){}
				 
				InputMethodManager imm = (InputMethodManager) BigBusinessActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
	    			imm.hideSoftInputFromWindow(level_text.getWindowToken(), 0);
	            }
	            
	            // Returning false marks the action as not consumed, so the editor's default
	            // handling still runs.
	            return false;
	    	}
		});
		levelLayout.addView(level_text, HudData.getInstance().getDefaultButtonSize().x *3, HudData.getInstance().getDefaultButtonSize().y);
		
		// Steps up by one, skipping only a step that would land exactly on 62: at 61 a press
		// leaves 61, at 10 it gives 11.
		final Button bInc = new Button(2130837547, levelLayout,new Runnable() {
			@Override
			public void run() {
				if (level + 1 != 62)
					level +=1;
				level_text.setText(level+"");
			}
		});
		final Button bDec = new Button(2130837545, levelLayout,new Runnable() {
			@Override
			public void run() {
				// Never steps from 1 to 0; at 1 a press just redisplays 1.
				if (level -1 != 0)
					level -=1;
				level_text.setText(level+"");
			}
		});
		
	}

	private void money1partInitialize()
	{
		LinearLayout money1Layout = new LinearLayout(BigBusinessActivity.getInstance());
		money1Layout.setOrientation(LinearLayout.HORIZONTAL);
		money1Layout.setGravity(Gravity.CENTER);
		window.addView(money1Layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	
		Button money1Image = new Button(2130837549, money1Layout, null);
		ImageView m1Image = new ImageView(BigBusinessActivity.getInstance());
		m1Image.setImageResource(2130837718);	
				
		money1Image.addView(m1Image, (int)(HudData.getInstance().getDefaultShopButtonSize().x *0.5), (int)(HudData.getInstance().getDefaultShopButtonSize().x *0.5));
		((LayoutParams)m1Image.getLayoutParams()).addRule(CENTER_IN_PARENT);

		
		final EditText money1Text = new EditText(BigBusinessActivity.getInstance());
		money1Text.setInputType(InputType.TYPE_CLASS_NUMBER);
		money1Text.setText(money1 + "");
		money1Text.setTextColor(Color.parseColor("#B52C27"));
		money1Text.setTypeface(Typeface.DEFAULT_BOLD);
		money1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, HudData.getInstance().getDefaultButtonSize().y /2);
		money1Text.setGravity(Gravity.CENTER);
		money1Text.setOnEditorActionListener(new OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView arg0, int key, KeyEvent arg2) 
	    	{
	    		if (key == EditorInfo.IME_ACTION_DONE ||key == EditorInfo.IME_ACTION_NEXT) {  
	    			
	    		try
	    		{
	    			// Negative input is reset to 0 with no upper clamp. Unparsable text, including
	    			// numbers outside int range, is caught and leaves money1 unchanged.
	    			money1 = Integer.parseInt(money1Text.getText().toString());
	    			if(money1 < 0) {
	    				money1 = 0;
	    				money1Text.setText(money1 + "");
	    			}
	    		}catch(Exception e){}
	    			
		   
	                InputMethodManager imm = (InputMethodManager) BigBusinessActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
	    			imm.hideSoftInputFromWindow(money1Text.getWindowToken(), 0);
	            }
	            
	            return false;
    		}
		});
		money1Layout.addView(money1Text, HudData.getInstance().getDefaultButtonSize().x *3, HudData.getInstance().getDefaultButtonSize().y);
		
		final Button bInc = new Button(2130837547, money1Layout,new Runnable() {
			@Override
			public void run() {
				// Adds 5000 unless the sum equals Integer.MAX_VALUE exactly; for example 12000
				// becomes 17000.
				if (money1 + 5000 != Integer.MAX_VALUE)
					money1 += 5000;
				money1Text.setText(money1+"");
			}
		});
		final Button bDec = new Button(2130837545, money1Layout,new Runnable() {
			@Override
			public void run() {
				// Floors at 0 instead of going negative: 3000 becomes 0, 8000 becomes 3000.
				if (money1 - 5000 >= 0)
					money1 -= 5000;
				else 
					money1 = 0;
				money1Text.setText(money1+"");
			}
		});
		
	}

	private void money2partInitialize()
	{
		LinearLayout money2Layout = new LinearLayout(BigBusinessActivity.getInstance());
		money2Layout.setOrientation(LinearLayout.HORIZONTAL);
		money2Layout.setGravity(Gravity.CENTER);
		window.addView(money2Layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	
		Button money2Image = new Button(2130837549, money2Layout, null);
		ImageView m2Image = new ImageView(BigBusinessActivity.getInstance());
		m2Image.setImageResource(2130837719);	
				
		money2Image.addView(m2Image, (int)(HudData.getInstance().getDefaultShopButtonSize().x *0.5), (int)(HudData.getInstance().getDefaultShopButtonSize().x *0.5));
		((LayoutParams)m2Image.getLayoutParams()).addRule(CENTER_IN_PARENT);
		final EditText money2Text = new EditText(BigBusinessActivity.getInstance());
		money2Text.setInputType(InputType.TYPE_CLASS_NUMBER);
		money2Text.setText(money2 + "");
		money2Text.setTextColor(Color.parseColor("#B52C27"));
		money2Text.setTypeface(Typeface.DEFAULT_BOLD);
		money2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, HudData.getInstance().getDefaultButtonSize().y /2);
		money2Text.setGravity(Gravity.CENTER);
		money2Text.setOnEditorActionListener(new OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView arg0, int key, KeyEvent arg2) 
	    	{
	    		if (key == EditorInfo.IME_ACTION_DONE ||key == EditorInfo.IME_ACTION_NEXT) {  
	    			
	    			try
		    		{
		    			// Same rule as money1: negatives become 0, and unparsable text leaves
		    			// money2 as it was.
		    			money2 = Integer.parseInt(money2Text.getText().toString());
		    			if(money2 < 0) {
		    				money2 = 0;
		    				money2Text.setText(money2 + "");
		    			}
		    		}catch(Exception e){}
		    			
			    
		            InputMethodManager imm = (InputMethodManager) BigBusinessActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		   			imm.hideSoftInputFromWindow(money2Text.getWindowToken(), 0);
	            }
	            
	            return false;
    	}
		});
		money2Layout.addView(money2Text, HudData.getInstance().getDefaultButtonSize().x *3, HudData.getInstance().getDefaultButtonSize().y);
		
		final Button bInc = new Button(2130837547, money2Layout,new Runnable() {
			@Override
			public void run() {
				// Adds 100 only while the sum stays at or below Integer.MAX_VALUE - 100; for
				// example 250 becomes 350.
				if (money2 + 100 <= Integer.MAX_VALUE - 100)
					money2 += 100;
				money2Text.setText(money2+"");
			}
		});
		final Button bDec = new Button(2130837545, money2Layout,new Runnable() {
			@Override
			public void run() {
				// Floors at 0: 60 becomes 0, 460 becomes 360.
				if (money2 - 100 >= 0)
					money2 -= 100;
				else 
					money2 = 0;
				money2Text.setText(money2+"");
			}
		});
		
	}
	
	private void populationPartInitialize()
	{
		LinearLayout population_Layout = new LinearLayout(BigBusinessActivity.getInstance());
		population_Layout.setOrientation(LinearLayout.HORIZONTAL);
		population_Layout.setGravity(Gravity.CENTER);
		window.addView(population_Layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	
		Button populationImage = new Button(2130837549, population_Layout, null);
		ImageView lImage = new ImageView(BigBusinessActivity.getInstance());
		lImage.setImageResource(2130837642);	
				
		populationImage.addView(lImage, (int)(HudData.getInstance().getDefaultShopButtonSize().x *0.5), (int)(HudData.getInstance().getDefaultShopButtonSize().x *0.5));
		((LayoutParams)lImage.getLayoutParams()).addRule(CENTER_IN_PARENT);
	
		
		final EditText	population_text = new EditText(BigBusinessActivity.getInstance());
		population_text.setInputType(InputType.TYPE_CLASS_NUMBER);
		population_text.setText(population + "");
		population_text.setTextColor(Color.parseColor("#B52C27"));
		population_text.setTypeface(Typeface.DEFAULT_BOLD);
		population_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, HudData.getInstance().getDefaultButtonSize().y /2);
		population_text.setGravity(Gravity.CENTER);
		population_text.setOnEditorActionListener(new OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView arg0, int key, KeyEvent arg2) 
	    	{
	    		if (key == EditorInfo.IME_ACTION_DONE ||key == EditorInfo.IME_ACTION_NEXT) {  
	    			
	    			try
		    		{
	    				// Negatives become 0; unparsable text is caught and leaves population
	    				// unchanged.
	    				population = Integer.parseInt(population_text.getText().toString());
		    			
		    			if(population < 0) {
		    				population = 0;
		    				population_text.setText(population + "");
		    			}
		    		}catch(Exception e){}
		            
	            }
	            
	            return false;
    	}
		});
		population_Layout.addView(population_text, HudData.getInstance().getDefaultButtonSize().x *3, HudData.getInstance().getDefaultButtonSize().y);
		
		final Button bInc = new Button(2130837547, population_Layout,new Runnable() {
			@Override
			public void run() {
				// Adds 50 only while population + 50 is below Integer.MAX_VALUE - 50; for example
				// 120 becomes 170.
				if (population + 50 < Integer.MAX_VALUE - 50)
					population +=50;
				
				population_text.setText(population+"");
			}
		});
		final Button bDec = new Button(2130837545, population_Layout,new Runnable() {
			@Override
			public void run() {
				// Floors at 0: 30 becomes 0, 80 becomes 30.
				if (population - 50  >= 0)
					population -= 50;
				else 
					population = 0;
				population_text.setText(population+"");
			}
		});
	}
	
	private void windowInitialize()
	{
		// Stored in the field that every row method appends to; it wraps its content and is
		// centered over the backdrop by the CENTER_IN_PARENT rule.
		window = new LinearLayout(BigBusinessActivity.getInstance());
		window.setOrientation(LinearLayout.VERTICAL);
		window.setBackgroundResource(2130837781);
		RelativeLayout.LayoutParams windowpar = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		windowpar.addRule(CENTER_IN_PARENT);
		addView(window, windowpar);
	}
}
