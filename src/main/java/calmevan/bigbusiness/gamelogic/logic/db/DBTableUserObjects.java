/*
 * Keeps per-land rows of positioned elements (element id, x/y, rotation, level, state and more) in
 * the user_objects SQLite table, converting between rows and TreeMaps keyed by the FIELD_ column
 * names. Writes pass through getContentValuesByHashMap and reads through getDataFromCursor, both
 * via CryptoContentValues/CryptoCursor built with the codec from getCrypt(). The flag sent with
 * each column is true for the BLOB columns and false for the INTEGER ones, so the two methods must
 * stay in step. createTable and createDefaults use the SQLiteDatabase passed in, while the public
 * query methods use the db field set by the constructor.
 */
package calmevan.bigbusiness.gamelogic.logic.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.logic.db.cryptoDb.CryptoContentValues;
import calmevan.bigbusiness.gamelogic.logic.db.cryptoDb.CryptoCursor;
import calmevan.bigbusiness.utils.BBLog;

/**
 * The class is final and concrete, so dump, getCrypt and setCrypt required by IDBTable must come
 * from DBTable, which also supplies the db field.
 */
public final class DBTableUserObjects extends DBTable implements IDBTable
{
    // Название таблицы
	public static final String	TABLE_NAME	= "user_objects";

	// Поля таблицы
	public static final String	FIELD_ID		= "id";
	/**
	 * Plain INTEGER column: getDataFromCursor reads it, but getContentValuesByHashMap never writes
	 * it, so insert and update leave it unchanged.
	 */
	public static final String	FIELD_USERID	= "user_id";
	/**
	 * Plain INTEGER column, written and read with the false flag; selectAll filters on it.
	 */
	public static final String	FIELD_LAND_ID	= "land_id";
	public static final String	FIELD_ELEM_ID	= "elem_id";
	public static final String	FIELD_X			= "coordx";
	public static final String	FIELD_Y			= "coordy";
	public static final String	FIELD_LEVEL		= "level";
	public static final String	FIELD_STIME		= "stime";
	public static final String	FIELD_STATE		= "state";
	public static final String	FIELD_CONTRACT	= "contract";
	public static final String	FIELD_COLOR		= "color";
	/**
	 * Read back by getDataFromCursor as a Boolean (stored value > 0), not as an Integer.
	 */
	public static final String	FIELD_ROTATE	= "rotate";

	DBTableUserObjects(SQLiteDatabase db)
	{
		// Sets the field inherited from DBTable that insert, selectAll, update, delete and
		// selectById all use, so it must be an open database before any of them is called.
		this.db = db;
	}

	private synchronized void clearTable(SQLiteDatabase db)
	{
		// Removes every row but keeps the table; with AUTOINCREMENT, SQLite does not reset the id
		// sequence, so later ids continue above the highest ever used.
		String l_sql = "DELETE FROM " + TABLE_NAME + ";";
		db.execSQL(l_sql);
		BBLog.DataBaseDebug("table clear> " + TABLE_NAME);
	}

	// Создание таблицы
	final synchronized void createTable(SQLiteDatabase db)
	{
		// Plain CREATE TABLE, so execSQL throws if the table already exists. Only id and the
		// user/land columns are INTEGER; the rest are BLOB. The resources column has no constant
		// and is neither written nor read here.
		String l_sql = "CREATE TABLE " + TABLE_NAME + " (" +
				FIELD_ID + " INTEGER PRIMARY KEY " + " AUTOINCREMENT " + " NOT NULL " + " UNIQUE, " +
				FIELD_USERID + " INTEGER, " +
				FIELD_LAND_ID + " INTEGER, " +
				FIELD_ELEM_ID + " BLOB, " +
				FIELD_X + " BLOB, " +
				FIELD_Y + " BLOB, " +
				FIELD_ROTATE + " BLOB, " +
				FIELD_LEVEL + " BLOB, " +
				FIELD_STIME + " BLOB, " +
				FIELD_STATE + " BLOB, " +
				FIELD_CONTRACT + " BLOB, " +
				FIELD_COLOR + " BLOB, " +
				"resources BLOB" +
				");";

		db.execSQL(l_sql);
		BBLog.DataBaseDebug("created table> " + TABLE_NAME);
	}

	// Добавление записи в таблицу. Возвращает данные по добавленной записи
	public final synchronized TreeMap<String, Object> insert(TreeMap<String, Object> l_data)
	{
		// A null map inserts nothing and returns null.
		if(l_data != null)
		{
			BBLog.DataBaseDebug("insert " + TABLE_NAME + l_data.toString());
			// FIELD_ELEM_ID is the null-column hack, which lets SQLite insert a row even when the
			// map holds none of the mapped keys.
			db.insert(TABLE_NAME, FIELD_ELEM_ID, getContentValuesByHashMap(l_data).getContentValues());
			// Reads back the row with the highest id: AUTOINCREMENT gives a new row an id above
			// all earlier ones, and synchronized stops another insert through this object from
			// landing in between. E.g. with ids 1..9 present, the insert gets id 10 and
			// selectById(-1) returns that row decoded.
			return selectById(-1);
		}
		else
		{
			return null;
		}
	}
	
	public final synchronized TreeMap<Integer, TreeMap<String, Object>> selectAll(int l_land)
	{
		// Keyed by row id, so iteration runs in ascending id order; a land with no rows yields an
		// empty map, not null.
		TreeMap<Integer, TreeMap<String, Object>> l_data = new TreeMap<Integer, TreeMap<String,Object>>();
		StringBuilder l_sqlStringBuilder = new StringBuilder();
		l_sqlStringBuilder.append("SELECT");
		l_sqlStringBuilder.append(" * FROM ");
		l_sqlStringBuilder.append(TABLE_NAME);
		l_sqlStringBuilder.append(" WHERE " + FIELD_LAND_ID + " = ");
		// l_land is an int, so appending it into the SQL can only produce a number.
		l_sqlStringBuilder.append(l_land);
		l_sqlStringBuilder.append(";");
		BBLog.DataBaseDebug(l_sqlStringBuilder.toString());
		// The cursor wrapper decodes the BLOB columns with the same codec that encoded them.
		CryptoCursor l_cursor = new CryptoCursor(db.rawQuery(l_sqlStringBuilder.toString(), null), getCrypt());
		if(l_cursor.moveToFirst())
		{
			do
			{
				TreeMap<String, Object> l_element_data = getDataFromCursor(l_cursor);
				// SELECT * includes the id column, so each row's own id becomes its key.
				l_data.put((Integer)l_element_data.get(FIELD_ID), l_element_data);
			}
			while(l_cursor.moveToNext());
		}
		l_cursor.close();
		return l_data;
	}

	// Обновление записи по ее id
	public final synchronized boolean update(int l_id, TreeMap<String, Object> l_data)
	{
		// Only keys present in the map are written, so update changes just those columns; a null
		// map returns false without touching the database.
		if(l_data != null)
		{
			StringBuilder l_sqlStringBuilder = new StringBuilder();
			l_sqlStringBuilder.append(FIELD_ID +  " = ?");
			BBLog.DataBaseDebug("update " + TABLE_NAME + " where " + FIELD_ID + "=" + l_id + " values = " + l_data.toString());
			// The id is bound as a ? argument; the result is true only when at least one row
			// changed, so an unknown id gives false.
			return db.update(TABLE_NAME, getContentValuesByHashMap(l_data).getContentValues(), l_sqlStringBuilder.toString(),
							 new String[]{String.valueOf(l_id)}) > 0;
		}
		return false;
	}

	// Удаление записи по ее id
	public final synchronized boolean delete(int l_id)
	{

		StringBuilder l_sqlStringBuilder = new StringBuilder();
		l_sqlStringBuilder.append(FIELD_ID + " = ?");
		BBLog.DataBaseDebug("DELETE FROM " + TABLE_NAME + "WHERE " + FIELD_ID + " = " + l_id);
		// True when a row with this id existed and was removed.
		return db.delete(TABLE_NAME, l_sqlStringBuilder.toString(), new String[] { String.valueOf(l_id) }) > 0;
	}

	// Выбор данных по записи по ее id. Если id == -1, выбирается последняя запись
	public final synchronized TreeMap<String, Object> selectById(int l_id)
	{
		TreeMap<String, Object> l_data = null;
		StringBuilder l_sqlStringBuilder = new StringBuilder();
		// -1 is reserved for "latest row"; any other value is looked up directly, and an id with
		// no row gives null.
		if(l_id != -1)
		{
			l_sqlStringBuilder.append("SELECT");
			l_sqlStringBuilder.append(" * FROM " + TABLE_NAME + " WHERE " + FIELD_ID + " = " + String.valueOf(l_id));
		}
		else
		{
			l_sqlStringBuilder.append("SELECT");
			// Highest id first, one row only; on an empty table the cursor is empty and null is
			// returned.
			l_sqlStringBuilder.append(" * FROM " + TABLE_NAME + " ORDER BY " + FIELD_ID + " DESC LIMIT 1");
		}
		BBLog.DataBaseDebug(l_sqlStringBuilder.toString());
		CryptoCursor l_cursor = new CryptoCursor(db.rawQuery(l_sqlStringBuilder.toString(), null), getCrypt());
		if(l_cursor.moveToFirst())
		{
			l_data = getDataFromCursor(l_cursor);
		}
		l_cursor.close();
		return l_data;
	}
	
	/**
	 * Each present key's value must be an Integer or the cast throws ClassCastException. FIELD_ID
	 * and FIELD_USERID are not copied and unknown keys are ignored. E.g. {elem_id=19, land_id=1}
	 * writes elem_id with the true flag and land_id with the false flag.
	 */
	private CryptoContentValues getContentValuesByHashMap(TreeMap<String, Object> l_data)
	{
		CryptoContentValues l_values = new CryptoContentValues(getCrypt()); 
		if(l_data.containsKey(FIELD_ELEM_ID))
		{
			l_values.put(FIELD_ELEM_ID, (Integer) l_data.get(FIELD_ELEM_ID), true);
		}
		if(l_data.containsKey(FIELD_LAND_ID))
		{
			l_values.put(FIELD_LAND_ID, (Integer) l_data.get(FIELD_LAND_ID), false);
		}		
		if(l_data.containsKey(FIELD_X))
		{
			l_values.put(FIELD_X, (Integer) l_data.get(FIELD_X), true);
		}
		if(l_data.containsKey(FIELD_Y))
		{
			l_values.put(FIELD_Y, (Integer) l_data.get(FIELD_Y), true);
		}
		if(l_data.containsKey(FIELD_LEVEL))
		{
			l_values.put(FIELD_LEVEL, (Integer) l_data.get(FIELD_LEVEL), true);
		}
		if(l_data.containsKey(FIELD_STIME))
		{
			l_values.put(FIELD_STIME, (Integer) l_data.get(FIELD_STIME), true);
		}
		if(l_data.containsKey(FIELD_STATE))
		{
			l_values.put(FIELD_STATE, (Integer) l_data.get(FIELD_STATE), true);
		}
		if(l_data.containsKey(FIELD_CONTRACT))
		{
			l_values.put(FIELD_CONTRACT, (Integer) l_data.get(FIELD_CONTRACT), true);
		}
		if(l_data.containsKey(FIELD_COLOR))
		{
			l_values.put(FIELD_COLOR, (Integer) l_data.get(FIELD_COLOR), true);
		}
		if(l_data.containsKey(FIELD_ROTATE))
		{
			l_values.put(FIELD_ROTATE, (Integer) l_data.get(FIELD_ROTATE), true);
		}
		return l_values;
	}
	
	/**
	 * Reads each known column only when the cursor has it (getColumnIndex not -1), using the same
	 * flags as the writer; a column added to one method needs the matching flag in the other.
	 */
	private TreeMap<String, Object> getDataFromCursor(CryptoCursor l_cursor)
	{
		TreeMap<String, Object> l_data = new TreeMap<String, Object>();
		if(l_cursor.getColumnIndex(FIELD_ID) != -1)
		{
			l_data.put(
				FIELD_ID,
				l_cursor.getInt(
						l_cursor.getColumnIndex(FIELD_ID)
							, false
					)
				);
		}
		if(l_cursor.getColumnIndex(FIELD_ELEM_ID) != -1)
		{
			l_data.put(
				FIELD_ELEM_ID,
				l_cursor.getInt(
						l_cursor.getColumnIndex(FIELD_ELEM_ID)
							, true
					)
				);
		}
	
		if(l_cursor.getColumnIndex(FIELD_LAND_ID) != -1)
		{
			l_data.put(
				FIELD_LAND_ID,
				l_cursor.getInt(
						l_cursor.getColumnIndex(FIELD_LAND_ID)
							, false
					)
				);
		}
		if(l_cursor.getColumnIndex(FIELD_USERID) != -1)
		{
			l_data.put(
				FIELD_USERID,
				l_cursor.getInt(
						l_cursor.getColumnIndex(FIELD_USERID)
							, false
					)
				);
		}
		if(l_cursor.getColumnIndex(FIELD_X) != -1)
		{
			l_data.put(
				FIELD_X,
				l_cursor.getInt(
						l_cursor.getColumnIndex(FIELD_X)
							, true
					)
				);
		}
		if(l_cursor.getColumnIndex(FIELD_Y) != -1)
		{
			l_data.put(
				FIELD_Y,
				l_cursor.getInt(
						l_cursor.getColumnIndex(FIELD_Y)
							, true
					)
				);
		}
		if(l_cursor.getColumnIndex(FIELD_LEVEL) != -1)
		{
			l_data.put(
				FIELD_LEVEL,
				l_cursor.getInt(
						l_cursor.getColumnIndex(FIELD_LEVEL)
							, true
					)
				);
		}
		if(l_cursor.getColumnIndex(FIELD_STIME) != -1)
		{
			l_data.put(
				FIELD_STIME,
				l_cursor.getInt(
						l_cursor.getColumnIndex(FIELD_STIME)
							, true
					)
				);
		}
		if(l_cursor.getColumnIndex(FIELD_STATE) != -1)
		{
			l_data.put(
				FIELD_STATE,
				l_cursor.getInt(
						l_cursor.getColumnIndex(FIELD_STATE)
							, true
					)
				);
		}
		if(l_cursor.getColumnIndex(FIELD_CONTRACT) != -1)
		{
			l_data.put(
				FIELD_CONTRACT,
				l_cursor.getInt(
						l_cursor.getColumnIndex(FIELD_CONTRACT)
							, true
					)
				);
		}
		if(l_cursor.getColumnIndex(FIELD_COLOR) != -1)
		{
			l_data.put(
				FIELD_COLOR,
				l_cursor.getInt(
						l_cursor.getColumnIndex(FIELD_COLOR)
							, true
					)
				);
		}
		if(l_cursor.getColumnIndex(FIELD_ROTATE) != -1)
		{
			// Stored as a number but returned as a Boolean, true for any value above 0.
			l_data.put(
				FIELD_ROTATE,
				l_cursor.getInt(
						l_cursor.getColumnIndex(FIELD_ROTATE)
							, true
					) > 0
				);
		}
		return l_data;
	}

	@Override
	public final String getTableName()
	{
		return TABLE_NAME;
	}

	// Заполнение таблицы начальными объектами
	final synchronized void createDefaults(SQLiteDatabase db)
	{
		// Clears the table through the given db first, so running this again replaces the defaults
		// instead of adding to them.
		clearTable(db);
		// All nine inserts share one transaction; if one throws, endTransaction in finally runs
		// without setTransactionSuccessful and the inserts are rolled back.
		db.beginTransaction();
		// One values object serves every row and is never cleared, so a column not put again keeps
		// its earlier value. The elem 32 row and the three elem 300 rows put no colour and carry
		// 171, and only the last row puts a contract.
		CryptoContentValues l_values = new CryptoContentValues(getCrypt());
		try
		{
			{
				l_values.put(DBTableUserObjects.FIELD_ELEM_ID, 19, true);
				l_values.put(DBTableUserObjects.FIELD_LAND_ID, 1, false);			
				l_values.put(DBTableUserObjects.FIELD_X, 23, true);
				l_values.put(DBTableUserObjects.FIELD_Y, 22, true);
				// Rotation is written as a boolean, with the same true flag as the other BLOB
				// columns.
				l_values.put(DBTableUserObjects.FIELD_ROTATE, false, true);
				l_values.put(DBTableUserObjects.FIELD_LEVEL, 1, true);
				l_values.put(DBTableUserObjects.FIELD_STIME, 0, true);
				l_values.put(DBTableUserObjects.FIELD_COLOR, 64, true);
				l_values.put(DBTableUserObjects.FIELD_STATE, 7, true);

				db.insert(DBTableUserObjects.TABLE_NAME, DBTableUserObjects.FIELD_ELEM_ID, l_values.getContentValues());

				l_values.put(DBTableUserObjects.FIELD_ELEM_ID, 22, true);
				l_values.put(DBTableUserObjects.FIELD_LAND_ID, 1, false);			
				l_values.put(DBTableUserObjects.FIELD_X, 28, true);
				l_values.put(DBTableUserObjects.FIELD_Y, 22, true);
				l_values.put(DBTableUserObjects.FIELD_ROTATE, false, true);
				l_values.put(DBTableUserObjects.FIELD_LEVEL, 1, true);
				l_values.put(DBTableUserObjects.FIELD_STIME, 0, true);
				l_values.put(DBTableUserObjects.FIELD_STATE, 1, true);
				l_values.put(DBTableUserObjects.FIELD_COLOR, 95, true);

				db.insert(DBTableUserObjects.TABLE_NAME, DBTableUserObjects.FIELD_ELEM_ID, l_values.getContentValues());

				l_values.put(DBTableUserObjects.FIELD_ELEM_ID, 41, true);
				l_values.put(DBTableUserObjects.FIELD_LAND_ID, 1, false);			
				l_values.put(DBTableUserObjects.FIELD_X, 25, true);
				l_values.put(DBTableUserObjects.FIELD_Y, 27, true);
				l_values.put(DBTableUserObjects.FIELD_ROTATE, false, true);
				l_values.put(DBTableUserObjects.FIELD_LEVEL, 1, true);
				l_values.put(DBTableUserObjects.FIELD_STIME, 0, true);
				l_values.put(DBTableUserObjects.FIELD_STATE, 1, true);
				l_values.put(DBTableUserObjects.FIELD_COLOR, 171, true);

				db.insert(DBTableUserObjects.TABLE_NAME, DBTableUserObjects.FIELD_ELEM_ID, l_values.getContentValues());

				l_values.put(DBTableUserObjects.FIELD_ELEM_ID, 17, true);
				l_values.put(DBTableUserObjects.FIELD_LAND_ID, 1, false);			
				l_values.put(DBTableUserObjects.FIELD_X, 28, true);
				l_values.put(DBTableUserObjects.FIELD_Y, 27, true);
				l_values.put(DBTableUserObjects.FIELD_ROTATE, false, true);
				l_values.put(DBTableUserObjects.FIELD_LEVEL, 1, true);
				l_values.put(DBTableUserObjects.FIELD_STIME, 0, true);
				l_values.put(DBTableUserObjects.FIELD_STATE, 1, true);
				l_values.put(DBTableUserObjects.FIELD_COLOR, 171, true);

				db.insert(DBTableUserObjects.TABLE_NAME, DBTableUserObjects.FIELD_ELEM_ID, l_values.getContentValues());

				l_values.put(DBTableUserObjects.FIELD_ELEM_ID, 32, true);
				l_values.put(DBTableUserObjects.FIELD_LAND_ID, 1, false);			
				l_values.put(DBTableUserObjects.FIELD_X, 25, true);
				l_values.put(DBTableUserObjects.FIELD_Y, 31, true);
				l_values.put(DBTableUserObjects.FIELD_ROTATE, false, true);
				l_values.put(DBTableUserObjects.FIELD_LEVEL, 1, true);
				l_values.put(DBTableUserObjects.FIELD_STIME, 0, true);
				l_values.put(DBTableUserObjects.FIELD_STATE, 1, true);

				db.insert(DBTableUserObjects.TABLE_NAME, DBTableUserObjects.FIELD_ELEM_ID, l_values.getContentValues());
				
			}

			{
				// Three rows share element 300 and differ only in x/y.
				l_values.put(DBTableUserObjects.FIELD_ELEM_ID, 300, true);
				l_values.put(DBTableUserObjects.FIELD_LAND_ID, 1, false);			
				l_values.put(DBTableUserObjects.FIELD_X, 25, true);
				l_values.put(DBTableUserObjects.FIELD_Y, 22, true);
				l_values.put(DBTableUserObjects.FIELD_ROTATE, false, true);
				l_values.put(DBTableUserObjects.FIELD_LEVEL, 1, true);
				l_values.put(DBTableUserObjects.FIELD_STIME, 0, true);
				l_values.put(DBTableUserObjects.FIELD_STATE, 1, true);

				db.insert(DBTableUserObjects.TABLE_NAME, DBTableUserObjects.FIELD_ELEM_ID, l_values.getContentValues());

				l_values.put(DBTableUserObjects.FIELD_ELEM_ID, 300, true);
				l_values.put(DBTableUserObjects.FIELD_LAND_ID, 1, false);			
				l_values.put(DBTableUserObjects.FIELD_X, 24, true);
				l_values.put(DBTableUserObjects.FIELD_Y, 20, true);
				l_values.put(DBTableUserObjects.FIELD_ROTATE, false, true);
				l_values.put(DBTableUserObjects.FIELD_LEVEL, 1, true);
				l_values.put(DBTableUserObjects.FIELD_STIME, 0, true);
				l_values.put(DBTableUserObjects.FIELD_STATE, 1, true);

				db.insert(DBTableUserObjects.TABLE_NAME, DBTableUserObjects.FIELD_ELEM_ID, l_values.getContentValues());

				l_values.put(DBTableUserObjects.FIELD_ELEM_ID, 300, true);
				l_values.put(DBTableUserObjects.FIELD_LAND_ID, 1, false);			
				l_values.put(DBTableUserObjects.FIELD_X, 22, true);
				l_values.put(DBTableUserObjects.FIELD_Y, 24, true);
				l_values.put(DBTableUserObjects.FIELD_ROTATE, false, true);
				l_values.put(DBTableUserObjects.FIELD_LEVEL, 1, true);
				l_values.put(DBTableUserObjects.FIELD_STIME, 0, true);
				l_values.put(DBTableUserObjects.FIELD_STATE, 1, true);

				db.insert(DBTableUserObjects.TABLE_NAME, DBTableUserObjects.FIELD_ELEM_ID, l_values.getContentValues());
			}

			{
				l_values.put(DBTableUserObjects.FIELD_ELEM_ID, 12, true);
				l_values.put(DBTableUserObjects.FIELD_LAND_ID, 1, false);			
				l_values.put(DBTableUserObjects.FIELD_X, 22, true);
				l_values.put(DBTableUserObjects.FIELD_Y, 27, true);
				l_values.put(DBTableUserObjects.FIELD_ROTATE, false, true);
				l_values.put(DBTableUserObjects.FIELD_LEVEL, 1, true);
				l_values.put(DBTableUserObjects.FIELD_STIME, 0, true);
				l_values.put(DBTableUserObjects.FIELD_STATE, 7, true);
				l_values.put(DBTableUserObjects.FIELD_CONTRACT, 1, true);
				l_values.put(DBTableUserObjects.FIELD_COLOR, 126, true);

				db.insert(DBTableUserObjects.TABLE_NAME, DBTableUserObjects.FIELD_ELEM_ID, l_values.getContentValues());
			}

			// Marks the work to commit; without it endTransaction would roll back all nine
			// inserts.
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
		BBLog.DataBaseDebug("default user created");
	}
}
