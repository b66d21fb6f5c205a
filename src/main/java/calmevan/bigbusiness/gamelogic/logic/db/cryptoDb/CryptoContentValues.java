/*
 * Builds an Android ContentValues row where each column is stored either plain or first passed
 * through the shared CryptoCodec. Callers set a per-column flag with each value, then hand
 * getContentValues() to the database.
 */
package calmevan.bigbusiness.gamelogic.logic.db.cryptoDb;

import android.content.ContentValues;

import calmevan.bigbusiness.gamelogic.crypto.CryptoCodec;
import calmevan.bigbusiness.utils.BBLog;

public class CryptoContentValues {
	private ContentValues contentValues = null;
	private CryptoCodec crypt = null;
	public ContentValues getContentValues() {
		return contentValues;
	}
	
	public CryptoContentValues(CryptoCodec crypt) {
		contentValues = new ContentValues();
		this.crypt = crypt;
	}
	
	/**
	 * If encryption throws, the error is logged and the key is left out, so the row has no value
	 * for that column rather than a plain one.
	 */
	public void put(String key, Integer value, boolean needsEncryption) {
		if (needsEncryption) {
			try {
				contentValues.put(key, crypt.encrypt(value));
			} catch (Exception e) {
				BBLog.Error(e);
			}
		} else {
			contentValues.put(key, value);
		}
	}
	
	public void put(String key, String value, boolean needsEncryption) {
		if (needsEncryption) {
			try {
				contentValues.put(key, crypt.encrypt(value));
			} catch (Exception e) {
				BBLog.Error(e);
			}
		} else {
			contentValues.put(key, value);
		}
	}

	/**
	 * Booleans are stored as the int 1 or 0, so an encrypted false is encrypt(0).
	 */
	public void put(String key, boolean value, boolean needsEncryption) {
		int v = 0;
		if (value) {
			v = 1;
		}
		
		if (needsEncryption) {
			try {
				contentValues.put(key, crypt.encrypt(v));
			} catch (Exception e) {
				BBLog.Error(e);
			}
		} else {
			contentValues.put(key, v);
		}
	}
	
	public void put(String key, byte[] value, boolean needsEncryption) {
		if (needsEncryption) {
			try {
				contentValues.put(key, crypt.encrypt(value));
			} catch (Exception e) {
				BBLog.Error(e);
			}
		} else {
			contentValues.put(key, value);
		}
	}

	public int size() {
		return contentValues.size();
	}
}
