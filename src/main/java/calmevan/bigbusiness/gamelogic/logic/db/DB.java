package calmevan.bigbusiness.gamelogic.logic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import calmevan.bigbusiness.gamelogic.crypto.SymmetricCipher;
import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;
import calmevan.bigbusiness.gamelogic.model.GameSettings;
import calmevan.bigbusiness.utils.BBLog;

/**
 * Класс является Singleton
 * эмулирует в одном экземпляре поведение обычной базы данных
 * в данном конкретном случае в формате SQLite
 */
public class DB extends SQLiteOpenHelper {
	
	public static final String DBNAME = "user_data_db";
	
	public static final int VERSION = 1;
	
	private DBTableUser user = null;
	
	private DBTableUserObjects user_objects = null;
	
	private DBTableLocale locale = null;
	
	private DBTableUserLands userLands = null;
	
	private DBTableQuests quests = null;
	
	private DBTableSettings settings = null;
	
	private DBAchieveAndFriendsTable achieveAndFriendsTable = null;
	
	/**
	 * Instance of Singleton class
	 */
	private static DB instance = null;
		
	/**
	 * Конструктор клсса
	 * provate т.к.
	 * является Singleton
	 * @param context
	 */
	private DB(Context context) {
		// Requesting the writable database at construction makes SQLiteOpenHelper run onCreate or
		// onUpgrade, then onOpen, before init returns. So the table objects are built by the time
		// the caller gets the instance.
		super(context, DBNAME, null, VERSION);
        this.getWritableDatabase();
	}
	
	/**
	 * Удаление таблицы по имени
	 * @param table
	 * @param db
	 */
	private void dropTable(SQLiteDatabase db, String table) {
		// IF EXISTS lets a missing table pass silently; the name is concatenated into the SQL, so
		// only fixed names are passed.
		StringBuilder SQL = new StringBuilder();		
		SQL.append("DROP TABLE IF EXISTS ").append(table).append(";");
		db.execSQL(SQL.toString());
		BBLog.DataBaseDebug("droped table> " + table);
	}
	
	/**
	 * Очистка ресурсов
	 */
	public static void free() {
		if (instance != null) {
			// This table keeps its own database file, so it is closed separately from the helper.
			instance.achieveAndFriendsTable.close();
			instance.close();
			instance = null;
		}
	}
	
	/**
	 * Возвращает ранее созданный объект класса
	 * @return
	 */
	public static DB getInstance() {
		return instance;
	}
	
	/**
	 * Singleton class instance initialization
	 * метод вызывать первым из всех действий для работы с базой данных
	 * @param context
	 * @return объект класса работы с базой
	 * @throws GameLogicException
	 */
	public static DB init(Context context) throws GameLogicException {
		// Only one instance may exist until free() resets it; getInstance returns null before
		// init.
		if (instance != null) throw new GameLogicException("Instance of Singleton class is already created");
		instance = new DB(context);
		return instance;
	}
	
	/**
	 * Определяет значения по умолчанию 
	 * внутренних клсассов управления таблицами базы данных
	 * @param db
	 */
	private void initTables(SQLiteDatabase db) {
		SymmetricCipher crypt = null;
		    try {

		        String seed = GameSettings.getNetworkId();
		        // Short ids are padded by repeating their first character, and longer ones are cut
		        // to their first 15 characters. For example, "abc" becomes "abc" followed by 13
		        // "a". An empty id throws at charAt(0); the catch then leaves crypt null.
		        while (seed.length() < 16) {
		        	seed += seed.charAt(0);
		        }
		        if (seed.length() > 16) {
		        	seed = seed.substring(0,15);
		        }
		        crypt = new SymmetricCipher(seed, "AES");

		    } catch (Exception e) {
		    	BBLog.Error(e);
		    }

		user = new DBTableUser(db);
		user_objects = new DBTableUserObjects(db);
		userLands = new DBTableUserLands(db);
		
		settings = new DBTableSettings(db);
		locale = new DBTableLocale(db);
		quests = new DBTableQuests(db);
		
			// crypt can be null here when cipher creation failed. The settings and locale tables
			// never receive a codec.
			user.setCrypt(crypt);
			user_objects.setCrypt(crypt);
			userLands.setCrypt(crypt);
			quests.setCrypt(crypt);
		
		// initialize returns the shared instance once it exists. On first creation, onCreate and
		// then onOpen both run initTables and reuse that one object.
		achieveAndFriendsTable = DBAchieveAndFriendsTable.initialize();
	}
	
	public DBAchieveAndFriendsTable getAchieveAndFriendsTable() {
		return achieveAndFriendsTable;
	}
	
	public DBTableLocale getTableLocale() {
		return locale;
	}
	
	public DBTableQuests getTableQuests() {
		return quests;
	}
	
	public DBTableSettings getTableSettings() {
		return settings;
	}
	
	public DBTableUser getTableUser() {
		return user;
	}
	
	public DBTableUserLands getTableUserLands() {
		return userLands;
	}
	
	public DBTableUserObjects getTableUserObjects() {
		return user_objects;
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every table field stays null until initTables runs, so this call must come first.
		this.initTables(db);
		
		settings.createTable();
		settings.createDefaults();
		
		locale.createTable();
		
		user.createTable();
		user.createDefaults();
		
		user_objects.createTable(db);
		user_objects.createDefaults(db);
		
		userLands.createTable(db);
		userLands.createDefaults(db);
		
		quests.createTable(db);
	}
	
	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onOpen(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// onOpen runs on every open, so the table objects are rebuilt each time. The locale table
		// is recreated if it is missing.
		this.initTables(db);
		
		locale.createTable();
	}
	
	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade discards every row in these tables; onCreate then rebuilds only the
			// defaults. The save_data file is not touched.
			dropTable(db, "user");
			dropTable(db, "user_objects");
			dropTable(db, "land_table");
			dropTable(db, DBTableLocale.TABLE_NAME);
			dropTable(db, "quests");
			dropTable(db, "game_settings");

			this.onCreate(db);
	}
}
