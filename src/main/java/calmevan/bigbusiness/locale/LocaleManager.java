package calmevan.bigbusiness.locale;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

import calmevan.bigbusiness.game.BigBusinessActivity;

/**
 * Localization manager for game client
 * 
 */
public final class LocaleManager {
	private static SQLiteDatabase database;
	private static String languageCode;

	/**
	 * Null yields the literal "null". A missing key or any error returns the key itself.
	 */
	public static String localize(String key) {
		if (key == null) {
			return "null";
		}
		try {
			String toSel = "SELECT value FROM locale WHERE key=?";
			Cursor c = database.rawQuery(toSel, new String[] { key });
			if (c != null) {
				if (c.getCount() > 0) {
					if (c.moveToFirst()) {
						String value = c.getString(c.getColumnIndex("value"));
						c.close();
						
						if (value != null) {
							// HTML entities are decoded and line-break tags become newlines.
							return Html.fromHtml(value).toString().replace("<br>", "\n");
						}
					} else {
						c.close();
					}
				} else {
					c.close();
				}
			}

			return key;
		} catch (Exception e) {
			return key;
		}
	}

	/**
	 * Copies the locale database of the current language from assets and opens it
	 */
	public static void copyAndOpenDatabase() {
		// Relies on getLanguage() having set languageCode. The asset is copied over the private
		// file on every call.
		File outFile = new File(BigBusinessActivity.getInstance().getDir("", 0).getPath() + "/locale_" +
				languageCode + ".amf");
		
		try {
			FileOutputStream os = new FileOutputStream(outFile);
			InputStream is = BigBusinessActivity.getInstance().getAssets().open("pack/amf/locale_" +
					languageCode + ".amf");
			byte[] b = new byte[1024];
			int l = 0;
			while ((l = is.read(b)) > 0) {
				os.write(b, 0, l);
			}
			os.close();
			is.close();
		} catch (Exception e) {
		}
		
		database = SQLiteDatabase.openOrCreateDatabase(outFile, null);
	}
	
	public static String getLanguage() {
		if (languageCode == null) {
			// The first two letters of the ISO-639-2 code, so "rus" gives "ru" and "eng" gives
			// "en". Any other language falls back to "en".
			languageCode = String.copyValueOf(Locale.getDefault().getISO3Language().toCharArray(), 0, 2);
			if (!languageCode.equals("ru") && !languageCode.equals("en")) {
				languageCode = "en";
			}
		}
		
		return languageCode;
	}
}
