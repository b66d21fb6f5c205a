/*
 * Looks up display strings in a per-language SQLite table named locale. getLanguage picks and
 * caches "ru" or "en", copyAndOpenDatabase copies the matching asset into the app's private
 * directory and opens it, and localize queries that database. The calls must run in this order,
 * because the file name uses the cached code and localize needs the open database.
 */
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
	 * A null key gives the literal "null". A missing row, a null value or any exception gives the
	 * key itself, so before the database is opened every key comes back unchanged. Values are
	 * HTML-decoded, and any literal "<br>" left after decoding becomes a newline.
	 */
	public static String localize(String key) {
		if (key == null) {
			return "null";
		}
		try {
			Cursor cursor = database.rawQuery("SELECT value FROM locale WHERE key=?", new String[] { key });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						String value = cursor.getString(cursor.getColumnIndex("value"));
						cursor.close();
						
						if (value != null) {
							return Html.fromHtml(value).toString().replace("<br>", "\n");
						}
					} else {
						cursor.close();
					}
				} else {
					cursor.close();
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
		// If languageCode is still unset, both file names contain "null". Copy errors are
		// swallowed, and the database is opened even after a failed copy.
		File outFile = new File(BigBusinessActivity.getInstance().getDir("", 0).getPath() + "/locale_" +
				languageCode + ".amf");
		
		try {
			FileOutputStream os = new FileOutputStream(outFile);
			InputStream is = BigBusinessActivity.getInstance().getAssets().open("pack/amf/locale_" +
					languageCode + ".amf");
			byte[] buffer = new byte[1024];
			int count = 0;
			// Copies in 1024-byte chunks until read returns 0 or -1.
			while ((count = is.read(buffer)) > 0) {
				os.write(buffer, 0, count);
			}
			os.close();
			is.close();
		} catch (Exception e) {
		}
		
		database = SQLiteDatabase.openOrCreateDatabase(outFile, null);
	}
	
	public static String getLanguage() {
		if (languageCode == null) {
			// Takes the first two letters of the three-letter ISO code, so "rus" gives "ru" and
			// "eng" gives "en". Any other result falls back to "en".
			languageCode = String.copyValueOf(Locale.getDefault().getISO3Language().toCharArray(), 0, 2);
			if (!languageCode.equals("ru") && !languageCode.equals("en")) {
				languageCode = "en";
			}
		}
		
		return languageCode;
	}
}
