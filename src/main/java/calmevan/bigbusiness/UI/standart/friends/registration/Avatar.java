/*
 * Lists the selectable avatar images, each pairing an image asset path under avatars/ with an
 * integer id. The ids run 0 to 22 in declaration order, so each id equals the constant's ordinal.
 * CompleteRegistration relies on this when it maps a stored id back with Avatar.values()[id].
 * getBitmap loads the image on demand through the running activity's AssetManager.
 */
package calmevan.bigbusiness.UI.standart.friends.registration;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import calmevan.bigbusiness.game.BigBusinessActivity;

public enum Avatar
{
	NO_AVATAR("avatars/no_avatar.jpg", 0),
	BOY("avatars/boy.jpg", 1),
	GIRL("avatars/girl.jpg", 2),
	AFRICAN_MAN("avatars/african_man.jpg", 3),
	AFRICAN_WOMAN("avatars/african_woman.jpg", 4),
	BALD("avatars/bald.jpg", 5),
	BUSINESS_MAN("avatars/business_man.jpg", 6),
	BUSINESS_WOMAN("avatars/business_woman.jpg", 7),
	CHICK("avatars/chick.jpg", 8),
	CHINESE("avatars/chinese.jpg", 9),
	COOL_DUDE("avatars/cool_dude.jpg", 10),
	COOL_DUDE_LONG_HAIR("avatars/cool_dude_long_hair.jpg", 11),
	DUDE("avatars/dude.jpg", 12),
	EMO("avatars/emo.jpg", 13),
	GOTH("avatars/goth.jpg", 14),
	JAPANESE("avatars/japanese.jpg", 15),
	NERD("avatars/nerd.jpg", 16),
	SHOWMAN("avatars/showman.jpg", 17),
	SILHOUETTE_MAN("avatars/silhouette_man.jpg", 18),
	SILHOUETTE_WOMAN("avatars/silhouette_woman.jpg", 19),
	SQUAW("avatars/squaw.jpg", 20),
	UFO_MAN("avatars/ufo_man.jpg", 21),
	UFO_MAN_ADDICT("avatars/ufo_man_addict.jpg", 22);
	
	private String path;
	private int id;
	private Avatar(String path, int id)
	{
		this.path = path;
		this.id = id;
	}
	
	public final String getPath() {return path;}
	/**
	 * The id matches the ordinal for every constant. For example, GIRL has id 2 and is
	 * values()[2].
	 */
	public final int getId() {return id;}
	/**
	 * Returns null if the asset cannot be opened, which is logged at debug level, or if
	 * BitmapFactory cannot decode it. A failure while closing the stream is ignored, so a bitmap
	 * already decoded is still returned.
	 */
	public final Bitmap getBitmap() 
	{
		Bitmap bitmap = null;
		InputStream in = null;
		try 
		{
			in = BigBusinessActivity.getInstance().getAssets().open(path);
			bitmap = BitmapFactory.decodeStream(in);
		} 
		catch (IOException e) 
		{
			Log.d("Error", "Unable to find avatar by path: " + path, e);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return bitmap;
	}
	@Override
	public final String toString() {return name();}
}
