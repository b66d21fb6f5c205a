/*
 * Wraps text in HTML bold tags, so "Total" becomes "<b>Total</b>".
 */
package calmevan.bigbusiness.utils;

public class TextUtils {

	public static String bold(String text) {
	    
		String bold = "<b>";
	    String bold_ = "</b>";
	    
	    return (bold + text + bold_);
	}
}
