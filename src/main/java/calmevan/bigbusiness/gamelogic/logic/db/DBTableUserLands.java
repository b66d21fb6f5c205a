package calmevan.bigbusiness.gamelogic.logic.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.logic.db.cryptoDb.CryptoContentValues;
import calmevan.bigbusiness.gamelogic.logic.db.cryptoDb.CryptoCursor;
import calmevan.bigbusiness.utils.BBLog;

/**
 * Stores the user's state on each land, one row per land: population, bought region, cars, the
 * tile map and the resources lying on the land. id (the land id) is plain INTEGER, so SQL can filter on it;
 * every other column is written encrypted, the way DBTableUserObjects writes its values.
 */
public final class DBTableUserLands extends DBTable implements IDBTable
{
    // Название таблицы
	public static final String	TABLE_NAME	= "land_table";

	// Поля таблицы
	public static final String	FIELD_ID			= "id";
	public static final String	FIELD_POPULATION	= "population";
	public static final String	FIELD_REGION		= "region";
	public static final String	FIELD_CAR_1			= "car_1";
	public static final String	FIELD_CAR_2			= "car_2";
	public static final String	FIELD_CAR_3			= "car_3";
	public static final String	FIELD_CAR_4			= "car_4";
	public static final String	FIELD_LAND			= "land";
	public static final String	FIELD_RESOURCES		= "resources";

	private static final String[] INT_FIELDS = { FIELD_POPULATION, FIELD_REGION, FIELD_CAR_1, FIELD_CAR_2, FIELD_CAR_3, FIELD_CAR_4 };
	private static final String[] BLOB_FIELDS = { FIELD_LAND, FIELD_RESOURCES };

	/**
	 * Only the database handle is set here. Reads and writes go through getCrypt(), so a codec
	 * must be set before use.
	 */
	DBTableUserLands(SQLiteDatabase db)
	{
		this.db = db;
	}

	// Создание таблицы
	final synchronized void createTable(SQLiteDatabase db)
	{
		String l_sql = "CREATE TABLE " + TABLE_NAME + " (" +
				FIELD_ID + " INTEGER PRIMARY KEY " + " NOT NULL " + " UNIQUE, " +
				FIELD_POPULATION + " BLOB, " +
				FIELD_REGION + " BLOB, " +
				FIELD_CAR_1 + " BLOB, " +
				FIELD_CAR_2 + " BLOB, " +
				FIELD_CAR_3 + " BLOB, " +
				FIELD_CAR_4 + " BLOB, " +
				FIELD_LAND + " BLOB, " +
				FIELD_RESOURCES + " BLOB" +
				");";

		db.execSQL(l_sql);
		BBLog.DataBaseDebug("created table> " + TABLE_NAME);
	}

	// Заполнение таблицы начальными значениями: по строке на каждую землю
	final synchronized void createDefaults(SQLiteDatabase db)
	{
		db.delete(TABLE_NAME, null, null);
		db.beginTransaction();
		try
		{
			for (int landId = 1; landId <= 6; landId++)
			{
				CryptoContentValues l_values = new CryptoContentValues(getCrypt());
				l_values.put(FIELD_ID, landId, false);
				l_values.put(FIELD_POPULATION, 0, true);
				l_values.put(FIELD_REGION, 1, true);
				l_values.put(FIELD_CAR_1, 0, true);
				l_values.put(FIELD_CAR_2, 0, true);
				l_values.put(FIELD_CAR_3, 0, true);
				l_values.put(FIELD_CAR_4, 0, true);
				if (landId == 1)
					l_values.put(FIELD_LAND, createStartLand(), true);
				db.insert(TABLE_NAME, FIELD_LAND, l_values.getContentValues());
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
		BBLog.DataBaseDebug("defaults> " + TABLE_NAME);
	}

	/**
	 * The start city's tiles, 56 x 56 row by row, all on ground level 2 (0x20), where buildings
	 * stand: locked (0x40) outside the first region, which is the 20 x 20 square at 15..34, and
	 * roads (0x80) along x = 26 down to the map's start points, which the tutorial lays, with
	 * branches along y = 21 and y = 28 to the cottage and the farm.
	 */
	private static byte[] createStartLand()
	{
		byte[] land = new byte[56 * 56];
		for (int y = 0; y < 56; y++)
		{
			for (int x = 0; x < 56; x++)
			{
				boolean inRegion = x >= 15 && x <= 34 && y >= 15 && y <= 34;
				boolean road = x == 26 && y <= 28 || y == 21 && x >= 24 && x <= 26 || y == 28 && x >= 22 && x <= 26;
				land[x + y * 56] = (byte) (0x20 | (!inRegion ? 0x40 : road ? 0x80 : 0));
			}
		}
		return land;
	}

	/**
	 * Returns the row of the land, without its id; an empty map when the land has no row.
	 */
	public final synchronized TreeMap<String, Object> getLand(int landId)
	{
		TreeMap<String, Object> l_data = new TreeMap<String, Object>();
		CryptoCursor l_cursor = new CryptoCursor(db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + FIELD_ID + " = ?",
				new String[] { String.valueOf(landId) }), getCrypt());
		if (l_cursor.moveToFirst())
		{
			l_data = getDataFromCursor(l_cursor);
		}
		l_cursor.close();
		return l_data;
	}

	/**
	 * The resources blob of every land row, keyed by land id; null for a land that has none yet.
	 */
	public final synchronized TreeMap<Integer, byte[]> getResources()
	{
		TreeMap<Integer, byte[]> l_data = new TreeMap<Integer, byte[]>();
		CryptoCursor l_cursor = new CryptoCursor(db.rawQuery("SELECT " + FIELD_ID + ", " + FIELD_RESOURCES + " FROM " + TABLE_NAME, null), getCrypt());
		if (l_cursor.moveToFirst())
		{
			do
			{
				l_data.put(l_cursor.getInt(l_cursor.getColumnIndex(FIELD_ID), false),
						l_cursor.getBlob(l_cursor.getColumnIndex(FIELD_RESOURCES), false) != null
								? l_cursor.getBlob(l_cursor.getColumnIndex(FIELD_RESOURCES), true) : null);
			}
			while (l_cursor.moveToNext());
		}
		l_cursor.close();
		return l_data;
	}

	/**
	 * Writes the keys this table knows and ignores the rest, so the same map can go to
	 * DBTableUser as well. Integer columns take Integer values, land and resources take byte[].
	 */
	public final synchronized boolean updateLand(TreeMap<String, ?> l_data, int landId)
	{
		CryptoContentValues l_values = new CryptoContentValues(getCrypt());
		for (String field : INT_FIELDS)
		{
			if (l_data.containsKey(field))
			{
				l_values.put(field, (Integer) l_data.get(field), true);
			}
		}
		for (String field : BLOB_FIELDS)
		{
			if (l_data.containsKey(field))
			{
				l_values.put(field, (byte[]) l_data.get(field), true);
			}
		}
		if (l_values.size() == 0)
		{
			return false;
		}
		BBLog.DataBaseDebug("update " + TABLE_NAME + " where " + FIELD_ID + "=" + landId + " values = " + l_data.keySet());
		return db.update(TABLE_NAME, l_values.getContentValues(), FIELD_ID + " = ?", new String[] { String.valueOf(landId) }) > 0;
	}

	private TreeMap<String, Object> getDataFromCursor(CryptoCursor l_cursor)
	{
		TreeMap<String, Object> l_data = new TreeMap<String, Object>();
		for (String field : INT_FIELDS)
		{
			if (l_cursor.getColumnIndex(field) != -1 && l_cursor.getBlob(l_cursor.getColumnIndex(field), false) != null)
			{
				l_data.put(field, l_cursor.getInt(l_cursor.getColumnIndex(field), true));
			}
		}
		for (String field : BLOB_FIELDS)
		{
			if (l_cursor.getColumnIndex(field) != -1 && l_cursor.getBlob(l_cursor.getColumnIndex(field), false) != null)
			{
				l_data.put(field, l_cursor.getBlob(l_cursor.getColumnIndex(field), true));
			}
		}
		return l_data;
	}

	@Override
	public final String getTableName()
	{
		return TABLE_NAME;
	}
}
