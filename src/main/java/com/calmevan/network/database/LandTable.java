/*
 * Reads one land record by id from land_table and returns its six columns as a map keyed by column
 * name. The row is read through a CryptoCursor built with the table's cipher, and GameDatabase
 * creates this table when the database opens.
 */
package com.calmevan.network.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.logic.db.DBTable;
import calmevan.bigbusiness.gamelogic.logic.db.IDBTable;
import calmevan.bigbusiness.gamelogic.logic.db.cryptoDb.CryptoCursor;

public final class LandTable extends DBTable implements IDBTable
{
	LandTable(SQLiteDatabase database)
	{
		db = database;
	}

	public synchronized TreeMap<String, Object> getLand(int id)
	{
		TreeMap<String, Object> result = new TreeMap<String, Object>();
		String selection = "id = ?";
		String[] columns = {"population", "land", "region", "car_1", "car_2", "car_3"};
		// The id is bound as a selection argument instead of being spliced into the SQL text.
		String[] args = {String.valueOf(id)};
		CryptoCursor cursor = new CryptoCursor(db.query(getTableName(), columns, selection, args, null, null, null),
				getCrypt());
		// Only the first matching row is read; with no match the map comes back empty rather than
		// null, so a missing land shows up as an empty map.
		if (cursor.moveToFirst())
		{
			// Every column here is read with the flag set to true; land is read as a blob, the
			// others as ints.
			result.put("population", cursor.getInt(cursor.getColumnIndex("population"), true));
			result.put("region", cursor.getInt(cursor.getColumnIndex("region"), true));
			result.put("land", cursor.getBlob(cursor.getColumnIndex("land"), true));
			result.put("car_1", cursor.getInt(cursor.getColumnIndex("car_1"), true));
			result.put("car_2", cursor.getInt(cursor.getColumnIndex("car_2"), true));
			result.put("car_3", cursor.getInt(cursor.getColumnIndex("car_3"), true));
			cursor.close();
		}
		else
		{
			cursor.close();
			result = new TreeMap<String, Object>();
		}
		return result;
	}

	@Override
	public String getTableName()
	{
		return "land_table";
	}

}
