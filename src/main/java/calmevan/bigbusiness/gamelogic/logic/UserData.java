/*
 * Holds the player's profile and land state as one process-wide instance, built from the database
 * rows for the user and for one land by createInstance or loadInstance and dropped by release.
 * Most changes are staged: setters and purchase methods put column values into pendingValues, and
 * save writes that one map to both the user and land tables, feeds it back through loadUserFields
 * and loadLandFields so the in-memory fields catch up, and then clears it. Purchases check funds
 * through the Affordability helper, spend currency, stage the new counts, save, and notify
 * tutorial, event and quest listeners. Social auth flags, achievement points and hint flags skip
 * staging and are written straight to a key-value table.
 */
package calmevan.bigbusiness.gamelogic.logic;

import android.util.Log;

import com.elravo.gistat2.GIStat;
import com.calmevan.network.friends.FriendsApi;
import com.calmevan.network.database.GameDatabase;
import com.calmevan.network.levels.AchievementManager;
import com.calmevan.network.server.StatsClient;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.TreeMap;

import calmevan.bigbusiness.UI.HUD.TutorHighlight.TutorPointer;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.standart.advisor.Advisor;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.dispatch.EventDispatcher;
import calmevan.bigbusiness.gamelogic.dispatch.TutorialController;
import calmevan.bigbusiness.gamelogic.dispatch.TutorialNotifier;
import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.gamelogic.model.cars.Car;
import calmevan.bigbusiness.gamelogic.model.cars.CarManager;
import calmevan.bigbusiness.gamelogic.experience.ExperienceEntry;
import calmevan.bigbusiness.gamelogic.experience.ExperienceTable;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.ContractManager;
import calmevan.bigbusiness.gamelogic.lands.Land;
import calmevan.bigbusiness.gamelogic.rewards.LevelBonus;
import calmevan.bigbusiness.gamelogic.e.territory.Territory;
import calmevan.bigbusiness.gamelogic.e.territory.TerritoryManager;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.sound.SoundEffect;
import calmevan.bigbusiness.sound.SoundManager;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.bigbusiness.utils.GlobalChecker;

public final class UserData {
	
	/**
	 * Land whose id selects the land row in every save, and whose bounds size the blank map in
	 * getLand2.
	 */
	private Land player = null;

	/**
	 * The balances change at once in setMoney1 and setMoney2 as well as being staged, so getMoney1
	 * and getMoney2 report new values before save runs.
	 */
	private int money1 = 0;
	private int money2 = 0;
	/**
	 * The exp and level fields change only when save replays staged values, so several addExp
	 * calls between saves each start from the last saved total.
	 */
	private int exp = 0;
	private int level = 0;
	private ArrayList<Contract> contracts = new ArrayList<Contract>();
	/**
	 * Read only while still 0, so later reloads in save never overwrite it.
	 */
	private int systime = 0;
	private int population = 0;	
	/**
	 * Raw map bytes from the land row; null until loaded, in which case getLand2 builds a blank
	 * map.
	 */
	private byte [] land = null;
	private int store = 0;	
	/**
	 * Any value below Integer.MAX_VALUE makes isTutorActive return true; buyCar moves it from 2 to
	 * 3.
	 */
	private int tutor = 1;
	private int lastBonusTime = 0;
	private int gameUserId = 0;
	private int twitterLinked = 0;
	private int facebookLinked = 0;
	private String uniqueCode = "";
	private String inviterCode = ""; 
	private int wasFire = 0;
	private int wasCollection = 0;

	
	private ItemStock cars = null;
	
	private Territory region;
		
	private static UserData instance = null;

	/**
	 * Column name to value, staged for the next save; null when nothing is staged, created by
	 * ensureData and cleared in save's finally block.
	 */
	TreeMap<String, Object> pendingValues = null;
	
	/**
	 * Cache for isMarioWa; null means the stored value has not been read yet.
	 */
	private Boolean marioWa = null;
	
	private Affordability payments = null;
	
	private CollectionManager collections = null;

    /**
     * Cache for getAchievePoints; null means not read yet.
     */
    private Integer achievePoints = null;

	private void clearPending() {
		if (pendingValues != null) {
			pendingValues.clear();
			pendingValues = null;
		}
	}
	

	/**
	 * Used by loadInstance; all loaded fields keep their defaults until loadUserFields and
	 * loadLandFields run.
	 */
	private UserData() {
		payments = new Affordability(this);
		cars = new ItemStock();
		collections = new CollectionManager();
	}
	
	/**
	 * Загрузка данных из базы
	 * 
	 * @param land 
	 */
	private UserData(Land land) {
		this.player = land;
		payments = new Affordability(this);
		cars = new ItemStock();
		collections = new CollectionManager();
		
		// Both rows come from the DB tables here, whereas loadInstance takes the land row from
		// GameDatabase instead.
		TreeMap<String, Object> userdata = DB.getInstance().getTableUser().getUser();
		TreeMap<String, Object> user_land = DB.getInstance().getTableUserLands().getLand(player.getLandId());

		// The helpers must run after cars and collections exist, because loadLandFields and
		// loadUserFields fill them.
		loadUserFields(userdata);
		loadLandFields(user_land);
	}

	/**
	 * @param land
	 * @throws GameLogicException
	 */
	public static UserData createInstance(Land land) throws GameLogicException {
		// Only one instance may exist; release must run before another is created.
		if(instance != null) throw new GameLogicException("Instance of Singleton class is already created");
		BBLog.GameLogicDebug("user data loading " + land.toString());
		
		instance = new UserData(land);
		return instance;		
	}
	
	/**
	 * Загрузка данных юзера
	 * 
	 * @param userdata
	 */
	private void loadUserFields(TreeMap<String, Object> userdata) {
		// Every key is optional and an absent key leaves the field as it was; numeric values must
		// be Integer, or the cast throws ClassCastException.
		if(userdata.containsKey("exp")) exp = (Integer) userdata.get("exp");
		if(userdata.containsKey("level")) level = (Integer) userdata.get("level");
		if(userdata.containsKey("systime") && systime == 0) systime = (Integer) userdata.get("systime");

		if(userdata.containsKey("money1")) money1 = (Integer) userdata.get("money1");
		if(userdata.containsKey("money2")) money2 = (Integer) userdata.get("money2");
		if(userdata.containsKey("store")) store = (Integer) userdata.get("store");
		if(userdata.containsKey("tutor")) tutor = (Integer) userdata.get("tutor");
		
		if(userdata.containsKey("last_bonus_time")) 
			lastBonusTime = (Integer) userdata.get("last_bonus_time");
		
		if(userdata.containsKey("game_user_id")) 
			gameUserId = (Integer) userdata.get("game_user_id");
		
		if(userdata.containsKey("isfacebook")) 
			facebookLinked = (Integer) userdata.get("isfacebook");
		
		if(userdata.containsKey("istwitter")) 
			twitterLinked = (Integer) userdata.get("istwitter");
		
		if(userdata.containsKey("uniquecode")) 
			uniqueCode = (String) userdata.get("uniquecode");
		
		if(userdata.containsKey("invitercode")) 
			inviterCode = (String) userdata.get("invitercode");
		
		if(userdata.containsKey("was_fire")) {
			wasFire = (Integer) userdata.get("was_fire");
			BBLog.RescueDebug("fire = " + wasFire);
		}
		
		if(userdata.containsKey("was_collection")) 
			wasCollection = (Integer) userdata.get("was_collection");
		
		// The stored list is replaced as a whole; a null blob leaves it empty.
		if(userdata.containsKey("contracts")) {
			contracts = new ArrayList<Contract>();
			byte [] contracts_bytes = (byte[]) userdata.get("contracts");
			
			if(contracts_bytes != null) {
				// The default big-endian order matches the putInt calls in addContract.
				IntBuffer buffer = ByteBuffer.wrap(contracts_bytes).asIntBuffer();
				// на каждый контракт в буфере отведено 32 байта
				int [] contract_ids = new int[contracts_bytes.length / 32];
				
				// Each id sits in the first four bytes of the blob's layout, packed from the
				// start; 3 contracts give a 96-byte blob, 96 / 32 = 3 ints are read, and they are
				// bytes 0 to 11.
				buffer.get(contract_ids);
				for(int i = 0; i < contract_ids.length; i++){
					contracts.add(ContractManager.getInstance().getContract(contract_ids[i]));
				}
			}
		}

		// The collections blob is handed to CollectionManager as is.
		if(userdata.containsKey("collections")) 
			collections.load((byte[])userdata.get("collections"));
	}
	
	
	/**
	 * @param land
	 * @throws GameLogicException
	 */
	public static UserData loadInstance(Land land) throws GameLogicException {
		if(instance != null) throw new GameLogicException("Instance of Singleton class is already created");
		BBLog.GameLogicDebug("user data loading " + land.toString());
		
		// The private no-argument constructor is used, so fields are set only by the two loads
		// below.
		instance = new UserData();
		instance.player = land;
		
		TreeMap<String, Object> userdata = DB.getInstance().getTableUser().getUser();
		TreeMap<String, Object> user_land = GameDatabase.getInstance().getLandTable().getLand(land.getLandId());
	
		instance.loadUserFields(userdata);
		instance.loadLandFields(user_land);
		
		return instance;
	}
	
	/**
	 * Загрузка данных Land'а
	 * 
	 * @param land
	 */
	private void loadLandFields(TreeMap<String, Object> land) {
		// save also calls this with the staged map, so only keys staged in that save are
		// reapplied.
		if(land.containsKey("population")) population = (Integer)land.get("population");		
		if(land.containsKey("region")) region = TerritoryManager.getInstance().getTerritory((Integer) land.get("region"));
		// Car counts are stored per type id 1 to 4, each in its own column.
		if(land.containsKey("car_1")) cars.fillItems(CarManager.getInstance().getCar(1), (Integer)land.get("car_1"));
		if(land.containsKey("car_2")) cars.fillItems(CarManager.getInstance().getCar(2), (Integer)land.get("car_2"));
		if(land.containsKey("car_3")) cars.fillItems(CarManager.getInstance().getCar(3), (Integer)land.get("car_3"));
		if(land.containsKey("car_4")) cars.fillItems(CarManager.getInstance().getCar(4), (Integer)land.get("car_4"));
		if(land.containsKey("land")) this.land = (byte []) land.get("land");
	}
	
	/**
	 * 
	 * @param alike
	 */
	public static void setFacebookAuth(boolean alike){
		// Writes the flag straight to the key-value table, then shows the help window on the UI
		// thread.
		DB.getInstance().getAchieveAndFriendsTable().updateOtherData("fb_auth", alike ? 1 : 0);
		BigBusinessActivity.getInstance().runOnUiThread(new PublishingHelpRunnable(alike));
	}

	/**
	 * 
	 * @param alike
	 */
	public static void setTwitterAuth(boolean alike){
		DB.getInstance().getAchieveAndFriendsTable().updateOtherData("tw_auth", alike ? 1 : 0);
		BigBusinessActivity.getInstance().runOnUiThread(new PublishingHelpTask(alike));
	}
	
	/**
	 * Без сохранённого значения считается включённым.
	 */
	public static boolean isFacebookAuth(){
	    Object facebookAuth = DB.getInstance().getAchieveAndFriendsTable()
	            .getOtherData("fb_auth");
	    // A stored value must be an Integer; any value above 0 counts as on.
	    return (facebookAuth != null) ? ((Integer)facebookAuth) > 0 : true;
	}

    /**
     * Без сохранённого значения считается включённым.
     */
	public static boolean isTwitterAuth(){
	    Object twitterAuth = DB.getInstance().getAchieveAndFriendsTable()
	            .getOtherData("tw_auth");
	    return (twitterAuth != null) ? ((Integer)twitterAuth) > 0 : true;
	}
	
	/**
	 * Clear singleton reference of userdata
	 */
	public static void release() {
		if(instance != null) {
			// Assumes player was set, which both creation paths do.
			BBLog.GameLogicDebug("user data free " + instance.player.toString());
			
			try {
				// finalize is called directly; any Throwable is logged, and the reference is
				// cleared either way.
				instance.finalize();
			} catch (Throwable e) {
				BBLog.Error(e);
			}
			instance = null;
		}
	}
	
	public static UserData getInstance() {
		return instance; 
	}
	
	/**
	 * Money methods
	 * 
	 * @param money1
	 * @throws GameLogicException
	 */
	private void setMoney1(int money1) throws GameLogicException {
		ensureData();
		
		// A negative balance is rejected before anything is staged; spendMoney1 catches and logs
		// this.
		if(money1 < 0) throw new GameLogicException("Try to use incorrect money1");
		pendingValues.put("money1", money1);
		
		try{
            // A rise is reported as in-flow; a fall or no change is reported as out-flow and also
            // adds the spent amount to achievement 1, so an unchanged balance reports 0.
            if(this.money1 < money1) {
    			GIStat.inFlowGameCurrency("money1", money1 - this.money1);
    		} else {
    			GIStat.outFlowGameCurrency("money1", this.money1 - money1);
				AchievementManager.addProgress(1, this.money1
                        - money1);
    		}
		} catch(Exception e) {
			// Statistics failures are logged only and do not stop the balance update below.
			Log.e("GIStatChangeMoney1Error", "Unable to set change currency.", e);  
		}
		
		// Set after staging, so the stats above compare against the previous balance.
		this.money1 = money1;
	}
	
	/**
	 * @param money2
	 * @throws GameLogicException
	 */
	private void setMoney2(int money2) throws GameLogicException {
		// The same rule as setMoney1, except the check comes before ensureData and spending adds
		// to achievement 2.
		if(money2 < 0) throw new GameLogicException("Try to use incorrect money2");
		ensureData();
		pendingValues.put("money2", money2);

        try {
            if(this.money2 < money2) {
    			GIStat.inFlowGameCurrency("money2", money2 - this.money2);
    		} else {
    			GIStat.outFlowGameCurrency("money2", this.money2 - money2);
				AchievementManager.addProgress(2, this.money2
                        - money2);
    		}
		} catch(Exception e) {
			Log.e("GIStatChangeMoney2Error", "Unable to set change currency.", e);  
		}
		
		this.money2 = money2;
	}

	
	/**
	 * @param level
	 * @throws GameLogicException
	 */
	private void setLevel(int level) throws GameLogicException {
		// Levels 0 and below are rejected; the level field itself changes only on save.
		if(level <= 0) throw new GameLogicException("Try to use undefined player level");
		ensureData();
		pendingValues.put("level", level);
		
		try {
			// Statistics failures are ignored here.
			GIStat.levelUp(level);
		} catch (Exception e) { }

		 // Above level 4, with friends enabled, at least one friend, and the flag not yet set, the
		 // friends hint plays once.
		 if (level > 4 && GlobalChecker.getInstance().isFriendsEnable())
		 {
			 if(BigBusinessActivity.getInstance().getFriendsCount() > 0 &&
				 !FriendsApi.isMarioFsSet())
			 {
				 Advisor.getInstance().play(LocaleManager.localize("tutor_Friends"));
				 TutorPointer.show(StandardHud.getInstance().getFriendsButton(),
						 0, null, true);
				 // Setting this flag keeps the hint from showing again on later level-ups.
				 FriendsApi.setMarioFsSet();
			 }
		 }
	}
	
	/**
	 * @param population
	 */
	private void setPopulation(int population) {
		// Only staged; the population field keeps the old value until save.
		ensureData();
		pendingValues.put("population", population);
	}
	
	public final boolean isTutorActive() {
		return tutor < Integer.MAX_VALUE;
	}

	
	/** Buy-Sell stuff*/
	
	final OperationResult buyStore() {
		// Both prices come from LevelBonus and are checked against their own currency before
		// anything is staged.
		int moneyBonus = LevelBonus.getMoneyBonus();
		int slotsBonus = LevelBonus.getExtraSlots();
		
		if(!payments.hasEnoughMoney(moneyBonus, MoneyType.MONEY1)) 
		{
			return new OperationResult("out of money", MoneyType.MONEY1);
		}

		// проверка второй валюты
		if(!payments.hasEnoughMoney(slotsBonus, MoneyType.MONEY2)) 
		{
			return new OperationResult("out of money", MoneyType.MONEY2);
		}

		// Based on the saved store count; the field updates when save replays it.
		int newStore = store + 1;
		ensureData();
		pendingValues.put("store", newStore); // данные для дальнейшей записи в базу
		
		// Negative deltas spend; the balances fall at once and are staged for the save below.
		spendMoney1(-moneyBonus);
		spendMoney2(-slotsBonus);
		
		// One save writes the store count and both balances together.
		save();
		
		TutorialNotifier.getInstance().notifyStep(1, null);

		return new OperationResult("success", null);
	}
	
	public final ItemStock getCars() {
		return cars;
	}
	
	public final CollectionManager getCollections() {
		return collections;
	}	
	
	public final int getLastBonusTime() {
		return lastBonusTime;
	}
	
	public final int getGameUserId() {
		// A zero id triggers registration, and the method returns the field as it stands after
		// that call.
		if(gameUserId == 0){
			StatsClient.registerUser();
		}
		return gameUserId;
	}
	
    public final int getAchievePoints() {
        // Read once from the key-value table; a missing value becomes 0.
        if (achievePoints == null) {
            Object val = DB.getInstance().getAchieveAndFriendsTable().getOtherData("a_points");
            if (val == null)
                achievePoints = 0;
            else
                achievePoints = Integer.valueOf(val.toString());
        }
        return achievePoints;
    }

	/**
	 * 
	 * @param car
	 * @param moneyType
	 * @return
	 */
	final OperationResult buyCar(Car car, MoneyType moneyType) {
		// Processing result
		OperationResult res = null;
		
		// test if we can pay by selected sum
		if(!((moneyType == MoneyType.MONEY1 &&  payments.hasEnoughMoney(car.getMoney1(), MoneyType.MONEY1)) || 
		(moneyType == MoneyType.MONEY2 && payments.hasEnoughMoney(car.getMoney2(), MoneyType.MONEY2))))
		{
			// This branch also catches any money type other than MONEY1 or MONEY2, since neither
			// test can pass.
			return res = new OperationResult("out of money", moneyType);
		} else if (!(moneyType == MoneyType.MONEY1 && UserMap.getInstance().getMainObject().getCurrentLevel().getLevelNumber() >= car.getMinLevel()) &&
		!(moneyType == MoneyType.MONEY2)){
			return res = new OperationResult("Wron upgrade level", "need garage upgrade level=" + car.getMinLevel());
		} else {
			// do purchase
			if(moneyType == MoneyType.MONEY1) spendMoney1(-car.getMoney1());
			else if(moneyType == MoneyType.MONEY2) spendMoney2(-car.getMoney2());
			// This may level the player up, which stages the level and adds the level bonuses.
			addExp(car.getExp());
			
			try {
				int carId = car.getTypeId();
				// The stock is refilled only when save reloads the land fields, so the new count
				// is the current count plus one.
				int carCount = cars.countItems(car) + 1;
				
				ensureData();
				switch (carId) {
				case 1: pendingValues.put("car_1", carCount);	break;
				case 2: pendingValues.put("car_2", carCount);	break;
				case 3: pendingValues.put("car_3", carCount);	break;
				case 4: pendingValues.put("car_4", carCount);	break;
				default:
					// When this is thrown, the currency and experience changes above stay staged
					// and go out with the next save.
					throw new GameLogicException("Try to use unexisting region");	
				}
				
			    boolean updateTutor = false;
                // setTutor only stages the value; save below moves the tutor field to 3.
                if (tutor == 2) {
                    setTutor(tutor+1);
                    updateTutor = true;
                }
				
				save();
				
				TutorialNotifier.getInstance().notifyStep(1, null);
				
				EventDispatcher.getInstance().dispatch(1, 
						UserMap.getInstance().getMainObject());

                if (updateTutor) {
    				// This runs after save, so tutor already holds the new step.
    				TutorialController.getInstance().showStep(tutor);
                }

				QuestManager.getInstance().onBuyCar(car);
				res = new OperationResult("success", null);
			} catch (GameLogicException e) {
				res = new OperationResult("Undefined error", car.toString());
			}	
		}
		return res;
	}

	/**
	 * 
	 * @param territory
	 * @param moneyType
	 * @return
	 */
	final OperationResult buyRegion(Territory territory, MoneyType moneyType) {
		// Processing result
		OperationResult res = null;

		// test if this index matches relation
		if(region.getId() + 1 != territory.getId()) {
			res = new OperationResult("Wron region", territory.toString());
		} 
		
		// test if we can pay by selected sum
		else if(!((moneyType == MoneyType.MONEY1 &&  payments.hasEnoughMoney(territory.getMoney1(), MoneyType.MONEY1)) || 
		(moneyType == MoneyType.MONEY2 && payments.hasEnoughMoney(territory.getMoney2(), MoneyType.MONEY2))))
		{
			res = new OperationResult("out of money", moneyType);
		}
			
		else {
			// do purchase
			if(moneyType == MoneyType.MONEY1) spendMoney1(-territory.getMoney1());
			else if(moneyType == MoneyType.MONEY2) spendMoney2(-territory.getMoney2());
			
			try {
				int id = territory.getId();
				// The territory is looked up by id again, and a missing entry becomes the
				// GameLogicException caught below.
				Territory new_region = TerritoryManager.getInstance().getTerritory(id);
				if(new_region == null) throw new GameLogicException("Try to use unexisting region");

				ensureData();
				// Set directly as well as staged, so it changes even before save reloads it.
				region = new_region;
				pendingValues.put("region", id);
				
				save();
				
				TutorialNotifier.getInstance().notifyStep(3, territory);
				TutorialNotifier.getInstance().notifyStep(1, null);
				
				res = new OperationResult("success", region);
			} catch (GameLogicException e) {
				res = new OperationResult("Wron region", territory);
			}	
		}
		return res;
	}
	
	/**
	 * 
	 * @param contract
	 * @return
	 */
	final OperationResult addContract(Contract contract) {
		// Processing result
		OperationResult res = null;

		// test if we can pay by selected sum
		if(!payments.hasEnoughMoney(contract.price, MoneyType.MONEY2)) {
			return res = new OperationResult("out of money", MoneyType.MONEY2);
		} else {
			// do purchase
			if(!contracts.contains(contract)) {
				contracts.add(contract);
				ensureData();
				
				// 32 bytes are reserved per contract, but the ids are written back to back from
				// the start, matching how loadUserFields reads them.
				ByteBuffer byteBuffer = ByteBuffer.allocate(contracts.size() * 32);
				for(int i = 0; i < contracts.size(); i++) byteBuffer.putInt(contracts.get(i).id);

				pendingValues.put("contracts", byteBuffer.array());
			}
			
			spendMoney2(-contract.price);
			save();
			
			TutorialNotifier.getInstance().notifyStep(1, null);
			// Each successful call adds one to achievement 14.
			AchievementManager.addProgress(14, 1);

			res = new OperationResult("success", contract);
		}
		return res;
	}


	/**
	 *
	 * @param inc
	 */
	public final void addAchievePoints(int inc) {
		// Loads the cached value first so the increment starts from the stored total.
		if (achievePoints == null) {
			achievePoints = getAchievePoints();
		}
		achievePoints += inc;
		// Written straight to the key-value table, not through pendingValues.
		DB.getInstance().getAchieveAndFriendsTable().updateOtherData("a_points", achievePoints);
	}

    public final void setMarioWa(Boolean v) {
        marioWa = v;
        // Written straight to the key-value table; the cache is updated first.
        DB.getInstance().getAchieveAndFriendsTable().updateOtherData("mario_wa", v);
    }



	public final void setUniqueCode(String uniqueCode) {
		// Saves at once, which also flushes any other values already staged.
		ensureData();
		this.uniqueCode = uniqueCode;
		pendingValues.put("uniquecode", this.uniqueCode);
		save();
	}
	
	final void setLand(byte [] _land) throws GameLogicException {
		// A null map is rejected before anything is staged.
		if(_land == null) throw new GameLogicException("Try to use incorrect land value");
		ensureData();
		pendingValues.put("land", _land);
	}
	
	public final Boolean isMarioWa() {

	    if (marioWa == null) {
	        Object wa = DB.getInstance().getAchieveAndFriendsTable().getOtherData("mario_wa");
	        // A missing value or one that is not a Boolean is treated as false and cached.
	        if (wa != null && wa instanceof Boolean) {
	            marioWa = (Boolean)wa;
	        } else {
	            marioWa = false;
	        }
	    }
        return marioWa;
	}
	
	/**
	 * 
	 * @param money1
	 */
	public final void spendMoney1(int money1) {
		try {
			// The argument is a delta: with a balance of 100, -150 gives -50, setMoney1 throws,
			// and the balance stays 100.
			setMoney1(this.money1 + money1);
			
			// The pay sound loads only for spending, not for income.
			if (money1 < 0)
				SoundManager.loadSound(SoundEffect.PAY);
		} catch (GameLogicException e) {
			// A rejected change is logged and leaves the balance and staged values as they were.
			BBLog.GameLogicDebug("can't change money1 on value " + String.valueOf(this.money1 + money1)); 
		}
	}
	
	/**
	 * 
	 * @param facebook
	 */
	public final void setFacebookLinked(Boolean facebook) {
		ensureData();		
		
		int facebookInt = 0;
		if(facebook) facebookInt = 1;   
		
		// cause task only if value really changed
		if(facebookLinked == 0 && facebookInt == 1) {
			BigBusinessActivity.getInstance().runOnUiThread(new AwardTask(this));
		}
		
		this.facebookLinked = facebookInt;
		pendingValues.put("isfacebook", facebookInt);
	}

	/**
	 * 
	 * @param gameUserId
	 */
	public final void setGameUserId(int gameUserId) {
		// Staged for save, but the field is set at once so the friends requests below can use the
		// new id.
		ensureData();
		pendingValues.put("game_user_id", gameUserId);
		this.gameUserId = gameUserId;
		FriendsApi.requestInfo();
		FriendsApi.loadFriendList();
		FriendsApi.loadRandomFriends(false, null);
	}
	
	/**
	 * 
	 * @param twitter
	 */
	public final void setTwitterLinked(Boolean twitter) {
		ensureData();		

		int twitterInt = 0;
		if(twitter) twitterInt = 1;   
		
		// cause task only if value really changed
		if(twitterLinked == 0 && twitterInt == 1) {
			BigBusinessActivity.getInstance().runOnUiThread(new CongratulationAwardRunnable(this));
		}

		this.twitterLinked = twitterInt;
		pendingValues.put("istwitter", twitterInt);
	}

	/**
	 * 
	 * @param money2
	 */
	public final void spendMoney2(int money2) {
		try {
			// A delta, handled as in spendMoney1 but for the second currency.
			setMoney2(this.money2 + money2);
			
			if (money2 < 0) 
				SoundManager.loadSound(SoundEffect.PAY);
		} catch (GameLogicException e) {
			BBLog.GameLogicDebug("can't change money2 on value " + String.valueOf(this.money2 + money2));
		}
	}

	/**
	 * operation custom level 
	 * 
	 * @param level
	 */
	public final OperationResult setExperienceForLevel(int level) {
		try {
			// Exp is staged one below the next level's threshold, then the level is found for one
			// above this level's threshold; with thresholds of 1000 and 1500, exp becomes 1499 and
			// the level is looked up for 1001, and no level bonuses are granted.
			ensureData();
			
			// установка до границы уровня
			pendingValues.put("exp", ExperienceTable.getInstance().getEntryForLevel(level+1).getExp() - 1);
			
			// set player level
			this.setLevel(ExperienceTable.getInstance().getEntryForExperience(
						  ExperienceTable.getInstance().getEntryForLevel(level).getExp() + 1).getLevel());
			
			save();
			
			TutorialNotifier.getInstance().notifyStep(1, null);
			
			return new OperationResult("success", null);
			
		} catch (Exception e) {
			// Any exception, including a missing table entry, is returned as a failed result
			// instead of being thrown.
			return new OperationResult("sql error", e);
		} 
	}
	
	/**
	 * Добавляет опыт; при новом уровне начисляет бонусы уровня.
	 * 
	 * @param exp
	 */
	public final void addExp(int exp) {
		try {
			int value = this.exp + exp;
			// Rejects non-positive totals and totals below the current one, which also catches int
			// overflow, where MAX_VALUE - 5 plus 10 wraps negative.
			if(value <= 0 || value < this.exp) throw new GameLogicException("Try to use incorrect player exp");
			ensureData();
			pendingValues.put("exp", value);

			ExperienceEntry found = ExperienceTable.getInstance().getEntryForExperience(value);
			// Compared with the last saved level, so a jump of several levels pays only the
			// bonuses of the level that is reached.
			if(found.getLevel() > level) {
				// Bonuses are positive deltas, so they add to both balances.
				spendMoney1(found.getBonus1());
				spendMoney2(found.getBonus2());
				setLevel(found.getLevel());
				
				TutorialNotifier.getInstance().notifyStep(2, found);
			}
		} catch (GameLogicException e) {
			BBLog.GameLogicDebug("error on updating user exp");
		}	
	}
	
	
	final void ensureData() {
		// Every staging path calls this first, because pendingValues is null after each save.
		if(pendingValues == null) pendingValues = new TreeMap<String, Object>();
	}

	
	/**
	 * Добавляет жителей, но не больше предела населения
	 * 
	 * @param inhabitans
	 */
	final void addPopulation(int inhabitans) {
		// ограничения на изменения данных
		if(UserMap.getInstance().getPopulationManager().getTotalCapacity() < population + inhabitans)
		{
			// The total is capped at capacity: with capacity 100, population 90 and 20 new
			// inhabitants, population is set to 100.
			setPopulation(UserMap.getInstance().getPopulationManager().getTotalCapacity());
		}
		else
		{
			setPopulation(population + inhabitans);
		}
	}
	
	
	/**
	 * Записывает накопленные изменения в базу
	 */
	public final synchronized void save() {
		// Synchronized so two threads cannot write or clear the same staged map at once.
		if(pendingValues != null && pendingValues.size() > 0) {
			try {
				// The whole map goes to both the user and the land update.
				DB.getInstance().getTableUser().updateUser(pendingValues);
				DB.getInstance().getTableUserLands().updateLand(pendingValues, player.getLandId());
				
				// Replaying the staged map updates fields such as level, exp, store, tutor,
				// population and the car counts.
				loadUserFields(pendingValues); // обновление данных юзера
				loadLandFields(pendingValues); // обновление данных о местах
				
				// Quest callbacks fire only for the values staged in this save.
				if(pendingValues.containsKey("money1")) 
					QuestManager.getInstance().onChangeMoney1();	
		
				if(pendingValues.containsKey("money2")) 
					QuestManager.getInstance().onChangeMoney2();
		
				if(pendingValues.containsKey("population")) 
					QuestManager.getInstance().onChangePopulation();
				
				BBLog.DataBaseDebug("user data updated succesfully");
			} catch(Exception e) {
				BBLog.Error("can't write user data to DB", e);
			} finally {
				// Runs on failure too, so values from a failed write are discarded, not retried.
				clearPending();
			}
		}	
	}
	
	/**
	 * 
	 * @param tutor
	 */
	public final void setTutor(int tutor) {
		// Only staged; getTutor returns the old value until save.
		ensureData();
		pendingValues.put("tutor", tutor);
	}

	public final int getMoney1() {
		return money1;
	}
	
	/**
	 * 
	 * @param money1
	 */
	public final void setMoney1Safe(int money1) {
		try {
			// A rejected balance is ignored, but staged values are still saved and listeners
			// notified.
			setMoney1(money1);
		} catch (Exception e) { }
		
		save();
		
		TutorialNotifier.getInstance().notifyStep(1, null);
	}

	/**
	 * 
	 * @param money2
	 */
	public final void setMoney2Safe(int money2) {
		try {
			setMoney2(money2);
		} catch (Exception e) { }
		
		save();
		
		TutorialNotifier.getInstance().notifyStep(1, null);
	}	
	
	public final boolean wasFired() {
		// True for any stored value above 0.
		return wasFire > 0;
	}
	
	/**
	 * 
	 * @param population
	 */
	public final void setPopulationAndSave(int population) {
		// Unlike addPopulation, this does not cap at capacity.
		setPopulation(population);
		save();
		
		TutorialNotifier.getInstance().notifyStep(1, null);
	}
	
	public final boolean wasCollected() {
		return wasCollection > 0 ? true : false;
	}

	public final int getMoney2() {
		return money2;
	}
	
	public final boolean isFacebookLinked() {
		return facebookLinked > 0 ? true : false;
	}

	public final boolean isTwitterLinked() {
		return twitterLinked > 0 ? true : false;
	}
	
	public final int getUserId() {
		// Same behavior as getGameUserId.
		if(gameUserId == 0){
			StatsClient.registerUser();
		}
		return gameUserId;
	}
	
	public final String getUniqueCode() {
		return uniqueCode;
	}
	
	public final int getExp() {
		return exp;
	}

	public final int getLevel() {
		return level;
	}
	
	/**
	 * Без сохранённой карты возвращает пустую, заполненную пробелами
	 */
	public final byte[] getLand2() {
		// The blank map is created once and kept: bounds of 10 by 8 give 80 bytes, each a space.
		if(land == null) {
			land = new byte [player.getBounds().size.x * player.getBounds().size.y];
			for(int i = 0; i < land.length; i++) land[i] = ' ';
		}
		return land;
	}
	
	public final ArrayList<Contract> getContracts() {
		return contracts;
	}
	
	public final Territory getRegion() {
		return region;
	}	
	
	public final int getPopulation() {
		return population;
	}
	
	public final Affordability getPayments() {
		return payments;
	}

	public final int getStore() {
		return store;
	}

    public final int getFreeStoreSlots(){
    	// Floored at 0: with 5 slots and 7 stored objects it returns 0, not -2.
    	return Math.max(0, store - UserMap.getInstance().getStoredObjects().size()); 
    }
	
	public final int getTutor() {
		return tutor;
	}
	
	
	@Override
	public final String toString() {
		// Lists only the balances, exp, level, population and contracts.
		return "============userData=============\n"+
			   "money1=" + money1+";\n money2=" + money2 + ";\n "+  
			   "exp=" + exp + ";\n level=" + level + ";\n "+
			   "population=" + population + ";\n contracts=" + contracts;
	}

	public final boolean isWarehouseHintShown() {
		Object shown = DB.getInstance().getAchieveAndFriendsTable().getOtherData("warehouse_hint");
		// Only a stored Boolean true counts; a missing value or any other type gives false.
		return shown instanceof Boolean && (Boolean) shown;
	}

	public final void setWarehouseHintShown(boolean shown) {
		// Written straight to the key-value table, not staged.
		DB.getInstance().getAchieveAndFriendsTable().updateOtherData("warehouse_hint", shown);
	}
}
