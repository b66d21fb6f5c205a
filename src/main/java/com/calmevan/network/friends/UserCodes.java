/*
 * Keeps a list of code strings in memory and saves it, Java-serialized, in the settings table
 * under user_codes. loadCodes has to run first, because it is the only place that creates the list
 * the other methods use.
 */
package com.calmevan.network.friends;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.logic.db.DB;

public final class UserCodes {
	private static ArrayList<String> CODES;

	public static ArrayList<String> getCodes() {
		return CODES;
	}

	public static void loadCodes(byte[] data) {
		// Null data or a failed read leaves any list already loaded; an empty list is created only
		// when none exists yet.
		if (data != null) {
			ByteArrayInputStream bIs = null;
			ObjectInputStream is = null;
			try {
				bIs = new ByteArrayInputStream(data);
				is = new ObjectInputStream(bIs);
				CODES = (ArrayList<String>) is.readObject();
			} catch (final Exception e) {
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (bIs != null) {
						bIs.close();
					}
				} catch (final Exception e) {
				}
			}
		}
		if (CODES == null) {
			CODES = new ArrayList<String>();
		}
	}

	public static boolean canAddCode(String code) {
		// Adding is allowed while the list is at size 3 or below: at size 3 one more fits, at size
		// 4 none do.
		return !CODES.contains(code) && CODES.size() <= 3;
	}

	public static void addCode(String code) {
		// The whole list is serialized again and saved on every add.
		CODES.add(code);
		final TreeMap<String, Object> map = new TreeMap<String, Object>();
		map.put("user_codes", serializeCodes());
		DB.getInstance().getTableSettings().updateSettings(map);
	}

	private static byte[] serializeCodes() {
		byte[] data = null;

		if (CODES != null) {
			try {
				final ByteArrayOutputStream bOStream = new ByteArrayOutputStream();
				final ObjectOutputStream oOStream = new ObjectOutputStream(
						bOStream);
				oOStream.writeObject(CODES);
				oOStream.flush();
				oOStream.close();
				data = bOStream.toByteArray();
			} catch (final Exception e) {
			}
		}

		return data;
	}
}
