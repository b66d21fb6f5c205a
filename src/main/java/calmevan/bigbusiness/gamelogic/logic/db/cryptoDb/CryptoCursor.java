/*
 * Wraps an Android Cursor so reads can undo the encryption applied by CryptoContentValues.
 * Movement and column lookups pass straight through, while each typed getter takes a flag saying
 * whether the column was stored encrypted.
 */
package calmevan.bigbusiness.gamelogic.logic.db.cryptoDb;

import android.database.Cursor;

import calmevan.bigbusiness.gamelogic.crypto.CryptoCodec;
import calmevan.bigbusiness.utils.BBLog;

public class CryptoCursor {
	private Cursor cursor = null;
	private CryptoCodec crypt = null;
	
	public CryptoCursor(Cursor cursor, CryptoCodec crypt) {
		this.cursor = cursor;
		this.crypt = crypt;
	}

	public void close() {
		cursor.close();
	}

	/**
	 * Encrypted columns are always read with getBlob and then decoded, whatever type they stand
	 * for; a decoding failure is logged and yields null.
	 */
	public byte[] getBlob(int pos, boolean needsEncryption) {
		byte[] res = null;
		if(!needsEncryption) {
			res = cursor.getBlob(pos);
		} else {
			try {
				res = crypt.decrypt(cursor.getBlob(pos));
			} catch (Exception e) {
				BBLog.Error(e);
			}
		}
		return res;
	}

	public int getColumnCount() {
		return cursor.getColumnCount();
	}

	public int getColumnIndex(String string) {
		return cursor.getColumnIndex(string);
	}

	public String getColumnName(int pos) {
		return cursor.getColumnName(pos);
	}

	public int getCount() {
		return cursor.getCount();
	}

	/**
	 * A failed decrypt is logged and returns 0, which looks the same as a stored 0. Booleans
	 * written as 1 or 0 come back as those ints.
	 */
	public int getInt(int pos, boolean needsEncryption) {
		int res = 0;
		if(!needsEncryption) {
			res = cursor.getInt(pos);
		} else {
			try {
				res = crypt.decryptToInt(cursor.getBlob(pos));
			} catch (Exception e) {
				BBLog.Error(e);
			}
		}
		return res;
	}

	public String getString(int pos, boolean needsEncryption) {
		String res = null;
		if(!needsEncryption) {
			res = cursor.getString(pos);
		} else {
			try {
				res = crypt.decryptToString(cursor.getBlob(pos));
			} catch (Exception e) {
				BBLog.Error(e);
			}
		}
		return res;
	}

	public boolean isLast() {
		return cursor.isLast();
	}

	public boolean moveToFirst() {
		return cursor.moveToFirst();
	}

	public boolean moveToNext() {
		return cursor.moveToNext();
	}
}
