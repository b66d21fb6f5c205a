/*
 * Keeps one player's save state in a single-row SQLite table. Game values are stored as encrypted
 * blobs through CryptoContentValues and CryptoCursor, while ids, flags and codes stay plain.
 * getUser reads the row into a map keyed by the field constants and caches the row id in userId,
 * which updateUser needs and fills by calling getUser while it is still -1. getTime checks that
 * the encrypted time still decrypts; if it reads as 0 for a player with a server id, onKeyChanged
 * fetches new identifier bytes on a background thread, writes them to a private file, schedules a
 * relaunch and exits the process. The methods that touch db are synchronized on the instance.
 */
package calmevan.bigbusiness.gamelogic.logic.db;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.calmevan.network.DeviceIdentifier;
import com.calmevan.network.NetworkConfig;
import com.calmevan.network.friends.SignedParams;
import com.calmevan.network.sales.Sales;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TreeMap;

import calmevan.bigbusiness.UI.HUD.windows.Bank.BankWindow;
import calmevan.bigbusiness.UI.HUD.windows.BasicWindow;
import calmevan.bigbusiness.UI.HUD.windows.Contracts.ContractsWindow;
import calmevan.bigbusiness.UI.HUD.windows.HouseUpgrade.HouseUpgrade;
import calmevan.bigbusiness.UI.HUD.windows.LevelUp.LevelUpWindow;
import calmevan.bigbusiness.UI.HUD.windows.Shop.HouseInfoWindow;
import calmevan.bigbusiness.UI.HUD.windows.actions.ActionsWindow;
import calmevan.bigbusiness.UI.HUD.windows.actions.SpeedUpWindow;
import calmevan.bigbusiness.UI.HUD.windows.administration.AdministrationWindow;
import calmevan.bigbusiness.UI.HUD.windows.collections.CollectionsWindow;
import calmevan.bigbusiness.UI.HUD.windows.garage.GarageWindow;
import calmevan.bigbusiness.UI.HUD.windows.quest.CongratulationWindow;
import calmevan.bigbusiness.UI.HUD.windows.quest.DiaryWindow;
import calmevan.bigbusiness.UI.HUD.windows.quest.QuestWindow;
import calmevan.bigbusiness.UI.standart.Blog.BlogWindow;
import calmevan.bigbusiness.UI.standart.CollectionsGet.CollectionsGetWindow;
import calmevan.bigbusiness.UI.standart.Faq.FaqWindow;
import calmevan.bigbusiness.UI.standart.Leveling.LevelingWindow;
import calmevan.bigbusiness.UI.standart.Shop.ShopWindow;
import calmevan.bigbusiness.UI.standart.Warehouse.StorageWindow;
import calmevan.bigbusiness.UI.standart.ticket.TicketWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.db.cryptoDb.CryptoContentValues;
import calmevan.bigbusiness.gamelogic.logic.db.cryptoDb.CryptoCursor;
import calmevan.bigbusiness.gamelogic.model.GameSettings;
import calmevan.bigbusiness.utils.BBLog;

import org.anddev.andengine.util.ArrayUtils;

/**
 * The SQLite handle in db and the getCrypt() cipher used by every cursor and value set are
 * inherited from DBTable.
 */
public final class DBTableUser extends DBTable implements IDBTable{
	public static final String TABLE_NAME = "user";
	public static final String FIELD_ID = "id";
	public static final String FIELD_UNIQUE_CODE = "uniquecode";
	public static final String FIELD_INVITER_CODE = "invitercode";
	public static final String FIELD_GAME_USER_ID = "game_user_id";
	public static final String FIELD_IS_FACEBOOK = "isfacebook";
	public static final String FIELD_IS_TWITTER = "istwitter";
	public static final String FIELD_WAS_FIRE = "was_fire";
	public static final String FIELD_WAS_COLLECTION = "was_collection";
	public static final String FIELD_MONEY1 = "money1";
	public static final String FIELD_MONEY2 = "money2";
	public static final String FIELD_CONTRACTS = "contracts";
	public static final String FIELD_COLLECTIONS = "collections";
	public static final String FIELD_TIME = "systime";
	public static final String FIELD_ENTER_TIME = "enter_time";
	public static final String FIELD_LAST_BONUS_TIME = "last_bonus_time";
	public static final String FIELD_STORE = "store";
	public static final String FIELD_TUTOR = "tutor";
	public static final String FIELD_EXP = "exp";
	public static final String FIELD_LEVEL = "level";
	public static final String FIELD_SALES = "sales";
	/**
	 * Starting values that createDefaults writes for a new player: 35000 money1, 30 money2, level
	 * 1, 0 exp, store 3, tutor 0, and zero or empty for the plain id, flag and code columns.
	 */
	private final int defaultMoney1 = 35000;
	private final int defaultMoney2 = 30;
	private final int defaultLevel = 1;
	private final int defaultExp = 0;
	private final int defaultStore = 3;
	private final int defaultTutor = 0;
	private final int defaultGameUserId = 0;
	private final int defaultIsFacebook = 0;
	private final int defaultIsTwitter = 0;
	private final String defaultUniqueCode = "";
	private final String defaultInviterCode = "";
	private final int defaultWasFire = 0;
	private final int defaultWasCollection = 0;
	/**
	 * -1 means the row has not been read yet; getUser sets it from the id column and updateUser
	 * uses it as the WHERE argument.
	 */
	private int userId = -1;
	
	/**
	 * Only stores the handle; the table is built separately by createTable, and the row by
	 * createDefaults or getUser.
	 */
	DBTableUser(SQLiteDatabase db){
		this.db = db;
	}

	@Override
	public final String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Integer and text columns hold plain values, and BLOB columns hold the values written with
	 * encryption on. Reads look columns up by name, so column order here does not matter. execSQL
	 * throws if the table already exists, because the statement has no IF NOT EXISTS clause.
	 */
	final synchronized void createTable() {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ");
		builder.append(TABLE_NAME);
		builder.append(" ");
		builder.append("(");
		builder.append(FIELD_ID);
		builder.append(" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , ");
		builder.append(FIELD_GAME_USER_ID);
		builder.append(" INTEGER, ");
		builder.append(FIELD_IS_FACEBOOK);
		builder.append(" INTEGER, ");
		builder.append(FIELD_IS_TWITTER);
		builder.append(" INTEGER, ");
		builder.append(FIELD_WAS_FIRE);
		builder.append(" INTEGER, ");
		builder.append(FIELD_WAS_COLLECTION);
		builder.append(" INTEGER, ");
		builder.append(FIELD_UNIQUE_CODE);
		builder.append(" TEXT, ");
		builder.append(FIELD_INVITER_CODE);
		builder.append(" TEXT, ");
		builder.append(FIELD_MONEY1);
		builder.append(" BLOB, ");
		builder.append(FIELD_MONEY2);
		builder.append(" BLOB, ");
		builder.append(FIELD_TIME);
		builder.append(" BLOB, ");
		builder.append(FIELD_LAST_BONUS_TIME);
		builder.append(" BLOB, ");
		builder.append(FIELD_ENTER_TIME);
		builder.append(" BLOB, ");
		builder.append(FIELD_CONTRACTS);
		builder.append(" BLOB, ");
		builder.append(FIELD_COLLECTIONS);
		builder.append(" BLOB, ");
		builder.append(FIELD_STORE);
		builder.append(" BLOB, ");
		builder.append(FIELD_TUTOR);
		builder.append(" BLOB, ");
		builder.append(FIELD_EXP);
		builder.append(" BLOB, ");
		builder.append(FIELD_SALES);
		builder.append(" BLOB, ");
		builder.append(FIELD_LEVEL);
		// The last column closes the list, so a new column must be appended before it with the
		// same ", " separator.
		builder.append(" BLOB )");
		db.execSQL(builder.toString());
		BBLog.DataBaseDebug("created table> " + TABLE_NAME);
	}

	/**
	 * Deletes every row before inserting, so the table ends with exactly the one row that
	 * getUser's moveToFirst reads. In each put, true encrypts the value and false stores it plain.
	 * The sales column is not set here and stays null.
	 */
	synchronized final void createDefaults() {
		String query = "DELETE FROM " + TABLE_NAME + ";";
		db.execSQL(query);
		BBLog.DataBaseDebug("table clear> " + TABLE_NAME);
		CryptoContentValues values = new CryptoContentValues(getCrypt());
		values.put(FIELD_MONEY1, defaultMoney1, true);
		values.put(FIELD_MONEY2, defaultMoney2, true);
		values.put(FIELD_LEVEL, defaultLevel, true);
		values.put(FIELD_EXP, defaultExp, true);
		values.put(FIELD_STORE, defaultStore, true);
		values.put(FIELD_TUTOR, defaultTutor, true);
		values.put(FIELD_GAME_USER_ID, defaultGameUserId, false);
		values.put(FIELD_IS_FACEBOOK, defaultIsFacebook, false);
		values.put(FIELD_IS_TWITTER, defaultIsTwitter, false);
		values.put(FIELD_UNIQUE_CODE, defaultUniqueCode, false);
		values.put(FIELD_INVITER_CODE, defaultInviterCode, false);
		values.put(FIELD_WAS_FIRE, defaultWasFire, false);
		values.put(FIELD_WAS_COLLECTION, defaultWasCollection, false);
		values.put(FIELD_LAST_BONUS_TIME, 0,  true);
		values.put(FIELD_TIME, 0,  true);
		values.put(FIELD_ENTER_TIME, 0,  true);
		// FIELD_MONEY1 is the null-column hack for insert, which only matters for an empty value
		// set; this one always has entries.
		db.insert(TABLE_NAME, FIELD_MONEY1, values.getContentValues());
		BBLog.DataBaseDebug("default user created");
	}
	
	final int getUserId(){
		return userId;
	}
	
	/**
	 * Returns every column except id and sales, each under its field constant. Decrypted numbers
	 * are Integer, contracts and collections are byte[], and the codes are String. It also loads
	 * Sales as a side effect and sets userId.
	 */
	public synchronized final TreeMap<String, Object> getUser(){
		TreeMap<String, Object> list = new TreeMap<String, Object>();
		CryptoCursor cursor = null;
		//older tables may lack the sales column; add it when reading fails
		try{
			// The sales column is queried on its own first, so a missing column throws here
			// instead of in the main query below.
			cursor = new CryptoCursor(db.query(TABLE_NAME, new String[]{FIELD_SALES}, null, null, null, null, null), getCrypt());
			if (cursor.moveToFirst()){
				byte[] byteList = cursor.getBlob(cursor.getColumnIndex(FIELD_SALES), true);
				try{
					// Errors from Sales.initialize are swallowed, so an unreadable sales blob
					// leaves Sales as that call left it and the read continues.
					Sales.initialize(byteList);
				}catch(Exception ex){}
			}
			cursor.close();
		}catch(Exception ex){
			if (cursor != null){
				cursor.close();
			}
			try{
				// The column is added with no declared type, so SQLite accepts any value in it,
				// including the encrypted blob that updateUser writes. The error is ignored if the
				// ALTER fails too.
				db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + FIELD_SALES);
			}catch(Exception ex1){}
			try{
				// After a failed read, Sales is initialized with null so it still gets an
				// initialize call on this path.
				Sales.initialize(null);
			}catch(Exception ex1){}
		}
		
		//read user table
		String[] columns = new String[]{
				FIELD_ID,
				FIELD_GAME_USER_ID,
				FIELD_IS_FACEBOOK, 
				FIELD_IS_TWITTER,
				FIELD_UNIQUE_CODE,
				FIELD_INVITER_CODE,
				FIELD_MONEY1,
				FIELD_MONEY2,
				FIELD_TIME,
				FIELD_ENTER_TIME,
				FIELD_LAST_BONUS_TIME,
				FIELD_CONTRACTS,
				FIELD_COLLECTIONS,
				FIELD_EXP,
				FIELD_STORE,
				FIELD_TUTOR,
				FIELD_LEVEL,
				FIELD_WAS_FIRE,
				FIELD_WAS_COLLECTION};
		// Only the first row is read; extra rows would be ignored.
		cursor = new CryptoCursor(db.query(TABLE_NAME, columns, null, null, null, null, null), getCrypt());
		if (cursor.moveToFirst()){
			// The id is stored plain, so it is read with decryption off.
			userId = cursor.getInt(cursor.getColumnIndex(FIELD_ID), false);
			list.put(FIELD_MONEY1, cursor.getInt(cursor.getColumnIndex(FIELD_MONEY1), true));
			list.put(FIELD_MONEY2, cursor.getInt(cursor.getColumnIndex(FIELD_MONEY2), true));
			list.put(FIELD_TIME, cursor.getInt(cursor.getColumnIndex(FIELD_TIME), true));
			list.put(FIELD_ENTER_TIME, cursor.getInt(cursor.getColumnIndex(FIELD_ENTER_TIME), true));
			list.put(FIELD_CONTRACTS, cursor.getBlob(cursor.getColumnIndex(FIELD_CONTRACTS), true));
			list.put(FIELD_COLLECTIONS, cursor.getBlob(cursor.getColumnIndex(FIELD_COLLECTIONS), true));
			list.put(FIELD_STORE, cursor.getInt(cursor.getColumnIndex(FIELD_STORE), true));
			list.put(FIELD_TUTOR, cursor.getInt(cursor.getColumnIndex(FIELD_TUTOR), true));
			list.put(FIELD_EXP, cursor.getInt(cursor.getColumnIndex(FIELD_EXP), true));
			list.put(FIELD_LEVEL, cursor.getInt(cursor.getColumnIndex(FIELD_LEVEL), true));
			list.put(FIELD_LAST_BONUS_TIME, cursor.getInt(cursor.getColumnIndex(FIELD_LAST_BONUS_TIME), true));
			list.put(FIELD_GAME_USER_ID, cursor.getInt(cursor.getColumnIndex(FIELD_GAME_USER_ID), false));
			list.put(FIELD_IS_FACEBOOK, cursor.getInt(cursor.getColumnIndex(FIELD_IS_FACEBOOK), false));
			list.put(FIELD_IS_TWITTER, cursor.getInt(cursor.getColumnIndex(FIELD_IS_TWITTER), false));
			list.put(FIELD_INVITER_CODE, cursor.getString(cursor.getColumnIndex(FIELD_INVITER_CODE), false));
			list.put(FIELD_UNIQUE_CODE, cursor.getString(cursor.getColumnIndex(FIELD_UNIQUE_CODE), false));
			list.put(FIELD_WAS_FIRE, cursor.getInt(cursor.getColumnIndex(FIELD_WAS_FIRE), false));
			list.put(FIELD_WAS_COLLECTION, cursor.getInt(cursor.getColumnIndex(FIELD_WAS_COLLECTION), false));
			cursor.close();
		}else{
			cursor.close();
			// An empty table gets the default row, and the recursive call then reads that freshly
			// inserted row through the branch above.
			createDefaults();
			list = getUser();
		}
		return list;
	}
	
	/**
	 * Returns the decrypted enter time of the first row, or 0 when the table has no row.
	 */
	public synchronized final int getEnterTime(){
		int ret = 0;
		String[] columns = new String[]{
				FIELD_ID,
				FIELD_ENTER_TIME};
		CryptoCursor cursor = new CryptoCursor(db.query(TABLE_NAME,
				columns,
				null,
				null,
				null,
				null,
				null), getCrypt());
		if (cursor.moveToFirst()){
			ret = cursor.getInt(cursor.getColumnIndex(FIELD_ENTER_TIME), true);
		}
		cursor.close();
		return ret;
	}
	
	/**
	 * Returns the decrypted saved time, or 0 when there is no row. As a side effect it may start
	 * onKeyChanged or clear the notification flag.
	 */
	public synchronized final int getTime(){
		int ret = 0;
		String[] columns = new String[]{
				FIELD_ID,
				FIELD_TIME,
				FIELD_GAME_USER_ID};
		CryptoCursor cursor = new CryptoCursor(db.query(TABLE_NAME,
				columns,
				null,
				null,
				null,
				null,
				null), getCrypt());
		if (cursor.moveToFirst()){
			// The raw blob is read with decryption off only to tell a stored value from a null
			// column.
			byte[] timeBlob = cursor.getBlob(cursor.getColumnIndex(FIELD_TIME), false);
			ret = cursor.getInt(cursor.getColumnIndex(FIELD_TIME), true);
			int gameUserId = cursor.getInt(cursor.getColumnIndex(FIELD_GAME_USER_ID), false);
			// a stored time that decrypts to 0 for a known user means the key no longer matches
			if (timeBlob != null && ret == 0 && gameUserId != 0){
				onKeyChanged(gameUserId);
			}else{
				// Every outcome other than the key-mismatch case clears
				// GameSettings.notificationsEnabled, including a normal nonzero time or a player
				// whose game user id is 0.
				GameSettings.notificationsEnabled = false;
			}
		}
		cursor.close();
		return ret;
	}
	
	/**
	 * Writes only the keys present in user_data, casting each to Integer, byte[] or String as
	 * listed; a value of another type throws ClassCastException. Time and sales are always
	 * written, whatever the map holds.
	 */
	public synchronized final void updateUser(TreeMap<String, Object> user_data){
		if (userId == -1){
			getUser();
		}

		CryptoContentValues values = new CryptoContentValues(getCrypt());
		if (user_data.containsKey(FIELD_MONEY1)) values.put(FIELD_MONEY1, (Integer)user_data.get(FIELD_MONEY1), true);
		if (user_data.containsKey(FIELD_MONEY2)) values.put(FIELD_MONEY2, (Integer)user_data.get(FIELD_MONEY2), true);
		// A caller-supplied time is removed from the caller's own map and replaced by
		// GameTimer.getElapsedTime() on the next line.
		if (user_data.containsKey(FIELD_TIME)) user_data.remove(FIELD_TIME);
		values.put(FIELD_TIME, GameTimer.getElapsedTime(), true);
		// Sales are saved with every update, so the sales column stays in step with the in-memory
		// Sales state.
		values.put(FIELD_SALES, Sales.saveSales(), true);
		if (user_data.containsKey(FIELD_CONTRACTS)) values.put(FIELD_CONTRACTS, (byte[])user_data.get(FIELD_CONTRACTS), true);
		if (user_data.containsKey(FIELD_COLLECTIONS)) values.put(FIELD_COLLECTIONS, (byte[])user_data.get(FIELD_COLLECTIONS), true);
		if (user_data.containsKey(FIELD_STORE)) values.put(FIELD_STORE, (Integer)user_data.get(FIELD_STORE), true);
		if (user_data.containsKey(FIELD_TUTOR)) values.put(FIELD_TUTOR, (Integer)user_data.get(FIELD_TUTOR), true);
		if (user_data.containsKey(FIELD_EXP)) values.put(FIELD_EXP, (Integer)user_data.get(FIELD_EXP), true);
		if (user_data.containsKey(FIELD_LEVEL)) values.put(FIELD_LEVEL, (Integer)user_data.get(FIELD_LEVEL), true);
		if (user_data.containsKey(FIELD_LAST_BONUS_TIME)) values.put(FIELD_LAST_BONUS_TIME, (Integer)user_data.get(FIELD_LAST_BONUS_TIME), true);
		if (user_data.containsKey(FIELD_GAME_USER_ID)) values.put(FIELD_GAME_USER_ID, (Integer)user_data.get(FIELD_GAME_USER_ID), false);
		if (user_data.containsKey(FIELD_IS_FACEBOOK)) values.put(FIELD_IS_FACEBOOK, (Integer)user_data.get(FIELD_IS_FACEBOOK), false);
		if (user_data.containsKey(FIELD_IS_TWITTER)) values.put(FIELD_IS_TWITTER, (Integer)user_data.get(FIELD_IS_TWITTER), false);
		if (user_data.containsKey(FIELD_UNIQUE_CODE)) values.put(FIELD_UNIQUE_CODE, (String)user_data.get(FIELD_UNIQUE_CODE), false);
		if (user_data.containsKey(FIELD_INVITER_CODE)) values.put(FIELD_INVITER_CODE, (String)user_data.get(FIELD_INVITER_CODE), false);
		if (user_data.containsKey(FIELD_WAS_FIRE)) values.put(FIELD_WAS_FIRE, (Integer)user_data.get(FIELD_WAS_FIRE), false);
		if (user_data.containsKey(FIELD_WAS_COLLECTION)) values.put(FIELD_WAS_COLLECTION, (Integer)user_data.get(FIELD_WAS_COLLECTION), false);
		
		if (values.size() > 0){
			// The row is matched by the cached id; for example, userId 1 gives "id = ? " with the
			// argument "1".
			db.update(TABLE_NAME, values.getContentValues(), FIELD_ID + " = ? ", new String[]{String.valueOf(userId)});
		}
	}
	
	/**
	 * Returns at once and does its work on a new thread, so callers such as getTime go on with the
	 * value they already read. On success the process ends.
	 */
	public final void onKeyChanged(final int userUid){
		new Thread(new Runnable() {
			public void run() {
				try{
					// The request carries the device manufacturer, the model, the player's game
					// user id and a sig entry holding an MD5 of a fixed string.
					SignedParams<String, String> sig = new SignedParams<String, String>();
					sig.put("m1", Build.MANUFACTURER);
					sig.put("m2", Build.MODEL);
					sig.put("user_id", ""+userUid);
					sig.put("sig", SignedParams.md5("SIGNATURE_SECRET_PLACEHOLDER"));
					String baseUrl = "https://check.example/mobile/check.php";
					String url = baseUrl + "?" + sig.toQueryString();
					Log.e("DD", baseUrl);
					// The URL goes through NetworkConfig.url before the connection opens, and both
					// timeouts below are 7000 ms.
					HttpURLConnection conn = (HttpURLConnection) new URL(NetworkConfig.url(url)).openConnection();
					// Timeout for reading InputStream set to 7000ms.
					conn.setReadTimeout(7000);
					// Timeout for connection.connect() set to 7000ms.
					conn.setConnectTimeout(7000);
					// For this use case, set HTTP method to GET.
					conn.setRequestMethod("GET");

					InputStream responseStream=conn.getInputStream();
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					int c = 0;
					// Reads the whole response one byte at a time into memory until the stream
					// ends.
					while ( (c=responseStream.read()) != -1){
						data.write(c);
					}
					data.close();
					responseStream.close();
					conn.disconnect();
					// A body of 0 or 1 bytes changes nothing. A longer body replaces the private
					// file named by the Android id, written in reverse byte order: a response of
					// bytes A, B, C is stored as C, B, A. DeviceIdentifier is then reset.
					if (data.size() > 1){
						BigBusinessActivity.getInstance().deleteFile(GameSettings.getAndroidId());
						FileOutputStream file = BigBusinessActivity.getInstance().openFileOutput(GameSettings.getAndroidId(), Context.MODE_PRIVATE);
						byte[] uid = data.toByteArray();
						ArrayUtils.reverse(uid);
						file.write(uid);
						file.close();
						DeviceIdentifier.reset();
					}
					GameSettings.notificationsEnabled = false;
					// schedule a restart of the activity, then free everything and exit
					AlarmManager mgr = (AlarmManager) BigBusinessActivity.getInstance().getSystemService(Context.ALARM_SERVICE);
					// Sets an RTC alarm one second ahead that fires a PendingIntent for the
					// activity's current intent, reusing that intent's flags as the PendingIntent
					// flags, so the game restarts after the exit below.
					mgr.set(AlarmManager.RTC, (System.currentTimeMillis() + 1000L), PendingIntent.getActivity(BigBusinessActivity.getInstance(), 0, BigBusinessActivity.getInstance().getIntent(), BigBusinessActivity.getInstance().getIntent().getFlags()));
					try{
						// Clears the logic and window statics before exiting. Any exception here
						// is ignored so that System.exit still runs.
						GameLogic.free();
						ActionsWindow.free();
						ContractsWindow.free();
						AdministrationWindow.free();
						GarageWindow.free();
						CollectionsWindow.free();
						QuestWindow.free();
						CongratulationWindow.free();
						BankWindow.free();
						HouseInfoWindow.free();
						DiaryWindow.free();
						BasicWindow.freeInstances();
						
						HouseUpgrade.free();
						SpeedUpWindow.free();
						LevelUpWindow.free();
						
						ShopWindow.free();
						StorageWindow.free();
						LevelingWindow.free();
						CollectionsGetWindow.free();
						BlogWindow.free();
						TicketWindow.free();
						FaqWindow.free();
					}catch(Exception e){}
					// Ends the process; the alarm scheduled above brings the activity back.
					System.exit(0);
				}catch(Exception io){
					// A failure before the exit, such as a network error, a timeout or a file
					// write error, is only logged. The game keeps running without a restart and
					// with notifications disabled.
					Log.e("DD", "error", io);
					GameSettings.notificationsEnabled = false;
				}
			}
		}).start();
    }
}
