/*
 * Replaces the game's SQLite file with a supplied byte image, then opens it through one shared
 * helper that builds the two table wrappers. install closes any previous helper, writes the bytes
 * to the activity's database path and constructs a new helper. The constructor opens the database
 * at once, so onOpen runs and creates both tables with a cipher keyed from the static
 * databaseName. getObjectTable and getLandTable return null until that open has happened, and
 * release closes the helper and clears the shared instance.
 */
package com.calmevan.network.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.crypto.SymmetricCipher;
import calmevan.bigbusiness.utils.BBLog;

public final class GameDatabase extends SQLiteOpenHelper
{
	// --------------------------------------------------------------------------------------------

	private static GameDatabase	instance	= null;

	// --------------------------------------------------------------------------------------------

	private UserObjectTable		objectTable	= null;
	private LandTable			landTable	= null;

	// --------------------------------------------------------------------------------------------

	private GameDatabase(Context context, String database)
	{
		super(context, database, null, 1);
		// Must be set before getWritableDatabase below, because that call triggers onOpen, which
		// builds the cipher key from this static field.
		databaseName = database;
		getWritableDatabase();
	}

	// --------------------------------------------------------------------------------------------

	public static String databaseName;

	// --------------------------------------------------------------------------------------------

	public static GameDatabase install(Context context, String database, byte[] databaseCache)
	{
		// The old helper is closed before its file is overwritten, so its connection is no longer
		// open while the file is replaced.
		if (instance != null)
		{
			instance.close();
		}
		FileOutputStream os = null;
		try
		{
			// Writes the whole cache over any existing file at that path; a null cache or an IO
			// failure is logged and rethrown as IllegalStateException, and no new helper is
			// created.
			os = new FileOutputStream(BigBusinessActivity.getInstance().getDatabasePath(database));
			os.write(databaseCache);
			os.flush();
			os.close();
		}
		catch (Exception e)
		{
			Log.d("DD", "Error creating database", e);
			throw new IllegalStateException("Error creating database", e);
		}
		finally
		{
			if (os != null)
			{
				try
				{
					os.close();
				}
				catch (Exception ignored)
				{
				}
			}
		}
		instance = new GameDatabase(context, database);
		return instance;
	}

	// --------------------------------------------------------------------------------------------

	public static void release()
	{
		if (instance != null)
		{
			instance.close();
			instance = null;
		}
	}

	// --------------------------------------------------------------------------------------------

	public static GameDatabase getInstance()
	{
		return instance;
	}

	// --------------------------------------------------------------------------------------------

	public final UserObjectTable getObjectTable()
	{
		return objectTable;
	}

	public final LandTable getLandTable()
	{
		return landTable;
	}

	// --------------------------------------------------------------------------------------------

	@Override
	public final void onCreate(SQLiteDatabase database)
	{

	}

	@Override
	public final void onOpen(SQLiteDatabase db)
	{
		super.onOpen(db);

		SymmetricCipher cipher = null;
		try
		{
			// key derived from the database name, padded with its first character
			String password = databaseName;
			while (password.length() < 16)password+= password.charAt(0);
			if (password.length() > 16)password = password.substring(0, 15);
			cipher = new SymmetricCipher(password, "AES");
		}
		catch (Exception e)
		{
			// If the key cannot be built, for example because charAt(0) throws on an empty name,
			// the error is only logged and cipher stays null, and that null is still handed to
			// both tables.
			BBLog.Error(e);
		}

		// New wrappers are made on every open, replacing any from an earlier open.
		objectTable = new UserObjectTable(db);
		landTable = new LandTable(db);

		objectTable.setCrypt(cipher);
		landTable.setCrypt(cipher);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{

	}
}
