/*
 * Formats durations as zero-padded clock strings, either hours and minutes from fractional hours
 * or hours, minutes and seconds from a second count.
 */
package calmevan.bigbusiness.utils;

public class TimeFormatter {

	public static String format_HHMM( double hours )
	{
		int hh = (int) hours;
		// The fraction is truncated to whole minutes, so 1.75 gives 01:45 and 2.999 gives 02:59.
		int mm = (int) ( ( hours - hh ) * 60 );
		
		StringBuilder sb = new StringBuilder();
		
		sb.append( ( hh > 9 ) ? hh + ":" : "0" + hh + ":" ).append( ( mm > 9 ) ? mm : "0" + mm );
		
		return sb.toString();
	}
	
	public static String format_HHMMSS( int seconds )
	{
		// Hours are not capped, so 360000 s gives 100:00:00.
		int hh = seconds / 3600;
		int mm = ( seconds - hh * 3600 ) / 60;
		int ss = seconds - hh * 3600 - mm * 60;
		
		StringBuilder sb = new StringBuilder();
		
		sb.append( ( hh > 9 ) ? hh + ":" : "0" + hh + ":" )
		.append( ( mm > 9 ) ? mm + ":" : "0" + mm + ":" )
		.append( ( ss > 9 ) ? ss : "0" + ss );
		
		return sb.toString();
	}
}
