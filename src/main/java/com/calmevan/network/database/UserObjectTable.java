/*
 * Loads every object row that belongs to one land from user_objects into a map keyed by each row's
 * id. Each row becomes its own map from column name to value, read through a CryptoCursor that
 * uses the table's cipher. GameDatabase builds this table when the database opens.
 */
package com.calmevan.network.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.logic.db.DBTable;
import calmevan.bigbusiness.gamelogic.logic.db.IDBTable;
import calmevan.bigbusiness.gamelogic.logic.db.cryptoDb.CryptoCursor;
import calmevan.bigbusiness.utils.BBLog;

public final class UserObjectTable extends DBTable implements IDBTable
{
	UserObjectTable(SQLiteDatabase database)
	{
		db = database;
	}

	public synchronized TreeMap<Integer, TreeMap<String, Object>> getObjects(int landID)
	{
		TreeMap<Integer, TreeMap<String, Object>> result = new TreeMap<Integer, TreeMap<String, Object>>();
		// landID is an int, so appending it puts only digits and an optional minus sign into the
		// SQL.
		String query = new StringBuilder("SELECT * FROM ").append(getTableName()).append(" WHERE land_id = ")
				.append(landID).append(";").toString();
		// The query text is handed to the debug log before it runs.
		BBLog.DataBaseDebug(query);
		CryptoCursor cursor = new CryptoCursor(db.rawQuery(query, null), getCrypt());

		if (cursor.moveToFirst())
		{
			do
			{
				TreeMap<String, Object> row = new TreeMap<String, Object>();

				// SELECT * returns whatever columns the table has, so each one is copied only when
				// getColumnIndex finds it (it returns -1 otherwise), and absent columns are left
				// out of the row map.
				if (cursor.getColumnIndex("id") != -1)
					row.put("id", cursor.getInt(cursor.getColumnIndex("id"), false));
				if (cursor.getColumnIndex("elem_id") != -1)
					row.put("elem_id", cursor.getInt(cursor.getColumnIndex("elem_id"), true));
				if (cursor.getColumnIndex("land_id") != -1)
					row.put("land_id", cursor.getInt(cursor.getColumnIndex("land_id"), false));
				if (cursor.getColumnIndex("user_id") != -1)
					row.put("user_id", cursor.getInt(cursor.getColumnIndex("user_id"), false));
				if (cursor.getColumnIndex("coordx") != -1)
					row.put("coordx", cursor.getInt(cursor.getColumnIndex("coordx"), true));
				if (cursor.getColumnIndex("coordy") != -1)
					row.put("coordy", cursor.getInt(cursor.getColumnIndex("coordy"), true));
				if (cursor.getColumnIndex("level") != -1)
					row.put("level", cursor.getInt(cursor.getColumnIndex("level"), true));
				if (cursor.getColumnIndex("stime") != -1)
					row.put("stime", cursor.getInt(cursor.getColumnIndex("stime"), true));
				if (cursor.getColumnIndex("state") != -1)
					row.put("state", cursor.getInt(cursor.getColumnIndex("state"), true));
				if (cursor.getColumnIndex("contract") != -1)
					row.put("contract", cursor.getInt(cursor.getColumnIndex("contract"), true));
				if (cursor.getColumnIndex("color") != -1)
					row.put("color", cursor.getInt(cursor.getColumnIndex("color"), true));
				// rotate is stored as an int and turned into a Boolean: any value above zero is
				// true, so 1 gives true while 0 or -1 give false.
				if (cursor.getColumnIndex("rotate") != -1)
					row.put("rotate", cursor.getInt(cursor.getColumnIndex("rotate"), true) > 0);

				// The row's id is the outer key, so a later row with the same id replaces an
				// earlier one; this step needs the id column to be present.
				result.put((Integer) row.get("id"), row);
			}
			while (cursor.moveToNext());
		}

		// Reached on both paths, so an empty result still closes the cursor and returns an empty
		// map.
		cursor.close();
		return result;
	}

	// --------------------------------------------------------------------------------------------

	@Override
	public String getTableName()
	{
		return "user_objects";
	}
}
