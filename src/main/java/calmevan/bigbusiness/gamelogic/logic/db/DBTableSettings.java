/*
 * Keeps the game's settings in a single-row table whose row has id 1, read and written through the
 * CryptoCursor and CryptoContentValues wrappers with the flag false throughout. getSettings is the
 * entry point. It first adds any columns an older table lacks, then reads the row. If the table is
 * empty, it writes defaults through createDefaults and reads again. Besides returning the five
 * numeric settings, getSettings passes the update, user-code and blog columns on to NewsManager
 * and UserCodes, while updateSettings writes back only the keys present in its map.
 */
package calmevan.bigbusiness.gamelogic.logic.db;

import android.database.sqlite.SQLiteDatabase;

import com.calmevan.news.NewsManager;
import com.calmevan.network.friends.UserCodes;

import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.logic.db.cryptoDb.CryptoContentValues;
import calmevan.bigbusiness.gamelogic.logic.db.cryptoDb.CryptoCursor;
import calmevan.bigbusiness.utils.BBLog;

public class DBTableSettings extends DBTable implements IDBTable
{
	public final static String 	TABLE_NAME = "game_settings";
	
	public final static String 	FIELD_ID				= "id";
	
	public final static String 	FIELD_SOUND				= "sound";
	public final static String 	FIELD_MUSIC				= "music";
	public final static String 	FIELD_QUALITY			= "quality";
	public final static String 	FIELD_SHOW_BUILDINGS	= "show_buildings";
	public final static String 	FIELD_GAME_VERSION		= "game_version";
	public final static String 	FIELD_UPDATE_DATA		= "update_data";
	public final static String 	FIELD_USER_CODES		= "user_codes";
	public final static String 	FIELD_USER_BLOG_UPDATES	= "user_blog";
	
	/**
	 * Fixed primary key of the only settings row; createDefaults inserts it and updateSettings
	 * targets it.
	 */
	private final static int		RECORD_ID 				= 1;
	
	
	public DBTableSettings( SQLiteDatabase database )
	{
		db = database;
	}
	
	/**
	 * Empties the table and inserts row 1 with version 0 and sound, music, quality and building
	 * display set to 1. update_data, user_codes and user_blog are left NULL, and any stored
	 * settings are lost.
	 */
	synchronized void createDefaults()
	{
		StringBuilder SQL = new StringBuilder();
		
		SQL.append( "DELETE FROM " + TABLE_NAME + ";" );
		db.execSQL( SQL.toString() );
		
		BBLog.DataBaseDebug( "table clear> " + TABLE_NAME );
		
		
		CryptoContentValues values = new CryptoContentValues(getCrypt());
		values.put( FIELD_ID , Integer.valueOf( RECORD_ID ), false );
		values.put( FIELD_GAME_VERSION , Integer.valueOf( 0 ), false );
		values.put( FIELD_SOUND , Integer.valueOf( 1 ), false );
		values.put( FIELD_QUALITY , Integer.valueOf( 1 ), false );
		values.put( FIELD_MUSIC , Integer.valueOf( 1 ), false );
		values.put( FIELD_SHOW_BUILDINGS , Integer.valueOf( 1 ), false );
		
		db.insert( TABLE_NAME, FIELD_GAME_VERSION, values.getContentValues() );
		BBLog.DataBaseDebug( "default user created" );
	}

	synchronized void createTable()
	{	
		StringBuilder SQL = new StringBuilder();
		
		SQL.append( "CREATE TABLE " + TABLE_NAME + " (" );
		
		// Plain INTEGER PRIMARY KEY without AUTOINCREMENT, since the only row is always inserted
		// with RECORD_ID.
		SQL.append( FIELD_ID + ' ' +
			"INTEGER PRIMARY KEY NOT NULL  UNIQUE , " );
		
		SQL.append( FIELD_SOUND + ' ' +
				"INTEGER, " );
		
		SQL.append( FIELD_MUSIC + ' ' +
				"INTEGER, " );
		
		SQL.append( FIELD_QUALITY + ' ' +
				"INTEGER, " );
		
		SQL.append( FIELD_SHOW_BUILDINGS + ' ' +
				"INTEGER, " );
		
		SQL.append( FIELD_GAME_VERSION + ' ' +
				"INTEGER, " );
		
		SQL.append( FIELD_UPDATE_DATA + ' ' +
				"INTEGER, " );
		
		SQL.append( FIELD_USER_CODES + ' ' +
				"BLOB, " );
		
		SQL.append( FIELD_USER_BLOG_UPDATES + ' ' +
				"BLOB" + " )" );
		
		db.execSQL( SQL.toString() );
		
		BBLog.DataBaseDebug( "created table> " + TABLE_NAME );
	}
	
	/**
	 * Copies only the recognised keys present in the map. Numeric values must be Integer and the
	 * two blob values byte[], or the cast throws. When no key matches, no update runs. If row 1
	 * does not exist yet, the update changes nothing, so getSettings must have created it first.
	 */
	public synchronized void updateSettings( TreeMap< String, Object > settings )
	{
		CryptoContentValues newValues = new CryptoContentValues(getCrypt());
		
		if ( settings.containsKey( FIELD_GAME_VERSION ) )
		{
			newValues.put( FIELD_GAME_VERSION, ( Integer ) settings.get( FIELD_GAME_VERSION ), false );
		}
		
		if ( settings.containsKey( FIELD_MUSIC ) )
		{
			newValues.put( FIELD_MUSIC, ( Integer ) settings.get( FIELD_MUSIC ), false );
		}
		
		if ( settings.containsKey( FIELD_SOUND ) )
		{
			newValues.put( FIELD_SOUND, ( Integer ) settings.get( FIELD_SOUND ), false );
		}
		
		if ( settings.containsKey( FIELD_QUALITY ) )
		{
			newValues.put( FIELD_QUALITY, ( Integer ) settings.get( FIELD_QUALITY ), false );
		}
		
		if ( settings.containsKey( FIELD_SHOW_BUILDINGS ) )
		{
			newValues.put( FIELD_SHOW_BUILDINGS, ( Integer ) settings.get( FIELD_SHOW_BUILDINGS ), false );
		}
		
		if ( settings.containsKey( FIELD_UPDATE_DATA ) )
		{
			newValues.put( FIELD_UPDATE_DATA, ( Integer ) settings.get( FIELD_UPDATE_DATA ), false );
		}
		
		if ( settings.containsKey( FIELD_USER_CODES ) )
		{
			newValues.put( FIELD_USER_CODES, ( byte[] ) settings.get( FIELD_USER_CODES ), false );
		}
		if ( settings.containsKey( FIELD_USER_BLOG_UPDATES ) )
		{
			newValues.put( FIELD_USER_BLOG_UPDATES, ( byte[] ) settings.get( FIELD_USER_BLOG_UPDATES ), false );
		}
		
		if ( newValues.size() > 0 )
		{
			db.update( TABLE_NAME, newValues.getContentValues(), FIELD_ID + " = ? ",
					new String[]{ String.valueOf( RECORD_ID ) } );
		}
		
	}
	
	public synchronized TreeMap< String, Object > getSettings()
	{
		TreeMap< String, Object > settings = new TreeMap< String, Object >();
		
		// probe the columns; on failure add the ones missing in older tables
		try
		{
			// Querying all nine columns throws on a table created before the newer columns
			// existed. The catch then adds them with ALTER TABLE, which gives them no declared
			// type.
			String[] columns = { FIELD_ID, FIELD_GAME_VERSION, FIELD_MUSIC, FIELD_QUALITY, FIELD_SOUND, FIELD_SHOW_BUILDINGS, FIELD_UPDATE_DATA, FIELD_USER_CODES, FIELD_USER_BLOG_UPDATES };
			new CryptoCursor( db.query(TABLE_NAME, columns, null, null, null, null, null), getCrypt() ).close();
		}
		catch( Exception e)
		{
			try
			{
				// These two share one try: if update_data already exists, the first ALTER throws
				// and user_codes is not attempted. user_blog has its own try, so it is attempted
				// either way.
				db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+FIELD_UPDATE_DATA);
				db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+FIELD_USER_CODES);
			}
			catch( Exception e1){}
			try{ db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+FIELD_USER_BLOG_UPDATES); }catch( Exception e1){}
		}
		
		String[] columns = { FIELD_ID, FIELD_GAME_VERSION, FIELD_MUSIC, FIELD_QUALITY, FIELD_SOUND, FIELD_SHOW_BUILDINGS, FIELD_UPDATE_DATA, FIELD_USER_CODES, FIELD_USER_BLOG_UPDATES };
		
		CryptoCursor cursor = new CryptoCursor( db.query( TABLE_NAME, columns, null, null, null, null, null), getCrypt() );
		
		// Only the first row is read. The returned map holds just the five numeric settings; the
		// other three columns are handed to other classes and are not returned.
		if ( cursor.moveToFirst() )
		{
			settings.put( FIELD_GAME_VERSION, cursor.getInt( cursor.getColumnIndex( FIELD_GAME_VERSION ), false ) );
			settings.put( FIELD_MUSIC, cursor.getInt( cursor.getColumnIndex( FIELD_MUSIC ), false ) );
			settings.put( FIELD_SOUND, cursor.getInt( cursor.getColumnIndex( FIELD_SOUND ), false ) );
			settings.put( FIELD_QUALITY, cursor.getInt( cursor.getColumnIndex( FIELD_QUALITY ), false ) );
			settings.put( FIELD_SHOW_BUILDINGS, cursor.getInt( cursor.getColumnIndex( FIELD_SHOW_BUILDINGS ), false ) );
			
			// When getInt gives null, showAward is skipped. Any exception from showAward,
			// loadCodes or loadState is swallowed, so the numeric settings still load.
			Integer awardToShow = cursor.getInt( cursor.getColumnIndex( FIELD_UPDATE_DATA ), false );
			
			if ( awardToShow != null )
				try { NewsManager.showAward( awardToShow ); } catch ( Exception e ) {}
			
			byte[] codes = cursor.getBlob( cursor.getColumnIndex( FIELD_USER_CODES ), false );
			try { UserCodes.loadCodes( codes ); } catch ( Exception e ) {}
			
			byte[] bloupdates = cursor.getBlob( cursor.getColumnIndex( FIELD_USER_BLOG_UPDATES ), false );
			try { NewsManager.loadState( bloupdates ); } catch ( Exception e ) {}
			
			cursor.close();
		}
		else
		{
			cursor.close();
			// With no row, defaults are written and the method calls itself. The recursion ends
			// after one level as long as createDefaults manages to insert row 1.
			createDefaults();
			
			settings = getSettings();
		}
		
		return settings;
	}

	@Override
	public String getTableName()
	{
		return TABLE_NAME;
	}
}
