/*
 * Keeps a separate SQLite file, save_data in the app's private directory, with four key/value
 * tables for friend data, achievements and two general stores. Every writer goes through
 * updateTable, which looks a row up by key_id, updates it if it exists and inserts it otherwise.
 * Readers query by key_id and use the first matching row. Friend rows hold AES-encrypted decimal
 * text, encodeTypeSwitch values are Java-serialized and then encrypted, and the byte[] writers
 * store bytes unchanged. The key comes from getKey.
 */
package calmevan.bigbusiness.gamelogic.logic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.model.GameSettings;

public class DBAchieveAndFriendsTable{
	private SQLiteDatabase mDatabase;
	/**
	 * Shared instance, filled by the first initialize call and reused by later calls.
	 */
	private static DBAchieveAndFriendsTable mInstance;
	
	
	/**
	 * Opens or creates the file on each construction. The tables use IF NOT EXISTS, so existing
	 * rows survive. The column names here must match those used by the writers and readers below.
	 */
	private DBAchieveAndFriendsTable(){
		String path = BigBusinessActivity.getInstance().getDir("",0).getPath()+"/save_data";
		mDatabase = SQLiteDatabase.openOrCreateDatabase(new File(path), null);
		if(mDatabase!=null){
			mDatabase.execSQL("CREATE TABLE IF NOT EXISTS "+
					" FRIENDS_DATA "+
					" (id INTEGER PRIMARY KEY ASC " +
					"AUTOINCREMENT NOT NULL, key_id TEXT, cnt " +
					"BLOB, last_update BLOB, _value BLOB); ");
			
			// ACVHIVES is spelled this way in every query below, so renaming it here alone would
			// separate the code from existing rows.
			mDatabase.execSQL("CREATE TABLE IF NOT EXISTS "+
					" ACVHIVES "+
					" (id INTEGER PRIMARY KEY ASC " +
					"AUTOINCREMENT NOT NULL, key_id TEXT, cnt " +
					"BLOB, level BLOB, _value BLOB); ");
			
			mDatabase.execSQL("CREATE TABLE IF NOT EXISTS "+
					" OTHER "+
					" (id INTEGER PRIMARY KEY ASC " +
					"AUTOINCREMENT NOT NULL, key_id TEXT, _value BLOB); ");
			
			mDatabase.execSQL("CREATE TABLE IF NOT EXISTS "+
					" RANDOM_DATA "+
					" (id INTEGER PRIMARY KEY ASC " +
					"AUTOINCREMENT NOT NULL, key_id TEXT, _value BLOB); ");
			
		}
	}

	/**
	 * Constructs the instance, and opens the file, only on the first call; later calls return the
	 * same object.
	 */
	public static DBAchieveAndFriendsTable initialize(){
		if(mInstance==null){
			mInstance = new DBAchieveAndFriendsTable();
		}
		return mInstance;
	}
	
	/**
	 * Instance method that returns the static shared instance, so it needs an existing object to
	 * be called on.
	 */
	public DBAchieveAndFriendsTable getInstance() {
		return mInstance;
	}
	
	/**
	 * Each friend value is stored as the encrypted decimal text of String.valueOf, not as a
	 * serialized object. For example, value 3 becomes the encrypted bytes of "3", which
	 * getFriendData turns back into a number with Integer.valueOf. A null obj is stored as the
	 * text "null".
	 */
	public void updateFriendData(int id, int value, long date, Object obj){
		updateTable(" FRIENDS_DATA ", id, null, " (key_id, cnt, last_update, _value) ",
				new Pair<String,Object>("key_id",id),
				new Pair<String,Object>("cnt",encrypt(String.valueOf(value).getBytes())),
				new Pair<String,Object>("last_update",encrypt(String.valueOf(date).getBytes())),
				new Pair<String,Object>("_value",encrypt(String.valueOf(obj).getBytes())));
	}
	
	/**
	 * cnt and level are serialized boxed Integers that are then encrypted. _value is written as
	 * NULL, so an update clears any earlier _value. getAchieveLevel reads level back.
	 */
	public void updateAchieve(int id, int value, int level){
		updateTable(" ACVHIVES ", id, null, " (key_id, cnt, level, _value) ",
				new Pair<String,Object>("key_id",id),
				new Pair<String,Object>("cnt",encodeTypeSwitch(value)),
				new Pair<String,Object>("level",encodeTypeSwitch(level)),
				new Pair<String,Object>("_value",null));
	}
	
	/**
	 * Serializes and encrypts into OTHER, and getOtherData reads it back. Java picks the overload
	 * from the static type, so a byte[] argument goes to the RANDOM_DATA overload below instead.
	 */
	public void updateOtherData(String id, Object object){
		updateTable(" OTHER ", id, null, " (key_id, _value) ",
				new Pair<String,Object>("key_id",id),
				new Pair<String,Object>("_value",encodeTypeSwitch(object)));
	}
	
	/**
	 * Stores the bytes unencrypted in RANDOM_DATA, which shares its key_id space with
	 * updateFriendsLikes.
	 */
	public void updateOtherData(String id, byte[] object){
		updateTable(" RANDOM_DATA ", id, null, " (key_id, _value) ",
				new Pair<String,Object>("key_id",id),
				new Pair<String,Object>("_value",object));
	}
	
	/**
	 * Stores raw bytes in OTHER, under the same keys as updateOtherData's serialized values.
	 * getOtherObjectData returns them as stored.
	 */
	public void updateOtherObjectData(String id, byte[] object){
		updateTable(" OTHER ", id, null, " (key_id, _value) ",
				new Pair<String,Object>("key_id",id),
				new Pair<String,Object>("_value",object));	
	}
	
	/**
	 * Serialized and encrypted into RANDOM_DATA; getFriendsLikes decodes it.
	 */
	public void updateFriendsLikes(String user, Object friends){
		updateTable(" RANDOM_DATA ", user, null, " (key_id, _value) ",
				new Pair<String,Object>("key_id",user),
				new Pair<String,Object>("_value",encodeTypeSwitch(friends)));		
	}
	
	
	/**
	 * Upsert keyed on key_id: if any row matches, every matching row is updated; otherwise a new
	 * row is inserted. prKey becomes text through toString, so int 7 becomes "7". With a non-null
	 * secKey, both keys are cast to String. Any exception from the query, update or insert is
	 * caught here, and the method returns normally.
	 */
	public void updateTable(String tableName, Object prKey, Object secKey, String insertFields, Pair<String,Object>... pairs){
		String where = "@TABLE_NAME WHERE @WHERE; ";
		String select = "SELECT * FROM ";
		
		select = select + where;
		StringBuilder whereClause = new StringBuilder();
		
		whereClause.append("key_id = ? ");
		String[] selectionArgs;
		if(secKey!=null){
			whereClause.append("AND sec_id = ? ");
			selectionArgs = new String[]{(String)prKey,(String)secKey};
		}else selectionArgs = new String[]{prKey.toString()};
		
		// The table name is spliced into the SQL text, while the key goes in selectionArgs as a
		// bound parameter.
		select = select.replace("@TABLE_NAME", tableName);
		select = select.replace("@WHERE", whereClause.toString());
		
		// Checked only after the query text is built; with no open database, nothing is read or
		// written.
		if (mDatabase == null) {
			return;
		}
		
		try{
			
			Cursor cursor = mDatabase.rawQuery(select, selectionArgs);
			
			if(cursor!=null){
				cursor.moveToFirst();
				int size = cursor.getCount();
				
				// A positive count means the key exists, so the same where clause and arguments
				// are reused to update the matching rows.
				if(size>0) {
					cursor.close();
					update(tableName,whereClause.toString(), selectionArgs, pairs);
					return;
				}
				
				cursor.close();
			}
			
			
			// Reached when the cursor is null or has no rows.
			insert(tableName, insertFields, pairs);
		}catch(Exception e){
		}

	}
	
	/**
	 * Puts each pair into ContentValues by its runtime type: a String as text, an Integer as an
	 * integer, and anything else cast to byte[]. A null value is therefore stored as NULL, and any
	 * other type throws ClassCastException, which updateTable catches.
	 */
	private void insert(String tableName, String inset, Pair<String,Object>... pairs){
		ContentValues cv = new ContentValues();
		for(int i=0; i<pairs.length;i++){ 
			if(pairs[i].second instanceof String){
				cv.put(pairs[i].first, pairs[i].second.toString());
			} else if(pairs[i].second instanceof Integer){
				cv.put(pairs[i].first, (Integer)pairs[i].second);
			} else {
				cv.put(pairs[i].first, (byte[])pairs[i].second);
			}
		}
		if(mDatabase!=null){
			mDatabase.insert(tableName, null, cv);
		}
	}
	
	/**
	 * Uses the same type mapping as insert. The where text and arguments come from updateTable, so
	 * they target the rows it just found.
	 */
	private void update(String tableName, String where, String selectArgs[], Pair<String,Object>... pairs){
		ContentValues cv = new ContentValues();
		for(int i=0; i<pairs.length;i++){ 
			if(pairs[i].second instanceof String){
				cv.put(pairs[i].first, pairs[i].second.toString());
			}  else if(pairs[i].second instanceof Integer){
				cv.put(pairs[i].first, (Integer)pairs[i].second);
			} else {
				cv.put(pairs[i].first, (byte[])pairs[i].second);
			}
		}

		if(mDatabase!=null){
			mDatabase.update(tableName, cv, where, selectArgs);
		}
	}
	
	/**
	 * Returns the decoded object stored under key in OTHER. It returns null when no row exists,
	 * when decoding fails or when an exception occurs.
	 */
	public Object getOtherData(String key){
		String where = "@TABLE_NAME WHERE @WHERE; ";
		String select = "SELECT * FROM ";
		select = select + where;
		select = select.replace("@TABLE_NAME", " OTHER ");
		select = select.replace("@WHERE", "key_id = ?");
		Object result = null;
		try{
			// String.valueOf turns a null key into the text "null" rather than a null bind
			// argument.
			Cursor cursor = mDatabase.rawQuery(select, new String[]{String.valueOf(key)});
			if(cursor!=null){
				int size = cursor.getCount();
				if(size>0){
					cursor.moveToFirst();
					int index = cursor.getColumnIndex("_value");
					byte[] bytes = cursor.getBlob(index);
					cursor.close();
					result = decodeTypeSwitch(bytes);
					return result;
				}else{
					cursor.close();
				}
			}
		}catch(Exception e){
		}
		return result;
		
	}
	
	/**
	 * Returns the _value blob from OTHER exactly as stored, with no decryption or deserialization.
	 * It returns null when the key is absent or on error.
	 */
	public Object getOtherObjectData(String key){
		String where = "@TABLE_NAME WHERE @WHERE; ";
		String select = "SELECT * FROM ";
		select = select + where;
		select = select.replace("@TABLE_NAME", " OTHER ");
		select = select.replace("@WHERE", "key_id = ?");
		byte[] result = null;
		try{
			Cursor cursor = mDatabase.rawQuery(select, new String[]{String.valueOf(key)});
			if(cursor!=null){
				int size = cursor.getCount();
				if(size>0){
					cursor.moveToFirst();
					int index = cursor.getColumnIndex("_value");
					byte[] bytes = cursor.getBlob(index);
					cursor.close();
					result = bytes;
					return result;
				}else{
					cursor.close();
				}
			}
		}catch(Exception e){
		}
		return result;
		
	}
	
	/**
	 * For each non-null column, the map holds last_update as a Long, cnt as an Integer and
	 * wasliked as the stored text. The map is empty when no row matches. The method returns null
	 * if any step throws, for example when a blob fails to decrypt and new String receives null.
	 */
	public Map<String, Object> getFriendData(int key){
		Map<String,Object> result = null;
		String where = "@TABLE_NAME WHERE @WHERE; ";
		String select = "SELECT * FROM ";
		select = select + where;
		select = select.replace("@TABLE_NAME", " FRIENDS_DATA ");
		// The int key is written straight into the SQL text; for example, key 42 gives WHERE
		// key_id = 42.
		select = select.replace("@WHERE", "key_id = "+key);
		Cursor cursor = null;
		try{
			cursor = mDatabase.rawQuery(select, null);
			result = new TreeMap<String, Object>();
			if(cursor!=null){
				int size = cursor.getCount();
				
				if(size>0){
					cursor.moveToFirst();
					int index;
					byte[] bytes;

					index = cursor.getColumnIndex("last_update");
					bytes = cursor.getBlob(index);	
					if(bytes!=null){
						// Decrypted and then parsed from decimal text, matching how
						// updateFriendData wrote it.
						result.put("last_update", Long.valueOf(new String(decrypt(bytes))));	
					}
					
					index = cursor.getColumnIndex("cnt");
					bytes = cursor.getBlob(index);	
					if(bytes!=null){
						result.put("cnt",Integer.valueOf(new String(decrypt(bytes))));	
					}
					
					
					index = cursor.getColumnIndex("_value");
					bytes = cursor.getBlob(index);	
					if(bytes!=null){
						// The _value column is exposed under the map key wasliked.
						result.put("wasliked",new String(decrypt(bytes)));	
					}
					
				}
				
				cursor.close();
			}
		}catch(Exception e){
			if(cursor!=null){
				cursor.close();
			}
			result = null;
		}
		return result;
	}
	
	/**
	 * Decodes the level column of ACVHIVES and casts the result to Integer. It returns null when
	 * there is no row, when decoding fails or when an exception is thrown, including a
	 * ClassCastException if another type was stored.
	 */
	public Integer getAchieveLevel(int key){
		Integer result = null;
		String where = "@TABLE_NAME WHERE @WHERE; ";
		String select = "SELECT * FROM ";
		select = select + where;
		select = select.replace("@TABLE_NAME", " ACVHIVES ");
		// Here the key is quoted into the SQL text; for example, key 5 gives key_id = '5'.
		select = select.replace("@WHERE", "key_id = "+"'"+key+"'");
		try{
			Cursor cursor = mDatabase.rawQuery(select, null);
			if(cursor!=null){
				int size = cursor.getCount();
				if(size>0){
					cursor.moveToFirst();
					int index = cursor.getColumnIndex("level");
					byte[] bytes = cursor.getBlob(index);	
					cursor.close();
					result = (Integer)decodeTypeSwitch(bytes);
					return result;
				}else{
					cursor.close();
				}
			}
		}catch(Exception e){
		}
		return result;
	}
	 
	/**
	 * Decodes the _value written by updateFriendsLikes. This method has no try/catch, so
	 * exceptions from rawQuery reach the caller.
	 */
	public Object getFriendsLikes(String user){
		Object result = null;
		String where = "@TABLE_NAME WHERE @WHERE; ";
		String select = "SELECT * FROM ";
		select = select + where;
		select = select.replace("@TABLE_NAME", " RANDOM_DATA ");
		select = select.replace("@WHERE", "key_id = ?");
		Cursor cursor = mDatabase.rawQuery(select, new String[]{String.valueOf(user)});
		if(cursor!=null){
			int size = cursor.getCount();
			if(size>0){
				cursor.moveToFirst();
				int index = cursor.getColumnIndex("_value");
				byte[] bytes = cursor.getBlob(index);	
				cursor.close();
				result = decodeTypeSwitch(bytes);
				return result;
			}else{
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Java-serializes obj and encrypts the result. A null obj gives null. A serialization failure
	 * leaves bytes null, and encrypt passes that through as null. obj must implement Serializable
	 * for writeObject to succeed.
	 */
	public byte[] encodeTypeSwitch(Object obj) {
		byte[] bytes = null;
		if (obj != null) {

			try {
				ByteArrayOutputStream bos;
				ObjectOutputStream os;
				bos = new ByteArrayOutputStream();
				os = new ObjectOutputStream(bos);

				os.writeObject(obj);

				// Flushing before toByteArray makes sure no bytes are left in the
				// ObjectOutputStream buffer.
				os.flush();
				bos.flush();

				os.close();
				bytes = bos.toByteArray();
				bos.close();
			} catch (Exception e) {

				Log.d("DD", "error", e);
			}

			// encrypt
			bytes = encrypt(bytes);
		}
		return bytes;
	}

	/**
	 * Reverses encodeTypeSwitch by decrypting and then deserializing. Any failure, including a
	 * decrypt that returned null, is logged and gives null.
	 */
	public Object decodeTypeSwitch(byte[] bytes) {
		Object obj = null;
		if (bytes != null) {
			try {
				bytes = decrypt(bytes);

				ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
				ObjectInputStream is = new ObjectInputStream(bis);

				obj = is.readObject();
				Log.d("DD", "Object: " + obj);
				is.close();
				bis.close();
			} catch (Exception e) {

				Log.d("DD", "error", e);
			}
		}
		return obj;
	}

	
	/**
	 * Encrypts with AES under the key from getKey, which is rebuilt on each call. Returns null for
	 * null input or on any cipher error.
	 */
	public byte[] encrypt(byte[] decryptByte){
		byte[] encryptByte = null;
		if (decryptByte != null) {
			try {
				byte[] raw = getKey();
				String algorithm = "AES";
				Cipher cipher = Cipher.getInstance(algorithm);
				SecretKeySpec skeySpec = new SecretKeySpec(raw, algorithm);
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
				encryptByte = cipher.doFinal(decryptByte);
			} catch (Exception e) {
				Log.d("DD", "error", e);
			}
		}
		return encryptByte;
	}
	
	/**
	 * Inverse of encrypt with the same key. A different key or altered bytes make doFinal throw,
	 * and the method then returns null.
	 */
	public byte[] decrypt(byte[] encryptByte){
		byte[] result = null;
		if (encryptByte != null) {
			try {
				byte[] raw = getKey();
				String algorithm = "AES";
				Cipher cipher = Cipher.getInstance(algorithm);
				SecretKeySpec skeySpec = new SecretKeySpec(raw, algorithm);
				cipher.init(Cipher.DECRYPT_MODE, skeySpec);
				result = cipher.doFinal(encryptByte);
			} catch (Exception e) {
				Log.d("DD", "error", e);
			}
		}
		return result;
	}
	
	/**
	 * Builds the 16-byte AES key from the network id's default-charset bytes: the first 16 bytes
	 * are copied and the rest are left zero. For example, a 10-byte id fills bytes 0 to 9 and
	 * leaves 10 to 15 zero, while a 20-byte id is cut after 16. If the network id changes, so does
	 * the key, and values encrypted earlier no longer decrypt.
	 */
	public byte[] getKey(){
		byte[] key = new byte[16];
		byte[] initKey = GameSettings.getNetworkId().getBytes();
		for(int i=0; i<key.length; i++){
			if(i<initKey.length)
				key[i] = initKey[i];
			else key[i] = 0;
		}
		return key;
	}
	

	/**
	 * @return the db
	 */
	public SQLiteDatabase getDatabase() {
		return mDatabase;
	}

	/**
	 * @param db the db to set
	 */
	public void setDatabase(SQLiteDatabase db) {
		// Replaces the handle that every method of this class reads and writes through.
		this.mDatabase = db;
	}
	
	public void close(){
		// Closes the file handle but keeps mInstance, so a later initialize returns this same
		// object.
		mDatabase.close();
	}
}
