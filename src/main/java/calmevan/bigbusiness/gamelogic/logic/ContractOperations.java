/*
 * Runs the player's contract and resource actions on the current land: buying inputs with money2,
 * starting, speeding up, cancelling and completing contracts, handing input loads to carriers,
 * returning finished products, claiming the population bonus, and selling goods for money1. Each
 * action first checks its preconditions and returns an OperationResult with a status string and a
 * payload without writing anything. It then opens a transaction on the writable database, changes
 * the shared singletons (UserData, MapResourceManager, the building), saves the serialized land
 * resources into the "resources" column or the building's row, and marks the transaction
 * successful. endTransaction runs in every finally block. Events, tutorial notices and quest hooks
 * run after the writes; the quest hooks run after the transaction is closed, and only when a flag
 * shows the success path was reached.
 */
package calmevan.bigbusiness.gamelogic.logic;

import java.util.ArrayList;
import java.util.TreeMap;

import com.calmevan.network.levels.AchievementManager;
import calmevan.bigbusiness.gamelogic.dispatch.EventDispatcher;
import calmevan.bigbusiness.gamelogic.dispatch.TutorialController;
import calmevan.bigbusiness.gamelogic.dispatch.TutorialNotifier;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionItem;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionSlot;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.Resource;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.gamelogic.lands.LandRegistry;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.gamelogic.model.cars.Car;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.sound.SoundEffect;
import calmevan.bigbusiness.sound.SoundManager;
import calmevan.bigbusiness.utils.BBLog;

/**
 * This class has static functions for specific operations on buildings: contracts, buying and selling resources
 */
public final class ContractOperations {
	
	/**
	 * Largest gold total earned by a single sellAllResources or sellResource call on this
	 * instance. It starts at 0 and is only raised, never lowered.
	 */
	public int bestSellAmount = 0;

    /**
     * Package-private constructor. An instance is needed only for the two final sell methods and
     * bestSellAmount; every other operation is static.
     */
    ContractOperations(){

    }
    
    /**
     * This operation buys the resources missing for the contract with money2
     * @param contract Contract that is going to start
     * @return operation result. containts status. returns the selected building if successful
     */
    static OperationResult buyMissingResources(Contract contract){
    	// Holds, for each contract input the land lacks, the shortfall rounded up to whole packs
    	// of ten.
    	ArrayList<ResourceCount> resourcesToBuy = new ArrayList<ResourceCount>();
    	// The map's second object is the building that is returned on success and passed to the
    	// event dispatch in the finally block.
    	PlacedBuilding building = UserMap.getInstance().getSecondObject();
    	ArrayList<ResourceCount> query =  contract.getInputs();
        for(int i = 0; i < query.size(); i++){
        	// Looks up how much of this input the current land holds.
        	ResourceCount resourcesAvailable = MapResourceManager.getInstance().getAmount(query.get(i).getResource().getId(), UserMap.getInstance().getLand().getLandId());
                if(resourcesAvailable.getCount() < query.get(i).getCount()){
    	    		// The shortfall is rounded up to a multiple of ten. For example, with 25
    	    		// needed and 7 held, (25-7)/10f = 1.8, which ceils to 2, giving 20 units to
    	    		// buy.
    	    		ResourceCount resourcesAmmount = new ResourceCount(resourcesAvailable.getResource(), (int)Math.ceil((query.get(i).getCount() - resourcesAvailable.getCount() ) / 10f) * 10);
    			    resourcesToBuy.add(resourcesAmmount);
                }
        }

       	// The price is buyM2 per pack of ten. Counts here are multiples of ten, so count/10 is
       	// exact: 20 units at buyM2 5 cost 10. When nothing is missing, the total stays 0 and the
       	// method still runs the transaction with nothing to add.
       	int goldTopay = 0;
    	if(resourcesToBuy.size() > 0 ){
        	for(int i = 0; i < resourcesToBuy.size(); i++ )
        		goldTopay += (resourcesToBuy.get(i).getResource().getBuyM2() * (resourcesToBuy.get(i).getCount() / 10));
       	}
    	// Money is checked before any write. This early return skips the finally block, so no
    	// event or tutorial notice is sent.
    	if(!UserData.getInstance().getPayments().hasEnoughMoney(goldTopay, MoneyType.MONEY2))
   			return new OperationResult("out of money", MoneyType.MONEY2);

	
    	// The land update, the money change and the save all happen between begin and
    	// setTransactionSuccessful. endTransaction in finally closes the transaction on both the
    	// success and the error path.
    	DB.getInstance().getWritableDatabase().beginTransaction();
    	try{
	    	TreeMap<String, Object> update = new TreeMap<String, Object>();
	    	int id = UserMap.getInstance().getLand().getLandId();
	    	// Each bought amount is added to the in-memory land first. The whole land is then
	    	// serialized once into the "resources" value.
	    	for(int i = 0; i < resourcesToBuy.size(); i++){
	    		//Adding resources
	    		MapResourceManager.getInstance().addEntry(new ResourceEntry(resourcesToBuy.get(i), 0,  UserMap.getInstance().getLand(), UserMap.getInstance().getLand()), UserMap.getInstance().getLand().getLandId());

	    	}
	    	update.put("resources", MapResourceManager.getInstance().serializeLand(id));
            DB.getInstance().getTableUserLands().updateLand(update, id);
            // The cost is passed negated to spendMoney2, the same sign convention the other
            // charges in this class use.
            UserData.getInstance().spendMoney2(-(goldTopay));
            UserData.getInstance().save();
            DB.getInstance().getWritableDatabase().setTransactionSuccessful();
            // Achievement progress goes up once per call, not once per bought resource.
            AchievementManager.addProgress(16, 1);
            // Returning from inside try still runs the finally block, so the dispatch and tutorial
            // notice below also happen after an "sql error".
            return new OperationResult("success", building);
    	}catch(Exception e){
    		BBLog.Error("buyResourcesForContract", e);
    		
    	    return new OperationResult("sql error", e);
    	}finally{
    		DB.getInstance().getWritableDatabase().endTransaction();
            EventDispatcher.getInstance().dispatch(1, building);
            TutorialNotifier.getInstance().notifyStep(1, null);
    	}
    }
    
    /**
     * This function buys a resource with money2 and adds it to the current land
     * @param resource resource and amount to buy
     * @return operation result status
     */
    static OperationResult buyResource(ResourceCount resource){
    	// The cost is buyM2 times count/10 as a float, truncated. For example, 15 units at buyM2 3
    	// give 3 × 1.5 = 4.5, which becomes 4.
    	int goldTopay = (int) (resource.getResource().getBuyM2() * ((float)resource.getCount() / 10));
    	// Money is checked before the transaction opens, so a player short of money leaves nothing
    	// changed.
    	if(!UserData.getInstance().getPayments().hasEnoughMoney(goldTopay, MoneyType.MONEY2))
   			return new OperationResult("out of money", MoneyType.MONEY2);

    	DB.getInstance().getWritableDatabase().beginTransaction();
    	try{
            // The charge repeats the goldTopay expression with the price negated first. Truncation
            // toward zero keeps the same size, so -4.5 becomes -4.
            UserData.getInstance().spendMoney2((int) (-(resource.getResource().getBuyM2()) * ((float)resource.getCount() / 10)));
            UserData.getInstance().save();

            PlacedBuilding building = UserMap.getInstance().getSecondObject();
	    	TreeMap<String, Object> update = new TreeMap<String, Object>();
	    	int id = UserMap.getInstance().getLand().getLandId();
	    	// The land objects for the entry come from LandRegistry by id, not from UserMap as in
	    	// buyMissingResources.
	    	MapResourceManager.getInstance().addEntry(new ResourceEntry(resource, 0, LandRegistry.getInstance().getLand(id), LandRegistry.getInstance().getLand(id)), id);
	    	update.put("resources",  MapResourceManager.getInstance().serializeLand(id));
            DB.getInstance().getTableUserLands().updateLand(update, id);
                
            DB.getInstance().getWritableDatabase().setTransactionSuccessful();
            // Here the events are sent inside try, so they fire only on success.
            EventDispatcher.getInstance().dispatch(1, building);
            TutorialNotifier.getInstance().notifyStep(1, null);
            return new OperationResult("success", building);
    	}catch(Exception e){
    		BBLog.Error("buyResourcesForContract", e);
    	    return new OperationResult("sql error", e);
    	}finally{
    		DB.getInstance().getWritableDatabase().endTransaction();
    	}
    }
    
    /**
     * This operation cancels selected order in storage
     * @param building PlacedBuilding User wish to cancel the contract
     * @return Operation status, probably success or sql error
     */
    static OperationResult cancelContract(PlacedBuilding building){
    	// Only a building that is currently producing can have its contract cancelled.
    	if(!building.isProducing()){
            return new OperationResult("wrong object state", building);
    	}
    	
        DB.getInstance().getWritableDatabase().beginTransaction();
   	
        try{
            TreeMap<String,Object> update = new TreeMap<String, Object>();
            // Clearing the contract and zeroing stime drops the running job. The same map is
            // loaded into the in-memory building and then written to its row.
            update.put("contract", null);
            update.put("stime", 0);
            building.load(update);
            DB.getInstance().getTableUserObjects().update(building.getBuildingId(), update);
            DB.getInstance().getWritableDatabase().setTransactionSuccessful();
            // Observers are told only after the transaction has been marked successful.
            EventDispatcher.getInstance().dispatch(1, building);
            return new OperationResult("success", building);
        }catch(Exception e){
            return new OperationResult("sql error", e);
        }finally{
            DB.getInstance().getWritableDatabase().endTransaction();
        }
    }
    
    /**
     * This operation assigns contract resources to carriers
     * @param building The building that wish to start the contract
     * @param contract Contract that is going to start
     * @return Gets operation result. containts status. returns a list of carriers if successful
     */
    static OperationResult startContract(PlacedBuilding building, Contract contract){
    	// Checks the building, the land's stock and the carriers before any carrier gets a task.
    	// Nothing is charged or removed here.
    	ArrayList<ResourceCount> query =  contract.getInputs();
    	// The building must be in its normal state and hold no finished product that has not been
    	// collected.
    	if(!building.isInNormalState() || building.getContractProduced() != null )
    		return new OperationResult("wrong object state", building);
    	///////////////////////////////////////////////////////////////////////////////////////////////////
    	//Checking resources ////////////////////////////////////
    	//////////////////////////////////////////////////////////////////////////////////////////////
    	if(!MapResourceManager.getInstance().canAfford(query, UserMap.getInstance().getLand().getLandId())){
    		// The "no resources" payload packs the building and then the contract into one list,
    		// so the handler has both.
    		ArrayList<Object> arg = new ArrayList<Object>();
    		arg.add(building);
    		arg.add(contract);
	        return new OperationResult("no resources", arg);
    	}
    	///////////////////////////////////////////////////////////////////////////////////////////////////
		//Checking Car for trucks ////////////////////////////////////
	    //////////////////////////////////////////////////////////////////////////////////////////////
        //Searching for free carriers  
        for(int i = 0; i < query.size(); i++){
            Resource resource = query.get(i).getResource();
		    boolean isCarAvailable = (UserData.getInstance().getCars().countItems(resource.getVehicle()) > 0) ? true : false;
		    boolean isCarFree = UserData.getInstance().getCars().hasAvailable(resource.getVehicle());
		    // Affordability of the move is judged by the input's vehicle.
		    boolean isMoneyForMoving = UserData.getInstance().getPayments().canAffordBuilding(resource.getVehicle());

		    if(!isCarAvailable){
		        return new OperationResult("Car is not available", resource.getVehicle());
		    }
		
		    if(!isCarFree){
    			return new OperationResult("Carriers is busy", resource.getVehicle());
		    }

		 	if(!isMoneyForMoving){
    	    	return new OperationResult("no money for moving", contract);
    		}
		}
        
        // On success, the payload is the list of carriers that received loads in assignCarriers.
        return new OperationResult("success", assignCarriers(building, contract));
    }
    
    //**
    //* @param list Available carriers 
    //* @param elem The type. can be moscvich or other truck
    //* @return true if list contains elem
    //*/
    private static boolean hasCarrierOfType(ArrayList<BuildingSlot> list, Car elem){
        // Returns true as soon as any non-null slot's prototype is the same Car object (reference
        // equality). Otherwise it returns false.
        boolean isFound = false;
        for(int i = 0; i < list.size(); i++){
            if(list.get(i) == null) continue;
            if(list.get(i).getPrototype() == elem){
                isFound = true;
                break;        
            }
        }
        return isFound;
    }
    
    //**
    //* @param list Available carriers 
    //* @param elem The type. can be moscvich or other truck
    //* @return returns carrier or null if not  found
    //*/
    private static BuildingSlot findFastestCarrier(ArrayList<BuildingSlot> list, Car elem){
        // Chooses the carrier of the given type with the lowest integer index/cargo, so busy or
        // small carriers are picked last.
        BuildingSlot carrier = null;
        int min = Integer.MAX_VALUE;
        for(int i = 0; i < list.size(); i++){
            // For example, a slot with index 3 and cargo 2 scores 1, and one with index 1 and
            // cargo 2 scores 0, so the second is chosen. Strict < keeps the first slot on a tie,
            // and null is returned when no slot matches the type.
            int current = list.get(i).getIndex() / list.get(i).getPrototype().getCargo();
            if(list.get(i).getPrototype() == elem){
                if(current < min){
                    min = current;
                    carrier = list.get(i);
                }
            }
        }
        return carrier;
    }

    //**
    //* Splits contract inputs into loads of ten and spreads them over the owned carriers
    //* @param building The building that receives the loads
    //* @param contract Contract that is going to start
    //* @return carriers that got at least one load
    //*/
    private static ArrayList<BuildingSlot> assignCarriers(PlacedBuilding building, Contract contract){
        // Gathers the available carriers for every input vehicle, splits the inputs into loads of
        // up to ten units, and hands each load to the least-busy matching carrier.
        ArrayList<BuildingSlot> result = new ArrayList<BuildingSlot>();
        ArrayList<BuildingSlot> carriers = new ArrayList<BuildingSlot>();
        ArrayList<Resource> loads = new ArrayList<Resource>();
        for(ResourceCount resourceCount : contract.getInputs()){
            ArrayList<BuildingSlot> owned = UserData.getInstance().getCars().getAvailable(resourceCount.getResource().getVehicle());
            // A vehicle's available carriers are added only the first time that vehicle appears,
            // so inputs sharing a vehicle do not duplicate slots.
            if(owned.size() > 0 && !hasCarrierOfType(carriers, resourceCount.getResource().getVehicle())){
                for(int i = 0; i < owned.size(); i++){
                    carriers.add(owned.get(i));
                }
            }
            //One load for every started ten units
            for(int i = 1; i <= resourceCount.getCount() / 10; i++){
                loads.add(resourceCount.getResource());
            }
            // A remainder adds one more load. For example, 25 units make 25/10 = 2 full loads plus
            // 1, which is 3; 30 units make 3; 0 units make none.
            if(resourceCount.getCount() % 10 > 0){
                loads.add(resourceCount.getResource());
            }
        }
        // Loads are consumed from the front. Each goes to the carrier findFastestCarrier picks at
        // that moment; a load with no matching carrier is dropped.
        while(loads.size() > 0){
            BuildingSlot carrier = findFastestCarrier(carriers, loads.get(0).getVehicle());
            if(carrier != null){
                carrier.getTasks().add(loads.get(0));
                carrier.setPendingBuilding(building);
                // Raising the index after each load is what spreads work out. With two cargo-1
                // carriers at index 0, the first load goes to the first carrier (index 1), and the
                // next goes to the second.
                carrier.setIndex((byte) (carrier.getIndex() + 1));
            }
            loads.remove(0);
        }
        // Any carrier whose index is above zero after assignment is returned.
        for(int i = 0; i < carriers.size(); i++){
            if(carriers.get(i).getIndex() > 0){
                result.add(carriers.get(i));
            }
        }
        return result;
    }

    /**
     * Speeds up current contract if it running
     * @param building PlacedBuilding which instaces contract is being accelerated
     * @return returns success or sql error
     */
    static OperationResult speedUpContract(PlacedBuilding building){
    	// Speed-up needs a running contract and is refused for factory buildings.
    	if(!building.isProducing() || (building.getElement().getConfig().isFactory())){
	        return new OperationResult("wrong object state",building);
    	}
    	
    	Contract contract = building.getActiveContract();    	    	
    	// fastTime is both the money2 price and the switch: a value of 0 means this contract
    	// cannot be sped up.
    	if(contract.fastTime == 0) return new OperationResult("wrong operation", null);
    	if(!UserData.getInstance().getPayments().hasEnoughMoney(contract.fastTime, MoneyType.MONEY2))
   			return new OperationResult("out of money", MoneyType.MONEY2);

    	DB.getInstance().getWritableDatabase().beginTransaction();
    	try{
            // The money2 price is spent and one experience point is added before the building
            // changes.
            UserData.getInstance().spendMoney2(-(contract.fastTime));
            UserData.getInstance().addExp(1);
            
            // A collection roll may yield an item. When it does, event 2 announces it together
            // with this building.
            CollectionItem item = UserData.getInstance().getCollections().rollCollection(building.getElement(), 11);
            if (item != null) 
            {
            		CollectionSlot collectionSlot = new CollectionSlot(item, building);
            		EventDispatcher.getInstance().dispatch(2, collectionSlot);
            }
                
            UserData.getInstance().save();
	        TreeMap<String, Object> update = new TreeMap<String, Object>();
            // stime holds the finish time in elapsed game time, as startDelivery sets it, so 0
            // puts the finish already in the past.
            update.put("stime", 0);
            building.load(update);
            DB.getInstance().getTableUserObjects().update(building.getBuildingId(), update);
            DB.getInstance().getWritableDatabase().setTransactionSuccessful();
            // Tutorial and map events are sent only on the success path.
            TutorialNotifier.getInstance().notifyStep(1, null);
            EventDispatcher.getInstance().dispatch(1, building);
            return new OperationResult("success", building);
    	}catch(Exception e){
            return new OperationResult("sql error", e);
    	}finally{
    		DB.getInstance().getWritableDatabase().endTransaction();
    	}
    }
    

   	/**
   	 * This function starts production of the contract in the building
   	 * @param building Building that starts the contract
   	 * @param contract contract that its being started
   	 * @return operation result status
   	 */
    static OperationResult startDelivery(PlacedBuilding building, Contract contract){
    	// A contract can start only when the building is in its normal state and holds no product
    	// that has not been collected.
    	if(!building.isInNormalState() || building.getContractProduced() != null ) 
    		return new OperationResult("wrong object state", building);  

    	// Night contracts start only at night. In every other case the money1 cost is checked.
    	if(contract.night && !GameTimer.isNightTime()){
            return new OperationResult("day time error", contract);
    	}else if(!UserData.getInstance().getPayments().hasEnoughMoney(contract.money1 + 0, MoneyType.MONEY1)){
   	        return new OperationResult("out of money", MoneyType.MONEY1);
    	}
	
    	// Inputs are checked after the money check, so a player short of both gets "out of money".
    	if(MapResourceManager.getInstance().canAfford(contract.getInputs(), UserMap.getInstance().getLand().getLandId())){
            // Both flags are set inside try and read afterwards: shouldCheckQuests in finally,
            // shouldShowQuest after the commit.
            boolean shouldCheckQuests = false;
            boolean shouldShowQuest = false;
        	DB.getInstance().getWritableDatabase().beginTransaction();
        	try{
                // The money1 price is charged negated, inside the transaction.
                UserData.getInstance().spendMoney1(-(contract.money1 + 0));
                			    
                CollectionItem item = UserData.getInstance().getCollections().rollCollection(building.getElement(), 12);
                if (item != null) 
                {
                	CollectionSlot collectionSlot = new CollectionSlot(item, building);
                	EventDispatcher.getInstance().dispatch(2, collectionSlot);
	            }
                
        	    // Tutor steps 0 and 9 are moved one step forward here, and the quest view is
        	    // flagged to show the new step.
        	    if((UserData.getInstance().getTutor() == 0) || (UserData.getInstance().getTutor() == 9)){
        	        //Moving forward to the next tutor step
            		shouldShowQuest = true;
                    UserData.getInstance().setTutor(UserData.getInstance().getTutor() + 1);
                }               
    		    UserData.getInstance().save();
	                
	            TreeMap<String, Object> update = new TreeMap<String, Object>();
	            update.put("contract", contract.id);
                update.put("state", 7);
	            // Normally the finish time is now plus manufactureTime. For example, elapsed 1000
	            // and manufactureTime 60 give 1060.
	            if(!shouldShowQuest){
                   update.put("stime", contract.manufactureTime + GameTimer.getElapsedTime());
	            }else{
                   // During those tutor steps, 999999 is used in place of manufactureTime, so the
                   // example finish time becomes 1000999.
                   update.put("stime", 999999 + GameTimer.getElapsedTime());
	            }
                
	            // Inputs are removed from the land and the land row is rewritten only when the
	            // contract has inputs.
	            if(contract.getInputs().size() > 0){
	            	TreeMap<String, Object> updateLand = new TreeMap<String, Object>();
                    int id = UserMap.getInstance().getLand().getLandId();                    
                    for(ResourceCount res : contract.getInputs()){
                    	MapResourceManager.getInstance().removeResource(res, id);
                    }
	            	updateLand.put("resources", MapResourceManager.getInstance().serializeLand(id));
            	    DB.getInstance().getTableUserLands().updateLand(updateLand, id);
	            }
            	    
	            // The building row is written before the transaction is marked successful. The
	            // in-memory building is loaded afterwards, only once nothing has thrown.
	            DB.getInstance().getTableUserObjects().update(building.getBuildingId(), update);      
                DB.getInstance().getWritableDatabase().setTransactionSuccessful();
                building.load(update);
                
                //Send NOTIFY_CLICK_ON_OBJECT event
                TutorialNotifier.getInstance().notifyStep(1, building);
                
                EventDispatcher.getInstance().dispatch(1, building);
                
    		    if(shouldShowQuest){
                   // getTutor now returns the already advanced step, so that step is the one
                   // shown.
                   TutorialController.getInstance().showStep(UserData.getInstance().getTutor());
    		    }
                shouldCheckQuests = true;

                // Every start adds progress to achievement 15. A few specific contract ids add
                // progress to further achievements as well.
                AchievementManager.addProgress(15, 1);
                if(contract.id == 476) AchievementManager.addProgress(55, 1);
                if(contract.id == 357 || contract.id == 362 || contract.id == 261) AchievementManager.addProgress(54, 1);
                AchievementManager.resetTimedCounter();
                
                return new OperationResult("success", building);
        	}catch(Exception e){
        	    return new OperationResult("sql error", e);
        	}finally{
        		DB.getInstance().getWritableDatabase().endTransaction();
        	    // The quest hook runs after endTransaction, and only when the success path set the
        	    // flag.
        	    if(shouldCheckQuests){
            	    //Checking quests to generate new one
                	QuestManager.getInstance().onRunContract(contract);
        	    }
        	}
    	}else{
	        // Without inputs, nothing is charged. The payload is the building and then the
	        // contract, as in startContract.
	        ArrayList<Object> arg = new ArrayList<Object>();
	        arg.add(building);
    		arg.add(contract);
            return new OperationResult("no resources", arg);
    	}
    }
    
    /**
     * This function completes delivery. A storage restarts its own contract.
     * @param building Building that was finished producing
     * @return operation result status
     */
    static OperationResult completeDelivery(PlacedBuilding building){
        boolean shouldCheckQuests = false;
        Contract contract = building.getContractProduced();
        // Buildings whose config reports isGroup11 complete their current level's first
        // contribution rather than the produced contract.
        if(building.getElement().getConfig().isGroup11()){
        	contract = building.getCurrentLevel().getContributions().get(0);
        }
        
        // When there is no contract, the method returns "no resources" with a null payload.
        if(contract == null)
            return new OperationResult("no resources", contract);
		Resource resource = contract.outputs.get(0).getResource();
	// Only outputs marked autosale, or group-11 buildings, are completed here. Anything else
	// returns "no resources".
	if(resource.isAutosale() || building.getElement().getConfig().isGroup11()){
    	    DB.getInstance().getWritableDatabase().beginTransaction();
    	    try{                
                CollectionItem item = UserData.getInstance().getCollections().rollCollection(building.getElement(), 11);
                if (item != null) 
                {
                	CollectionSlot collectionSlot = new CollectionSlot(item, building);
                	EventDispatcher.getInstance().dispatch(2, collectionSlot);
                }
                
                // Experience comes from the output's vehicle and is skipped for group-11
                // buildings.
                if(!building.getElement().getConfig().isGroup11()){
                	UserData.getInstance().addExp(resource.getVehicle().getExpMove());
                }
                
                // The output count is passed to spendMoney1 without negation, the same sign the
                // sell methods use for income.
                UserData.getInstance().spendMoney1(contract.outputs.get(0).getCount());
                UserData.getInstance().save();
                TreeMap<String, Object> update = new TreeMap<String, Object>();
                // An ordinary building drops its contract. A group-11 building restarts the same
                // contribution with state 7 and a new finish time, as startDelivery does.
                if(!building.getElement().getConfig().isGroup11()){
                    update.put("contract", null);
                }else{
                    update.put("state", 7);
                    update.put("contract", contract.id);
                    update.put("stime",  contract.manufactureTime + GameTimer.getElapsedTime()); 
                }

                
                // The row is written first and then loaded into the building, both before the
                // commit mark.
                DB.getInstance().getTableUserObjects().update(building.getBuildingId(), update);
                building.load(update);
                DB.getInstance().getWritableDatabase().setTransactionSuccessful();
                shouldCheckQuests = true;
                EventDispatcher.getInstance().dispatch(1, building);
                TutorialNotifier.getInstance().notifyStep(1, building);
        	}catch(Exception e){
        	    return new OperationResult("sql error", e);
        	}finally{
        	    DB.getInstance().getWritableDatabase().endTransaction();
        	    // onMoveResource gets the first output only after the transaction is closed.
        	    if(shouldCheckQuests){
        	        //Checking quests to generate new one
                	QuestManager.getInstance().onMoveResource(contract.outputs.get(0));
        	    }
        	}
    	}else{
            return new OperationResult("no resources", contract);
    	}
	// Reached only after the try block finished without returning, so the success payload is null.
	return new OperationResult("success", null);
    }
    
    /**
     * Pays to move resources and returns result of contract production
     * @param objectArg Building that finished production
     * @return operation status
     */
    static OperationResult returnResources(PlacedBuilding objectArg){
        OperationResult result = null;
        // Only a building holding a produced contract can return it.
        Contract contract = objectArg.getContractProduced();
        if(contract == null){
            return new OperationResult("no resources", contract);
        }
        Resource resource = contract.outputs.get(0).getResource();
        // Whether the move can be paid for is judged by the output's vehicle. A failure leaves
        // result at "out of money" and skips all writes.
        boolean hasMoneyForMovingRes = UserData.getInstance().getPayments().canAffordBuilding(resource.getVehicle());
    	if(!hasMoneyForMovingRes){
            //If we have no money for bringing back resources
            //We cancel complete of this contract and return error
            result = new OperationResult("out of money", MoneyType.MONEY1);
        }else{
            result = new OperationResult("success", null);
        }
    	
        // Only the success result set just above continues into the transaction.
        if(result.getStatus() == "success"){
            Contract loadedContract = objectArg.getContractProduced();
            boolean shouldCheckQuests = false;
        	DB.getInstance().getWritableDatabase().beginTransaction();
        	try{
                // The move price is the vehicle's getMainMove value, charged negated in money1.
                int moneyCount = loadedContract.outputs.get(0).getResource().getVehicle().getMainMove();
                UserData.getInstance().spendMoney1(-(moneyCount));
                
                //AddExpForFactory.
                boolean shouldShowQuest = false;
                // The contract's exp is granted, then a collection roll may announce an item
                // through event 2.
                UserData.getInstance().addExp(loadedContract.exp);                
                CollectionItem item = UserData.getInstance().getCollections().rollCollection(objectArg.getElement(), 3);
                if (item != null) 
                {
                	CollectionSlot collectionSlot = new CollectionSlot(item, objectArg);
                	EventDispatcher.getInstance().dispatch(2, collectionSlot);
                }

                // Tutor step 3 is moved forward here and the new step is flagged for display.
                if(UserData.getInstance().getTutor() == 3){
                	//Moving forward to the next tutor step
                    shouldShowQuest = true;
                    UserData.getInstance().setTutor(UserData.getInstance().getTutor() + 1);
                }
                UserData.getInstance().save();

            	    
                //Adding product to the land.
                int id = UserMap.getInstance().getLand().getLandId();
                TreeMap<String, Object> updateLand = new TreeMap<String, Object>();
                // The first output is added to the current land, then the whole land is serialized
                // into its row.
                MapResourceManager.getInstance().addEntry(new ResourceEntry(loadedContract.outputs.get(0), 0, LandRegistry.getInstance().getLand(id), LandRegistry.getInstance().getLand(id)), id);
            	updateLand.put("resources", MapResourceManager.getInstance().serializeLand(id));
        	    DB.getInstance().getTableUserLands().updateLand(updateLand, id);
                    
                //Removing contract
                TreeMap<String, Object> update = new TreeMap<String, Object>();
                // Clearing the contract frees the building. The map is loaded into memory before
                // the row update.
                update.put("contract", null);
                objectArg.load(update);
                
                DB.getInstance().getTableUserObjects().update(objectArg.getBuildingId(), update);                
                DB.getInstance().getWritableDatabase().setTransactionSuccessful();
                shouldCheckQuests = true;
                if(shouldShowQuest){
                    TutorialController.getInstance().showStep(UserData.getInstance().getTutor());
                }
                result = new OperationResult("success", null);
        	}catch(Exception e){
                result = new OperationResult("sql error", e);
        	}finally{
        	    DB.getInstance().getWritableDatabase().endTransaction();
        	    // On success, both the building and the map's second object are redrawn, the
        	    // tutorial is notified and the quest hook gets the output, all after the
        	    // transaction closes.
        	    if(shouldCheckQuests){
        	        EventDispatcher.getInstance().dispatch(1, objectArg);
                    EventDispatcher.getInstance().dispatch(1, UserMap.getInstance().getSecondObject());
                    TutorialNotifier.getInstance().notifyStep(1, objectArg);
        	        QuestManager.getInstance().onMoveResource(loadedContract.outputs.get(0));
        	    }
        	}
        }
        
        // The result is "out of money", "success" or "sql error".
        return result;
    }
    
    /**
     * If conditions are satisfied, then gives population bonus
     * @param objectArg Building that should give population bonus
     * @return operation status
     */
    static OperationResult claimHappyBonus(PlacedBuilding objectArg){
        // Only buildings whose contracts yield residents give the population bonus.
        if(!objectArg.getElement().getConfig().hasSpecial())
            return new OperationResult("wrong map object", objectArg);
        
        // The building must hold a produced contract before the bonus can be claimed.
        if(objectArg.getContractProduced() == null)
            return new OperationResult("wrong object state", objectArg);
        // The population amount comes from the current level's first contribution, not from the
        // produced contract.
        Contract contract = objectArg.getCurrentLevel().getContributions().get(0);
        boolean shouldCheckQuest = false;
        UserMap.getInstance().getPopulationManager();
        // The claim needs population strictly below total capacity. For example, 50 of 50 is
        // refused with "wrong happy".
        if(!(UserData.getInstance().getPopulation() < UserMap.getInstance().getPopulationManager().getTotalCapacity())){
            return new OperationResult("wrong happy", objectArg);
        }
        
    	DB.getInstance().getWritableDatabase().beginTransaction();
    	try{
	        //We can claim population
                UserData.getInstance().addPopulation(contract.outputs.get(0).getCount());
            	
                UserData.getInstance().addExp(1);
                CollectionItem item = UserData.getInstance().getCollections().rollCollection(objectArg.getElement(), 11);
                if (item != null){
                	CollectionSlot collectionSlot = new CollectionSlot(item, objectArg);
                	EventDispatcher.getInstance().dispatch(2, collectionSlot);
                }                
            	boolean shouldShowQuest = false;
            	// Tutor step 7 is moved forward here and shown after the commit.
            	if(UserData.getInstance().getTutor() == 7){
            	    shouldShowQuest = true;
                    UserData.getInstance().setTutor(UserData.getInstance().getTutor() + 1);
            	}
            	UserData.getInstance().save();
            	    
                TreeMap<String, Object> update = new TreeMap<String, Object>();
                // The contribution restarts right away with state 7 and a finish time of now plus
                // manufactureTime.
                update.put("contract", contract.id);
                update.put("state", 7);
                update.put("stime", contract.manufactureTime + GameTimer.getElapsedTime());
                DB.getInstance().getTableUserObjects().update(objectArg.getBuildingId(), update); 
                objectArg.load(update);
                DB.getInstance().getWritableDatabase().setTransactionSuccessful();
                TutorialNotifier.getInstance().notifyStep(1, objectArg);
                EventDispatcher.getInstance().dispatch(1, objectArg);
                if(shouldShowQuest){
                	TutorialController.getInstance().showStep(UserData.getInstance().getTutor());
            }
            shouldCheckQuest = true;
            return new OperationResult("success", objectArg);
    	}catch(Exception e){
    	    return new OperationResult("sql error", e);
    	}finally{
    	    DB.getInstance().getWritableDatabase().endTransaction();
    	    // The population quest hook runs only after a successful claim and after the
    	    // transaction is closed.
    	    if(shouldCheckQuest){
        	    //Checking quests to generate new one
            	QuestManager.getInstance().onChangePopulation();
    	    }
   	}
	}
    
    final OperationResult sellAllResources(){
    	DB.getInstance().getWritableDatabase().beginTransaction();
    	try{
            //Gold and exp count that we getting from sale
            int id = UserMap.getInstance().getLand().getLandId();
            int goldCount = 0;
            int expCount = 0;
            // Every available resource on the land is summed and removed. For example, 12 units at
            // money1 5 and exp 1 add 60 gold and 12 exp.
            ArrayList<ResourceCount> goods = MapResourceManager.getInstance().getAvailableResources(id);
            for(ResourceCount resourceCount: goods){                
                goldCount += (resourceCount.getCount() * resourceCount.getResource().getMoney1());
                expCount += (resourceCount.getCount() * resourceCount.getResource().getExp());
                MapResourceManager.getInstance().removeResource(resourceCount, id);
            }        
            // The total is credited, with a positive sign, and the experience is added in the same
            // transaction as the land removal.
            UserData.getInstance().spendMoney1(goldCount);
            UserData.getInstance().addExp(expCount);
            UserData.getInstance().save();
                
            TreeMap<String, Object> updateLand = new TreeMap<String, Object>();
            // The land is reloaded from its own serialized form, then serialized again for the
            // row.
            MapResourceManager.getInstance().loadLand(id, MapResourceManager.getInstance().serializeLand(id));
            updateLand.put("resources", MapResourceManager.getInstance().serializeLand(id));
            DB.getInstance().getTableUserLands().updateLand(updateLand, id);
                
            DB.getInstance().getWritableDatabase().setTransactionSuccessful(); 
                
            // Unlike sellResource, no collection roll or tutor step happens here.
            TutorialNotifier.getInstance().notifyStep(1, null);
            EventDispatcher.getInstance().dispatch(1, UserMap.getInstance().getSecondObject());
            
                
            SoundManager.loadSound(SoundEffect.SELL);
		    // The record is updated only after the transaction has been marked successful.
		    if(goldCount > bestSellAmount) bestSellAmount = goldCount;                
            return new OperationResult("success", null);
	}catch(Exception e){
            return new OperationResult("sql error", e);
    	}finally{
    	    DB.getInstance().getWritableDatabase().endTransaction();
    	}
    }
              
    final OperationResult sellResource(ResourceCount resource){
    	PlacedBuilding building = UserMap.getInstance().getSecondObject();
    	ArrayList<ResourceCount> list = new ArrayList<ResourceCount>();
    	list.add(resource);
    	// The single resource is wrapped in a one-entry list to reuse canAfford. A shortfall
    	// returns "no resources" before any write.
    	if(!MapResourceManager.getInstance().canAfford(list, UserMap.getInstance().getLand().getLandId()))
            return new OperationResult("no resources", resource);
    	
    	DB.getInstance().getWritableDatabase().beginTransaction();
    	try{
            //Gold and exp count that we getting from sale
            int goldCount = 0;
            int expCount = 0;
            // The loop runs once over that list, with the same count × price arithmetic as
            // sellAllResources.
            ArrayList<ResourceCount> goods = list;
            for(ResourceCount resourceCount: goods){                
                goldCount += (resourceCount.getCount() * resourceCount.getResource().getMoney1());
                expCount += (resourceCount.getCount() * resourceCount.getResource().getExp());
            }        
            UserData.getInstance().addExp(expCount);
            UserData.getInstance().spendMoney1(goldCount);

            // The collection roll uses the element of the map's second object, which is also the
            // returned payload.
            CollectionItem item = UserData.getInstance().getCollections().rollCollection(building.getElement(), 1);
            if (item != null) 
            {
            	CollectionSlot collectionSlot = new CollectionSlot(item, building);
            	EventDispatcher.getInstance().dispatch(2, collectionSlot);
            }

            boolean shouldShowQuest = false;
            // Tutor step 4 is moved forward here and the new step is shown after the commit.
            if(UserData.getInstance().getTutor() == 4){
            	//Moving forward to the next tutor step
                shouldShowQuest = true;
                UserData.getInstance().setTutor(UserData.getInstance().getTutor() + 1);
            }
            UserData.getInstance().save();
                
            int id = UserMap.getInstance().getLand().getLandId();
            
            TreeMap<String, Object> updateLand = new TreeMap<String, Object>();
            // The sold amount is removed from the land only after money and experience are added,
            // all inside the same transaction.
            MapResourceManager.getInstance().removeResource(resource, id);
            updateLand.put("resources", MapResourceManager.getInstance().serializeLand(id));
            DB.getInstance().getTableUserLands().updateLand(updateLand, id);
                
            DB.getInstance().getWritableDatabase().setTransactionSuccessful(); 
                
            TutorialNotifier.getInstance().notifyStep(1, null);
            EventDispatcher.getInstance().dispatch(1, UserMap.getInstance().getSecondObject());
			if(shouldShowQuest){
                TutorialController.getInstance().showStep(UserData.getInstance().getTutor());
			}
			    
            SoundManager.loadSound(SoundEffect.SELL);
    		// Keeps the highest gold total from any single sale on this instance.
    		if(goldCount > bestSellAmount) bestSellAmount = goldCount;
            return new OperationResult("success", building);
    	}catch(Exception e){
            return new OperationResult("sql error", e);
    	}finally{
    	    DB.getInstance().getWritableDatabase().endTransaction();
    	}
    }
}
