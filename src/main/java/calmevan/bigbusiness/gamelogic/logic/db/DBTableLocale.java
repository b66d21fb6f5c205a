/*
 * Wraps the localization table of constant/value text pairs on the shared database. createTable
 * makes the table if it is absent, insert and clear fill and empty it, and getCount reports its
 * row count. select maps a constant to its localized text and falls back to the constant itself.
 */
package calmevan.bigbusiness.gamelogic.logic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import calmevan.bigbusiness.utils.BBLog;

public class DBTableLocale extends DBTable implements IDBTable {
	
	public static final String TABLE_NAME = "localization";
	
	public static final String FIELD_CONST = "loc_const";
	
	public static final String FIELD_VALUE = "loc_value";
	
	public static final String FIELD_ID = "id";
	
	DBTableLocale(SQLiteDatabase db) {
		this.db = db;
	}
	
	/**
	 * Очистка таблицы локализации
	 */
	public synchronized void clear() {
		// Deletes every row but keeps the table, so createTable does not need to run again.
		StringBuilder sql = new StringBuilder();		
		sql.append("DELETE FROM ").append(TABLE_NAME);
		BBLog.DataBaseDebug("created table> " + TABLE_NAME);
		db.execSQL(sql.toString());
	}	
	
	/**
	 * IF NOT EXISTS lets this run on every open without losing rows. id is an autoincrement key,
	 * and the other two columns are plain text.
	 */
	synchronized void createTable() {
		StringBuilder sql = new StringBuilder();		
		sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
			.append(" (").append(FIELD_ID).append(" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE ")
			.append(", ").append(FIELD_CONST).append(" TEXT")
			.append(", ").append(FIELD_VALUE).append(" TEXT)");
		db.execSQL(sql.toString());
		BBLog.DataBaseDebug("created table> " + TABLE_NAME);
	}

	/**
	 * COUNT(*) returns a single row, so 0 remains only if moveToFirst fails.
	 */
	public int getCount() {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT COUNT(*) FROM ").append(TABLE_NAME);
		Cursor cursor = db.rawQuery(sql.toString(), null);
		int result = 0;
		if (cursor.moveToFirst()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see calmevan.bigbusiness.gamelogic.logic.db.IDBTable#getTableName()
	 */
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * FIELD_ID is the null-column hack: an empty ContentValues inserts a row with only a generated
	 * id instead of failing.
	 */
	public void insert(ContentValues cv) {
		db.insert(TABLE_NAME, FIELD_ID, cv);
	}
	
	/**
	 * Возвращает строку из таблицы локализации
	 * если переданный параметр пуст, он вернется без изменения
	 * если переданная строка не будет определена в таблице, вернется переданная строка без изменения
	 * @param value
	 * @return String
	 */
	public String select(String value) {
		StringBuilder sql = new StringBuilder();
		if (value != null && value.length() > 0) {
			sql.append("SELECT * FROM ").append(TABLE_NAME)
				.append(" WHERE ").append(FIELD_CONST).append(" = ?;");			
			// The constant is bound as a parameter, so quotes inside it need no escaping.
			Cursor cursor = db.rawQuery(sql.toString(), new String[]{value});
			// If several rows share the constant, only the first row the cursor yields is used. A
			// NULL loc_value makes the result null.
			if (cursor.moveToFirst()) value = cursor.getString(cursor.getColumnIndex(FIELD_VALUE));
			cursor.close();
			return value;
		}
		return value;
	}
}
