/*
 * Opens an asset under the pack folder through the current GameActivity, decodes it with AmfReader
 * and returns the result; any failure, including a missing activity or file, is logged under the
 * AMF tag and yields null.
 */
package calmevan.isoandengine.amf;

import android.util.Log;

import java.io.DataInputStream;

import calmevan.codec.AmfReader;
import calmevan.codec.ReservedType;
import calmevan.isoandengine.activity.GameActivity;

public final class AmfLoader extends ReservedType {
	public static Object loadAmf(final String filename) {
		Object result;
		DataInputStream in = null;
		try {
			in = new DataInputStream(GameActivity.getInstance().getAssets().open("pack/" + filename));
			result = new AmfReader().read(in);
			in.close();
		} catch (Exception e) {
			result = null;
			Log.d("AMF", "Error loading amf file: " + filename + ", Error: ", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
		return result;
	}
}
