/*
 * Static entry point to the game's business logic. Most public methods pass straight through to
 * UserData, UserMap, its store manager or another singleton, and return an OperationResult whose
 * status string names the outcome. init must run once: its constructor loads game data, builds
 * MapResourceManager and creates the dispatchers, and failures are logged rather than thrown. free
 * releases those singletons and clears the instance so init can run again.
 * startContractOnFreeBuilding, countMissing and claimDailyBonus hold logic of their own: picking a
 * free building, pricing missing inputs, and gating a bonus on elapsed time.
 */
package calmevan.bigbusiness.gamelogic.logic;

import java.util.ArrayList;
import java.util.Collections;

import com.calmevan.network.levels.AchievementManager;
import calmevan.bigbusiness.gamelogic.GameDataLoader;
import calmevan.bigbusiness.gamelogic.dispatch.EventDispatcher;
import calmevan.bigbusiness.gamelogic.dispatch.QuestDispatcher;
import calmevan.bigbusiness.gamelogic.dispatch.TutorialController;
import calmevan.bigbusiness.gamelogic.dispatch.TutorialNotifier;
import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.gamelogic.model.cars.Car;
import calmevan.bigbusiness.gamelogic.model.cars.CarManager;
import calmevan.bigbusiness.gamelogic.economy.collection.Collection;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionItem;
import calmevan.bigbusiness.gamelogic.economy.EconomyTable;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.experience.ExperienceTable;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.ContractManager;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceManager;
import calmevan.bigbusiness.gamelogic.e.territory.Territory;
import calmevan.bigbusiness.gamelogic.e.territory.TerritoryManager;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.utils.BBLog;

import org.anddev.andengine.util.path.Point;

/** This class is singleton. After initialization provides access to game logic functionality */
public final class GameLogic
{

	/**
	 * Stays null until init runs and is cleared by free, so getInstance returns null outside that
	 * window.
	 */
	private static GameLogic instance;

	/** Private constructor for singleton */
	private GameLogic()
	{

		// The static loadGameData call does the loading; the object built on the line before is
		// not kept.
		new GameDataLoader();
		GameDataLoader.loadGameData();

		// A failure here is only logged, so the dispatchers below are still created.
		try
		{
			MapResourceManager.init();
		}
		catch ( GameLogicException e )
		{
			BBLog.Error( e );
		}

		try
		{
			TutorialNotifier.createInstance();
			EventDispatcher.createInstance();
			QuestDispatcher.createInstance();
			TutorialController.createInstance();
		}
		catch ( GameLogicException e )
		{
			BBLog.Error( e );
		}

	}

	public static OperationResult buyCar( Car car, MoneyType type )
	{
		return UserData.getInstance().buyCar( car, type );
	}

	public static OperationResult completeCollection( Collection collection )
	{
		return UserData.getInstance().getCollections().completeCollection( collection );
	}

	public static OperationResult buyCollectionItem( CollectionItem collectionItem )
	{
		return UserData.getInstance().getCollections().buyCollectionItem( collectionItem );
	}

	public static OperationResult placeObject( Element mProto, int x, int y, boolean rotated, MoneyType type )
	{
		return UserMap.getInstance().placeObject( mProto, x, y, rotated, type );
	}

	public static OperationResult checkPlacement( Element mProto, MoneyType moneyType )
	{
		return UserMap.getInstance().getAdministrationManager().checkPlacement( mProto, moneyType );
	}

	public static OperationResult buyRegion( Territory territory, MoneyType type )
	{
		return UserData.getInstance().buyRegion( territory, type );
	}

	public static OperationResult buyContract( Contract contract )
	{
		return UserData.getInstance().addContract( contract );
	}

	public static OperationResult startContractOnFreeBuilding( Contract contract, PlacedBuilding building )
	{
		ContractOperations storeManager = UserMap.getInstance().getStoreManager();

		OperationResult operationResult;

		// The money check comes first: without contract.money1 of MONEY1 the status is "out of
		// money" and no building is examined.
		if ( contract != null && !UserData.getInstance().getPayments().hasEnoughMoney( contract.money1, MoneyType.MONEY1 ) )
		{
			operationResult = new OperationResult( "out of money", MoneyType.MONEY1 );
		}
		else
		{
			// The consumers of the first output's resource become the "no production object"
			// payload, listing what could produce this contract.
			ArrayList<Element> elements = contract.outputs.get( 0 ).getResource().getConsumers();
			ArrayList<PlacedBuilding> display = UserMap.getInstance().getObjectsAcceptingContract( contract, building );

			if ( display.size() == 0 )
			{
				operationResult = new OperationResult( "no production object", elements );
			}
			else
			{
				for ( int i = 0; i < display.size(); ++i )
				{
					// Pick the first free production object
					if ( display.get( i ).isInNormalState() && display.get( i ).getContractProduced() == null )
					{
						// The first building in normal state with no contract produced gets the
						// contract at once; later candidates are not checked.
						return GameLogic.getInstance().startContract( display.get( i ), contract );
					}
				}
				// None of the buildings are currently free
				Collections.sort( display, new TimeComparator( storeManager ) );
				// The busy candidates, ordered by a TimeComparator over the store manager, become
				// the "no free production object" payload; the timed achievement counter is reset
				// here.
				AchievementManager.resetTimedCounter();
				operationResult = new OperationResult( "no free production object", display );
			}
		}
		return operationResult;
	}

	public static OperationResult startDelivery( PlacedBuilding building, Contract contract )
	{
		return UserMap.getInstance().getStoreManager().startDelivery( building, contract );
	}

	public static OperationResult setRoad( byte[] raw, Boolean isHorizontal )
	{
		return UserMap.getInstance().setRoad( raw, isHorizontal );
	}

	public static OperationResult setRegion( byte[] raw, MoneyType type )
	{
		return UserMap.getInstance().setRegion( raw, type );
	}

	public static OperationResult buyLand( byte[] raw, int price )
	{
		return UserMap.getInstance().buyLand( raw, price );
	}

	public static OperationResult sellResources( ResourceCount resource )
	{
		return UserMap.getInstance().getStoreManager().sellResource( resource );
	}

	public static OperationResult completeDelivery( PlacedBuilding slot )
	{
		return UserMap.getInstance().getStoreManager().completeDelivery( slot );
	}

	public static OperationResult cancelContract( PlacedBuilding slot )
	{
		return UserMap.getInstance().getStoreManager().cancelContract( slot );
	}

	public static OperationResult recolorObject( PlacedBuilding slot, byte colorId )
	{
		return UserMap.recolorObject( slot, colorId );
	}

	public static OperationResult speedUpObject( PlacedBuilding building, int action )
	{
		return UserMap.getInstance().speedUpObject( building, action );
	}

	public static OperationResult startContract( PlacedBuilding mItem, Contract mContract )
	{
		return UserMap.getInstance().getStoreManager().startContract( mItem, mContract );
	}

	public static OperationResult moveObject( PlacedBuilding mItem, Point coords, boolean rotated )
	{
		return UserMap.getInstance().moveObject( mItem, coords.x, coords.y, rotated );
	}

	public static void init()
	{
		try
		{
			// A second call keeps the existing instance; the exception is caught just below and
			// only logged.
			if ( GameLogic.instance != null )
			{
				throw new GameLogicException( "Instance of Singleton class is already created" );
			}
			else
			{
				GameLogic.instance = new GameLogic();
			}
		}
		catch ( GameLogicException e )
		{
			BBLog.GameLogicError( "Error in GameLogic.init() ", e );
		}

	}

	public static OperationResult buyMissingResources( Contract contract )
	{
		ContractOperations storeManager = UserMap.getInstance().getStoreManager();
		return storeManager.buyMissingResources( contract );
	}

	public static OperationResult buyResource( ResourceCount resource )
	{
		ContractOperations storeManager = UserMap.getInstance().getStoreManager();
		return storeManager.buyResource( resource );
	}

	public static OperationResult returnResources( PlacedBuilding slot )
	{
		ContractOperations storeManager = UserMap.getInstance().getStoreManager();
		return storeManager.returnResources( slot );
	}

	public static OperationResult placeFromStore( PlacedBuilding mItem, Point coords, boolean rotated )
	{
		return UserMap.getInstance().placeFromStore( mItem, coords.x, coords.y, rotated );
	}

	public static void free()
	{
		if ( instance != null )
		{
			// Each manager is released through its own static call, then instance is nulled;
			// nothing runs when init never did.
			UserMap.releaseInstance();
			UserData.release();
			ElementTable.destroy();
			CarManager.destroy();
            ExperienceTable.destroy();
            EconomyTable.destroy();
            TerritoryManager.release();
            ContractManager.release();
            ResourceManager.release();
            QuestManager.destroy();
            // A different class from the QuestManager released on the line above, named by its
            // full package.
            calmevan.bigbusiness.gamelogic.e.quest.QuestManager.release();
            DB.free();

            instance = null;
		}

	}

    /** Price in money2 of the inputs of the contract missing on the current land */
    public static int countMissing( Contract contract )
    {
        ContractOperations storeManager = UserMap.getInstance().getStoreManager();

        // Gathers, per input, how far the current map land falls short of the amount required.
        ArrayList<ResourceCount> missed = new ArrayList<ResourceCount>();

        ArrayList<ResourceCount> inputs = contract.getInputs();

        for ( int i = 0; i < inputs.size(); i++ )
        {
            ResourceCount count = MapResourceManager.getInstance().getAmount(
                    inputs.get( i ).getResource().getId(), UserMap.getInstance().getLand().getLandId() );

            // Example: an input needs 25 and the land holds 7, so 18 is recorded as missing.
            if ( count.getCount() < inputs.get( i ).getCount() )
            {
                missed.add( new ResourceCount( count.getResource(), inputs.get( i ).getCount() - count.getCount() ) );
            }
        }

        if ( missed.size() > 0 )
        {
            int cost = 0;

            for ( int i = 0; i < missed.size(); i++ )
            {
                // Missing units are priced per started block of ten: 18 missing gives ceil(1.8) =
                // 2 blocks times getBuyM2, and += truncates the floating sum back to int.
                cost += Math.ceil( missed.get( i ).getCount() / 10.0f ) * missed.get( i ).getResource().getBuyM2();
            }

            return cost;
        }
        else
        {
            return 0;
        }
    }

    /** Get instance of this singleton class */
    public static GameLogic getInstance()
    {
        return instance;
    }

	public static OperationResult speedUpContract( PlacedBuilding slot )
	{
		ContractOperations storeManager = UserMap.getInstance().getStoreManager();
		return storeManager.speedUpContract( slot );
	}

	public static OperationResult sellAllResources()
	{
		return UserMap.getInstance().getStoreManager().sellAllResources();
	}

	public static OperationResult claimHappyBonus( PlacedBuilding slot )
	{
		return UserMap.getInstance().getStoreManager().claimHappyBonus( slot );
	}

	public static OperationResult buyStore()
	{
		return UserData.getInstance().buyStore();
	}

	public static OperationResult demolishObject( PlacedBuilding slot )
	{
		return UserMap.getInstance().demolishObject( slot );
	}

	public static OperationResult moveToStore( PlacedBuilding mItem )
	{
		return UserMap.getInstance().moveToStore( mItem );
	}

	public static OperationResult upgradeWithMoney( PlacedBuilding mItem )
	{
		return UserMap.getInstance().upgradeWithMoney( mItem );
	}

	public static OperationResult performRescue( PlacedBuilding mItem )
	{
		return UserMap.getInstance().getRescueController().performRescue( mItem );
	}

    public static OperationResult claimDailyBonus()
    {
        UserData data = UserData.getInstance();

        BBLog.ServiceDebug( "TIME DAILY = "+ GameTimer.getElapsedTime() );

        // The bonus is available once a day
        if ( GameTimer.getElapsedTime() - UserData.getInstance().getLastBonusTime() < 86400 )
        {
            BBLog.ServiceDebug( "TIME LEFT FOR DAILY BONUS = " + (86400 - GameTimer.getElapsedTime() + UserData.getInstance().getLastBonusTime()) );

            // The payload is the gap since the last bonus, e.g. last bonus at 1000 and elapsed
            // time 50000 give 49000, still under 86400, so the claim is refused.
            return new OperationResult( "day time error",  GameTimer.getElapsedTime() - UserData.getInstance().getLastBonusTime() );
        }
        else
        {
            // Passes level times 500 to spendMoney1, e.g. 1500 at level 3.
            data.spendMoney1( data.getLevel() * 500 );

            int lastBonus = GameTimer.getElapsedTime();
            // ensureData runs before the new time goes into pendingValues, and save persists it;
            // the next claim is measured from this stored time.
            data.ensureData();
            data.pendingValues.put( "last_bonus_time", lastBonus );
            data.save();

            TutorialNotifier.getInstance().notifyStep( 1, null );

            AchievementManager.addProgress( 27, 1 );

            return new OperationResult( "success", null );
        }
    }

}
