/*
 * Static helpers that format durations, describe money amounts with the locale's noun form and
 * size drawables. The unit words and the three money noun forms for each currency are fetched from
 * LocaleManager once, when the class initializes, so they reflect the language active at that
 * moment. ConvertTimerShort relies on formatFixedWidth for its zero padding, and moneyDescriber
 * chooses a noun form through getMoneyConstant.
 */
package calmevan.bigbusiness.utils;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.Date;

import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.map.TileMap;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.utils.Logger2;

public class GlobalUtils {
	
	private static final int SINGLE = 0;
	private static final int MULT_1 = 1;
	private static final int MULT_2 = 2;
	private static final String hours = LocaleManager.localize("hours");
	private static final String minutes = LocaleManager.localize("minutes");
	private static final String seconds = LocaleManager.localize("seconds");
	
	/**
	 * Indexed by SINGLE, MULT_1 and MULT_2; each key is the MoneyType's string form plus a suffix.
	 */
	private static final String[] MONEY1_CONSTANTS = new String[3]; 
	private static final String[] MONEY2_CONSTANTS = new String[3];
	
	static
	{
		MONEY1_CONSTANTS[SINGLE] = LocaleManager.localize(MoneyType.MONEY1 + "_single");
		MONEY1_CONSTANTS[MULT_1] = LocaleManager.localize(MoneyType.MONEY1 + "_mult_1");
		MONEY1_CONSTANTS[MULT_2] = LocaleManager.localize(MoneyType.MONEY1 + "_mult_2");
		
		MONEY2_CONSTANTS[SINGLE] = LocaleManager.localize(MoneyType.MONEY2 + "_single");
		MONEY2_CONSTANTS[MULT_1] = LocaleManager.localize(MoneyType.MONEY2 + "_mult_1");
		MONEY2_CONSTANTS[MULT_2] = LocaleManager.localize(MoneyType.MONEY2 + "_mult_2");
	}

	/**
	 * Each field is exactly two digits wide, so only the last two hour digits are kept: 3725 s
	 * gives 01:02:05, and 360000 s (100 h) gives 00:00:00.
	 */
	public static String ConvertTimerShort(long seconds)
	{
		int hoursInt = (int)(seconds/3600);
		int minutes = (int)((seconds/60)%60);
		int restSeconds = (int)(seconds%60);
		
		return formatFixedWidth(hoursInt, 2) + ":" + formatFixedWidth(minutes, 2) + ":" + formatFixedWidth(restSeconds, 2);
	}

	public static void DebugMap()
	{
		String chunk = new String();
		// The tile map state is written as comma-separated byte values, and the chunk is logged
		// and restarted after every 1002 bytes so each log message stays bounded.
		byte[] debugState = ((TileMap)GameActivity.getInstance().getLevel().getTileMap()).captureState();
		
		int i = 0;
		for (byte b : debugState)
		{
			chunk = chunk + b + ", ";
			i++;
			
			if (i > 1001)
			{
				Logger2.logDebug(chunk);
				chunk = new String();
				i = 0;
			}
		}
		
		Logger2.logDebug(chunk);
	}
	
	
	/**
	 * Shows hours only when non-zero and minutes only when non-zero, and shows seconds only when
	 * both are absent. With the localized unit words, 3725 gives "1 hours 02 minutes ", 125 gives
	 * "2 minutes ", 45 gives "45 seconds" and 0 gives an empty string.
	 */
	public static String converttimer(int seconds)
	{				
		final int minutesPart = (seconds/60)%60;
		final int secondsPart = seconds%60;
		
		String hh = String.valueOf((int) Math.floor(seconds/3600));
		String mm = String.valueOf(minutesPart);
		
		if(minutesPart<10)
		{
			mm = "0"+minutesPart;
		}
		
		String ss = String.valueOf(secondsPart);
		
		if(secondsPart<10)
		{
			ss = "0"+ss;
		}
		
		
		if (hh.equals("0"))
		{
			hh = "";
			// Without an hours part the minutes drop their zero padding, so 125 s shows 2 rather
			// than 02.
			mm = String.valueOf(minutesPart);

		}else
		{
			hh +=" "+hours+" ";
		    
		}
		
		if(mm.equals("00") || mm.equals("0"))
		{
			mm = "";
			ss = String.valueOf(secondsPart);
		}else
		{
			mm += " "+minutes+" ";
		}
				
		String retTime="";
		retTime = retTime+hh+mm;
		
		if(retTime.equals("") && secondsPart > 0)
		{		
			retTime = retTime+secondsPart +" "+GlobalUtils.seconds;
		}
		
		return retTime;
	}

	// Writes the last 'count' decimal digits of num, padded with leading zeros
	public static String formatFixedWidth(int num, int count)
	{
		// Fills from the right: (7, 2) writes '7' and then '0', giving "07", and (123, 2) gives
		// "23".
		char[] digits = new char[count];
		for (int i=0; i<count; ++i)
		{
			digits[count-i-1] = (char) (Math.floor(num%10)+'0');
			num /= 10;
		}
		
		return new String(digits);
	}
	
	/**
	 * Any currency other than MONEY1 gets the MONEY2 forms.
	 */
	private static String getMoneyConstant(MoneyType moneyType, int ind)
	{
		if (moneyType.compareTo(MoneyType.MONEY1) == 0)
		{
			return MONEY1_CONSTANTS[ind];
		} else
		{
			return MONEY2_CONSTANTS[ind];
		}		
	}
	
	public static String moneyDescriber(int money, MoneyType currencyType)
	{
		// lastChar is the char code of the last character, so the cases compare against digit chars. For
		// example, 23 picks MULT_1, 11 picks SINGLE and -5 picks MULT_2.
		int lastChar = String.valueOf(money).charAt(String.valueOf(money).length()-1);
		
		final String moneyString = String.valueOf(money);
		final StringBuilder moneyResult = new StringBuilder();
		
		switch(lastChar)
		{
			case '1':	
			{
				moneyResult.append(moneyString).append(" ").append(getMoneyConstant(currencyType, SINGLE));
			} break;
			
			case '2':
			case '3':
			case '4':
			{
				moneyResult.append(moneyString).append(" ").append(getMoneyConstant(currencyType, MULT_1));
			} break;
			
			default:
			{
				moneyResult.append(moneyString).append(" ").append(getMoneyConstant(currencyType, MULT_2));
			}
		}
		
		// For Russian, an amount whose tens digit is 1 (11 to 19, 111 and so on) always takes
		// MULT_2, which overrides the last-digit choice; 12 first picks MULT_1 and then switches
		// to MULT_2.
		if("ru".equals(LocaleManager.getLanguage()) && moneyString.length() > 1 && moneyString.charAt(moneyString.length() - 2)=='1')
		{
			moneyResult.setLength(0);
			moneyResult.append(moneyString).append(" ").append(getMoneyConstant(currencyType, MULT_2));
		}			
		
		return moneyResult.toString();
	}
	
	public static Point resizeView(Drawable d, int maxWidth, int maxHeight)
	{
		int w;
		int h;
		float aspectRatio;
		aspectRatio=(float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth();
	
		// The ratio is height over width. For a 100x50 drawable (ratio 0.5), bounds of 200x80 fix
		// the height and give 160x80, while bounds of 80x200 fix the width and give 80x40.
		if(maxWidth==0 || maxWidth>maxHeight)
		{
			w = (int) (maxHeight/aspectRatio);
			h = maxHeight;
		}else
		{
			// This line is reached only when maxWidth <= maxHeight, so the branch means the two
			// bounds are equal and the box is returned unchanged.
			if(maxHeight!=0 && maxHeight<=maxWidth)
			{
				w = maxWidth;
			    h = maxHeight;
			}else
			{
				w = maxWidth;
				h = (int) (aspectRatio*maxWidth);
			}
		}
		
		return new Point(w, h);
	}
}
