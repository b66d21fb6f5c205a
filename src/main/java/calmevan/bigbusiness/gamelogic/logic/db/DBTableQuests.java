/*
 * Stores quests in a SQLite table, one row per quest, moving each quest between the database and a
 * TreeMap keyed by the column-name constants. Writes go through getContentValuesByHashMap, which
 * copies only the keys present in the map into a CryptoContentValues built from getCrypt(). Reads
 * wrap the raw cursor in a CryptoCursor, and getDataFromCursor rebuilds the map from whichever
 * columns the query returned. Every column except the auto-increment id is written and read with
 * the flag true, so both converters must be changed together when a column is added. All public
 * operations are synchronized on the table object, and insert relies on this when it reads back
 * the newest row right after writing.
 */
package calmevan.bigbusiness.gamelogic.logic.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.logic.db.cryptoDb.CryptoContentValues;
import calmevan.bigbusiness.gamelogic.logic.db.cryptoDb.CryptoCursor;
import calmevan.bigbusiness.utils.BBLog;

public class DBTableQuests extends DBTable implements IDBTable
{
	public final static String 	TABLE_NAME = "quests";
	
	/**
	 * Auto-increment primary key assigned by SQLite. It is read back with the flag false and is
	 * never written by getContentValuesByHashMap, so callers cannot choose it.
	 */
	public final static String 	FIELD_ID					= "id";
	
	public final static String 	FIELD_QUEST_ID				= "questid";
	public final static String 	FIELD_STATE					= "state";
	public final static String 	FIELD_STATE_TASK_0			= "task_0";
	public final static String 	FIELD_STATE_TASK_1			= "task_1";
	public final static String 	FIELD_WASSTATE_TASK_0		= "wtask_0";
	public final static String 	FIELD_WASSTATE_TASK_1		= "wtask_1";
	public final static String 	FIELD_TASK_0_NEED_ID		= "quest_need_id_0";
	public final static String 	FIELD_TASK_1_NEED_ID		= "quest_need_id_1";
	public final static String 	FIELD_TASK_0_PARAM			= "quest_param_0";
	public final static String 	FIELD_TASK_1_PARAM			= "quest_param_1";
	public final static String 	FIELD_TASK_0_TYPE			= "quest_type_0";
	public final static String 	FIELD_TASK_1_TYPE			= "quest_type_1";
	public final static String 	FIELD_TASK_0_VALUE			= "quest_value_0";
	public final static String 	FIELD_TASK_1_VALUE			= "quest_value_1";
	public final static String 	FIELD_PRIZE_MONEY1			= "quest_prize_money1";
	public final static String 	FIELD_PRIZE_EXP				= "quest_prize_exp";
	public final static String 	FIELD_ENDTIME				= "endtime";
	
	DBTableQuests( SQLiteDatabase database )
	{
		db = database;
	}
	
	/**
	 * Builds the column values for insert and update from only the keys present in the map, so on
	 * update any absent column keeps its stored value. Each value must be an Integer or the cast
	 * throws ClassCastException. FIELD_ID is ignored even if present, and a map with none of the
	 * known keys yields empty values.
	 */
	private CryptoContentValues getContentValuesByHashMap( TreeMap< String, Object > quest )
	{
		CryptoContentValues values = new CryptoContentValues( getCrypt() );
		
		if ( quest.containsKey( FIELD_QUEST_ID ) )
		{
			values.put( FIELD_QUEST_ID, 	( Integer ) quest.get( FIELD_QUEST_ID ), 	true );
		}
		
		if ( quest.containsKey( FIELD_ENDTIME ) )
		{
			values.put( FIELD_ENDTIME, 		( Integer ) quest.get( FIELD_ENDTIME ), 	true );
		}
		
		if ( quest.containsKey( FIELD_STATE ) )
		{
			values.put( FIELD_STATE, 	( Integer ) quest.get( FIELD_STATE ), 	true );
		}
		
		if ( quest.containsKey( FIELD_STATE_TASK_0 ) )
		{
			values.put( FIELD_STATE_TASK_0, 	( Integer ) quest.get( FIELD_STATE_TASK_0 ), 	true );
		}
		
		if ( quest.containsKey( FIELD_STATE_TASK_1 ) )
		{
			values.put( FIELD_STATE_TASK_1, 	( Integer ) quest.get( FIELD_STATE_TASK_1 ), 	true );
		}
		
		if ( quest.containsKey( FIELD_WASSTATE_TASK_0 ) )
		{
			values.put( FIELD_WASSTATE_TASK_0, 	( Integer ) quest.get( FIELD_WASSTATE_TASK_0 ), 	true );
		}
		
		if ( quest.containsKey( FIELD_WASSTATE_TASK_1 ) )
		{
			values.put( FIELD_WASSTATE_TASK_1, 	( Integer ) quest.get( FIELD_WASSTATE_TASK_1 ), 	true );
		}
		
		if ( quest.containsKey( FIELD_TASK_0_NEED_ID ) )
		{
			values.put( FIELD_TASK_0_NEED_ID, 	( Integer ) quest.get( FIELD_TASK_0_NEED_ID ), 	true );
		}
		
		if ( quest.containsKey( FIELD_TASK_1_NEED_ID ) )
		{
			values.put( FIELD_TASK_1_NEED_ID, 	( Integer ) quest.get( FIELD_TASK_1_NEED_ID ), 	true );
		}
		
		if ( quest.containsKey( FIELD_TASK_0_PARAM ) )
		{
			values.put( FIELD_TASK_0_PARAM, 	( Integer ) quest.get( FIELD_TASK_0_PARAM ), 	true );
		}
		
		if ( quest.containsKey( FIELD_TASK_1_PARAM ) )
		{
			values.put( FIELD_TASK_1_PARAM, 	( Integer ) quest.get( FIELD_TASK_1_PARAM ), 	true );
		}
		
		if ( quest.containsKey( FIELD_TASK_0_TYPE ) )
		{
			values.put( FIELD_TASK_0_TYPE, 	( Integer ) quest.get( FIELD_TASK_0_TYPE ), 	true );
		}
		
		if ( quest.containsKey( FIELD_TASK_1_TYPE ) )
		{
			values.put( FIELD_TASK_1_TYPE, 	( Integer ) quest.get( FIELD_TASK_1_TYPE ), 	true );
		}
		
		if ( quest.containsKey( FIELD_TASK_0_VALUE ) )
		{
			values.put( FIELD_TASK_0_VALUE, 	( Integer ) quest.get( FIELD_TASK_0_VALUE ), 	true );
		}
		
		if ( quest.containsKey( FIELD_TASK_1_VALUE ) )
		{
			values.put( FIELD_TASK_1_VALUE, 	( Integer ) quest.get( FIELD_TASK_1_VALUE ), 	true );
		}

		if ( quest.containsKey( FIELD_PRIZE_MONEY1 ) )
		{
			values.put( FIELD_PRIZE_MONEY1, 	( Integer ) quest.get( FIELD_PRIZE_MONEY1 ), 	true );
		}
		
		if ( quest.containsKey( FIELD_PRIZE_EXP ) )
		{
			values.put( FIELD_PRIZE_EXP, 	( Integer ) quest.get( FIELD_PRIZE_EXP ), 	true );
		}
		
		return values;
	}
	
	/**
	 * Rebuilds a quest map from the cursor's current row. A key is added only when getColumnIndex
	 * finds that column (it returns -1 otherwise), so a narrower projection gives a smaller map.
	 * The id is read with the flag false and all other columns with true, matching how they were
	 * written.
	 */
	private TreeMap< String, Object > getDataFromCursor( CryptoCursor cursor )
	{
		TreeMap< String, Object > quest =  new TreeMap< String, Object >();
		
		int index = -1;
		
		index = cursor.getColumnIndex( FIELD_ID );
		if ( index != -1 )
		{
			quest.put( FIELD_ID, cursor.getInt( index, false ) );
		}
		
		index = cursor.getColumnIndex( FIELD_QUEST_ID );
		if ( index != -1 )
		{
			quest.put( FIELD_QUEST_ID, cursor.getInt( index, true ) );
		}
		
		index = cursor.getColumnIndex( FIELD_ENDTIME );
		if ( index != -1 )
		{
			quest.put( FIELD_ENDTIME, cursor.getInt( index, true ) );
		}
		
		index = cursor.getColumnIndex( FIELD_STATE );
		if ( index != -1 )
		{
			quest.put( FIELD_STATE, cursor.getInt( index, true ) );
		}
		
		index = cursor.getColumnIndex( FIELD_STATE_TASK_0 );
		if ( index != -1 )
		{
			quest.put( FIELD_STATE_TASK_0, cursor.getInt( index, true ) );
		}
		
		index = cursor.getColumnIndex( FIELD_STATE_TASK_1 );
		if ( index != -1 )
		{
			quest.put( FIELD_STATE_TASK_1, cursor.getInt( index, true ) );
		}
		
		index = cursor.getColumnIndex( FIELD_WASSTATE_TASK_0 );
		if ( index != -1 )
		{
			quest.put( FIELD_WASSTATE_TASK_0, cursor.getInt( index, true ) );
		}
		
		index = cursor.getColumnIndex( FIELD_WASSTATE_TASK_1 );
		if ( index != -1 )
		{
			quest.put( FIELD_WASSTATE_TASK_1, cursor.getInt( index, true ) );
		}
		
		index = cursor.getColumnIndex( FIELD_TASK_0_NEED_ID );
		if ( index != -1 )
		{
			quest.put( FIELD_TASK_0_NEED_ID, cursor.getInt( index, true ) );
		}
		
		index = cursor.getColumnIndex( FIELD_TASK_1_NEED_ID );
		if ( index != -1 )
		{
			quest.put( FIELD_TASK_1_NEED_ID, cursor.getInt( index, true ) );
		}
		
		index = cursor.getColumnIndex( FIELD_TASK_0_PARAM );
		if ( index != -1 )
		{
			quest.put( FIELD_TASK_0_PARAM, cursor.getInt( index, true ) );
		}
		
		index = cursor.getColumnIndex( FIELD_TASK_1_PARAM );
		if ( index != -1 )
		{
			quest.put( FIELD_TASK_1_PARAM, cursor.getInt( index, true ) );
		}
		
		index = cursor.getColumnIndex( FIELD_TASK_0_TYPE );
		if ( index != -1 )
		{
			quest.put( FIELD_TASK_0_TYPE, cursor.getInt( index, true ) );
		}
		
		index = cursor.getColumnIndex( FIELD_TASK_1_TYPE );
		if ( index != -1 )
		{
			quest.put( FIELD_TASK_1_TYPE, cursor.getInt( index, true ) );
		}
		
		index = cursor.getColumnIndex( FIELD_TASK_0_VALUE );
		if ( index != -1 )
		{
			quest.put( FIELD_TASK_0_VALUE, cursor.getInt( index, true ) );
		}
		
		index = cursor.getColumnIndex( FIELD_TASK_1_VALUE );
		if ( index != -1 )
		{
			quest.put( FIELD_TASK_1_VALUE, cursor.getInt( index, true ) );
		}
		
		index = cursor.getColumnIndex( FIELD_PRIZE_EXP );
		if ( index != -1 )
		{
			quest.put( FIELD_PRIZE_EXP, cursor.getInt( index, true ) );
		}
		
		index = cursor.getColumnIndex( FIELD_PRIZE_MONEY1 );
		if ( index != -1 )
		{
			quest.put( FIELD_PRIZE_MONEY1, cursor.getInt( index, true ) );
		}
		
		return quest;
	}

	/**
	 * Every data column is declared BLOB and only id carries constraints. Column order here sets
	 * the order of SELECT * results, but getDataFromCursor looks columns up by name and does not
	 * depend on it.
	 */
	synchronized void createTable( SQLiteDatabase db )
	{	
		StringBuilder SQL = new StringBuilder();
		
		SQL.append( "CREATE TABLE " + TABLE_NAME + " (" );
		
		SQL.append( FIELD_ID 				+ " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, " );
		
		SQL.append( FIELD_QUEST_ID 			+ " BLOB, " );
		SQL.append( FIELD_STATE 			+ " BLOB, " );
		SQL.append( FIELD_STATE_TASK_0 		+ " BLOB, " );
		SQL.append( FIELD_STATE_TASK_1 		+ " BLOB, " );
		SQL.append( FIELD_WASSTATE_TASK_0 	+ " BLOB, " );
		SQL.append( FIELD_WASSTATE_TASK_1 	+ " BLOB, " );
		
		SQL.append( FIELD_TASK_0_NEED_ID 	+ " BLOB, " );
		SQL.append( FIELD_TASK_1_NEED_ID 	+ " BLOB, " );
		
		SQL.append( FIELD_TASK_0_PARAM 		+ " BLOB, " );
		SQL.append( FIELD_TASK_1_PARAM 		+ " BLOB, " );
		
		SQL.append( FIELD_TASK_0_TYPE 		+ " BLOB, " );
		SQL.append( FIELD_TASK_1_TYPE 		+ " BLOB, " );
		
		SQL.append( FIELD_TASK_0_VALUE 		+ " BLOB, " );
		SQL.append( FIELD_TASK_1_VALUE 		+ " BLOB, " );
		
		SQL.append( FIELD_PRIZE_EXP 		+ " BLOB, " );
		SQL.append( FIELD_PRIZE_MONEY1 		+ " BLOB, " );
		
		SQL.append( FIELD_ENDTIME 			+ " BLOB); " );
		
		db.execSQL( SQL.toString() );
		
		BBLog.DataBaseDebug( "created table> " + TABLE_NAME );
	}
	
	/**
	 * Returns the stored row, including its new id, by asking selectById for the highest id. For
	 * example, with rows 3 and 7 stored, the insert gets 8 and selectById(-1) returns row 8. This
	 * relies on no other writer adding a row in between, which the synchronized modifier only
	 * covers for calls through this object. A null map returns null without touching the database.
	 */
	public synchronized TreeMap< String, Object > insert( TreeMap< String, Object > quest )
	{		
		if ( null != quest )
		{
			BBLog.DataBaseDebug( "insert quests" + quest.toString() );
			// FIELD_QUEST_ID is the null-column hack: if the values are empty, SQLite still
			// inserts a row with questid set to NULL instead of rejecting the insert.
			db.insert( TABLE_NAME, FIELD_QUEST_ID, getContentValuesByHashMap( quest ).getContentValues() );
			
			return selectById( -1 );
		}
		
		return null;
	}
	
	/**
	 * Changes only the columns whose keys are in the map, on the row with the matching id. Returns
	 * true when at least one row changed, and false for a null map or an id with no row.
	 */
	public synchronized boolean update( int id, TreeMap< String, Object > quest )
	{
		if ( null != quest )
		{
			StringBuilder SQL = new StringBuilder();
			SQL.append( FIELD_ID + " = ?" );
			
			BBLog.DataBaseDebug( "update quests" + quest.toString() );
			return db.update( TABLE_NAME, getContentValuesByHashMap( quest ).getContentValues(), SQL.toString(), new String[] { String.valueOf( id ) } ) > 0;
		}
		
		return false;
	}
	
	/**
	 * Deletes by id through a bound argument and reports whether a row was removed; an unknown id
	 * returns false.
	 */
	public synchronized boolean delete( int id )
	{
		StringBuilder SQL = new StringBuilder();
		SQL.append( FIELD_ID + " = ?" );
		
		BBLog.DataBaseDebug( "DELETE FROM " + TABLE_NAME + 
				"WHERE " + FIELD_ID + " = " + String.valueOf( id ) );
		return db.delete( TABLE_NAME, SQL.toString(), new String[]{ String.valueOf( id ) } ) > 0;
	}
	
	/**
	 * An id of -1 is a sentinel meaning the row with the largest id, which insert uses to fetch
	 * what it just wrote; any other id selects that exact row. Returns null when nothing matches,
	 * so callers must check before reading fields.
	 */
	public synchronized TreeMap< String, Object > selectById( int id )
	{		
		TreeMap< String, Object > quests = new TreeMap< String, Object >();
		
		StringBuilder	 SQL = new StringBuilder();
		
		if ( -1 != id )
		{
			SQL.append( "SELECT * FROM " + TABLE_NAME + " WHERE " + 
					FIELD_ID + " = " + String.valueOf( id ) );
		}
		else
		{
			SQL.append( "SELECT * FROM " + TABLE_NAME + " ORDER BY " + FIELD_ID + " DESC LIMIT 1");
		}
		
		
		BBLog.DataBaseDebug( SQL.toString() );
		
		// The raw cursor is wrapped so getInt can apply the flag-dependent decoding on read. It is
		// closed on both paths before returning.
		CryptoCursor cursor = new CryptoCursor( db.rawQuery( SQL.toString(), null ), getCrypt() );
		
		if ( cursor.moveToFirst() )
		{
			quests = getDataFromCursor( cursor );
		}
		else
		{
			quests = null;
		}
		
		cursor.close();
		return quests;
	}
	
	/**
	 * Returns every quest keyed by its id, and the TreeMap orders entries by ascending id. An
	 * empty table yields an empty map, unlike selectById, which returns null.
	 */
	public synchronized TreeMap< Integer, TreeMap< String, Object > > selectAll()
	{		
		TreeMap< Integer, TreeMap< String, Object > > quests = new TreeMap< Integer, TreeMap< String, Object > >();
		
		StringBuilder SQL = new StringBuilder();
		SQL.append( "SELECT * FROM " + TABLE_NAME + ";" );
		
		BBLog.DataBaseDebug( SQL.toString() );
		
		CryptoCursor cursor = new CryptoCursor( db.rawQuery( SQL.toString(), null ), getCrypt() );
		
		if ( cursor.moveToFirst() )
		{
			do
			{
				TreeMap< String, Object > quest = getDataFromCursor( cursor );
				// The Integer key comes from the map built by getDataFromCursor, which always
				// contains id for a SELECT * row.
				quests.put( ( Integer ) quest.get( FIELD_ID ), quest );

			} while ( cursor.moveToNext() );
		}
		
		BBLog.DataBaseDebug( TABLE_NAME + " in table " + cursor.getCount() );
		
		cursor.close();
		return quests;
	}
	
	/**
	 * Maps a task position to its state column: 0 gives task_0, and every other value, including
	 * negatives or 2, falls to task_1.
	 */
	public static String getStateFieldById( int taskPos )
	{
		if( taskPos == 0 )
			return FIELD_STATE_TASK_0;
		
		return FIELD_STATE_TASK_1;
	}
	
	/**
	 * Same position rule as getStateFieldById, but for the was-state columns: 0 gives wtask_0,
	 * anything else wtask_1.
	 */
	public static String getWasStateFieldById( int taskPos )
	{
		if( taskPos == 0 )
			return FIELD_WASSTATE_TASK_0;
		
		return FIELD_WASSTATE_TASK_1;
	}

	@Override
	public String getTableName()
	{
		return TABLE_NAME;
	}
}
