package com.calmevan.network.facebook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stands in for the Facebook client of a player who is not signed in: posts are written to the
 * log and fail, so their failure callbacks run; the user is unknown (no sex given) and the group
 * page is not opened.
 * saveScreenToSD really draws the activity's window into a PNG file in the given folder.
 */
public final class FaceBookManager
{
	private static final String TAG = "FaceBookManager";

	private static Activity activity;
	private static final FaceBookUser me = new FaceBookUser();

	public static final class FaceBookUser
	{
		private String sex = "";

		public String getSex()
		{
			return sex;
		}
	}

	public static void init(Activity activity)
	{
		FaceBookManager.activity = activity;
	}

	public static FaceBookUser getMe()
	{
		return me;
	}

	public static void publish(PublishData data, Runnable onPublished, Runnable onFailed)
	{
		Log.d(TAG, "publish: " + data.name + " / " + data.description);
		if (onFailed != null)
			onFailed.run();
	}

	public static void openGroup(Runnable onOpened)
	{
		Log.d(TAG, "open group");
		if (onOpened != null)
			onOpened.run();
	}

	public static void postScreenShot(String caption, Runnable onPosted, Runnable onFailed, boolean withScreen)
	{
		Log.d(TAG, "post screenshot: " + caption);
		if (onFailed != null)
			onFailed.run();
	}

	public static void saveScreenToSD(String dir, Runnable onSaved, Runnable onFailed)
	{
		try
		{
			View screen = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File folder = new File(dir);
			folder.mkdirs();
			File file = new File(folder, "screenshot_" + System.currentTimeMillis() + ".png");
			FileOutputStream out = new FileOutputStream(file);
			try
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			finally
			{
				out.close();
			}
			Log.d(TAG, "screenshot saved to " + file);
		}
		catch (IOException | RuntimeException e)
		{
			Log.e(TAG, "screenshot not saved", e);
			if (onFailed != null)
				onFailed.run();
			return;
		}
		if (onSaved != null)
			onSaved.run();
	}
}
