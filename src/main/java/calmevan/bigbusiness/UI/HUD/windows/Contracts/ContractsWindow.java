/*
 * Shows a building's production contracts in a paged web-view slider and turns taps on it into
 * game actions. create() runs on the UI thread. It builds the single shared window on its first
 * call. On later calls it binds the window to a building, picks a layout and a page, and redraws.
 * getUpdateScript() turns the visible page of ProductionSlots or BuildPlans into JSON, and
 * update() passes that JSON to the page. The page calls back through call(), which routes taps to
 * handlers that start, buy, stop or speed up contracts through GameLogic and then redraw or hide
 * the window. blinkResId, set by setBlink, chooses which page create() opens and which box blinks,
 * and it is reset once a redraw has built its items.
 */
package calmevan.bigbusiness.UI.HUD.windows.Contracts;

import android.graphics.PointF;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.HUD.StatusChecker;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap;
import calmevan.bigbusiness.UI.HUD.windows.actions.ActionsHandler;
import calmevan.bigbusiness.UI.HUD.windows.actions.ActionsWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;
import calmevan.bigbusiness.UI.HUD.windows.sell.SellWindow;
import calmevan.bigbusiness.UI.HUD.windows.sliderWindow.SliderWindow;
import calmevan.bigbusiness.UI.WindowManager;
import calmevan.bigbusiness.UI.standart.advisor.AdvisorForWindows;
import calmevan.bigbusiness.UI.standart.transaction.TransactionWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.planning.production.ProductionSlot;
import calmevan.bigbusiness.gamelogic.planning.production.ProductionQueue;
import calmevan.bigbusiness.gamelogic.planning.investment.BuildPlanList;
import calmevan.bigbusiness.gamelogic.planning.investment.BuildPlan;
import calmevan.bigbusiness.gamelogic.planning.investment.BuildRecipe;
import calmevan.bigbusiness.gamelogic.dispatch.EventDispatcher;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.ContractManager;
import calmevan.bigbusiness.gamelogic.e.goods.Resource;
import calmevan.bigbusiness.gamelogic.logic.BuildingSlot;
import calmevan.bigbusiness.gamelogic.logic.MapResourceManager;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.OperationResult;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.TransportBatch;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.bigbusiness.utils.GlobalUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractsWindow extends SliderWindow{
	/**
	 * Resource id whose contract box should blink and whose page create() should open; 0 means
	 * none.
	 */
	int blinkResId;
	/**
	 * Acts on the shared instance, so the window must already exist; the mark is used by the next
	 * create() or redraw.
	 */
	public static void setBlink(Resource res){
		instance.blinkResId=res.getId();
	}
	/**
	 * The one window behind all static entry points; free() clears it so the next create() builds
	 * a fresh one.
	 */
	static ContractsWindow instance = null;
	/**
	 * Slots of the bound building's ProductionQueue; layout 0 pages through this list, and
	 * canSlideRight bounds paging by its size.
	 */
	protected ArrayList<ProductionSlot> contracts;
	protected PlacedBuilding build;
	/**
	 * Layout selector: 0 lists ProductionSlots six per page, 1 lists BuildPlans two per page; it
	 * also indexes steps and is sent to the page as TypeWindow.
	 */
	protected int type;
	/**
	 * Index of the first item on the visible page; create() and the slide methods keep it a
	 * multiple of step.
	 */
	protected int currentBoxIndex = 0;
	/**
	 * Items per page, indexed by type.
	 */
	int[] steps = {6,2};
	/**
	 * Evaluated while type still holds its default 0, so it starts at 6; create() recomputes it
	 * whenever a building is bound.
	 */
	int step = steps[type];
	/**
	 * Queued on the UI thread because it touches the web view. The very first call only constructs
	 * and shows the window, and the building argument is not bound then; binding happens on a
	 * later call with a non-null building.
	 */
	public static void create(final PlacedBuilding building){
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				if(instance==null){
					instance = new ContractsWindow();
					instance.show();
				}else if(building!=null){
					// Rebinding only when the building id changes keeps the current page when the
					// same building is reopened.
					if(instance.build==null||building.getBuildingId()!=instance.build.getBuildingId()){
						ProductionQueue queue =new ProductionQueue(building);
						instance.build=building;
						instance.contracts = queue.getSlots();
						// A building whose contracts take input resources uses the two-per-page plan
						// layout (type 1). Otherwise it uses the six-per-page slot layout (type 0).
						instance.type=building.getElement().getConfig().getResources().size()>0?1:0;
						instance.step = instance.steps[instance.type];
						instance.currentBoxIndex=0;
					}
					// Scans slots in order and stops at the first whose first output is the blink
					// resource; with no match the page stays where it was.
					if(instance.blinkResId>0){
						ArrayList<ProductionSlot> contracts = instance.contracts;
						ProductionSlot slot;
						for (int i = 0; i<contracts.size(); i++) {
							
							if((slot = contracts.get(i)).getContract().outputs.get(0).getResource().getId() ==instance.blinkResId){
								// Rounds down to the start of that page: with step 6 a match at
								// index 8 gives 8 - 8%6 = 6, the second page; with step 2 index 5
								// gives 4.
								instance.currentBoxIndex = i-i%instance.step;
								BBLog.InterfaceDebug("Blink: "+slot.getContract().name+"  page: "+instance.currentBoxIndex);
								break;
							}
						}

					}
					// Redraws before showing so the page opens with the new building's content.
					instance.update();
					instance.show();
				}
				// The warehouse-count advisor hint is offered only for a bound building that is
				// not a disposal, while the hint is not yet marked shown, once loading is complete
				// and outside the tutorial; hide() and dismiss() then mark it shown.
				if(instance.build!=null&&!instance.build.getElement().getConfig().isDisposal()&&!UserData.getInstance().isWarehouseHintShown()&&BigBusinessActivity.getInstance().isLoadComplete()){
					if(!UserData.getInstance().isTutorActive())AdvisorForWindows.getInstance().show(instance, "jerryShowStorageCountHelp");
				}
			}
		});
	}
	/**
	 * Drops the shared window so the next create() rebuilds it, including its web view setup.
	 */
	public static void free(){
		instance = null;
	}

	/**
	 * Footer template for producing boxes; @? is replaced with the speed-up price.
	 */
	private final String completeFor = LocaleManager.localize("completeFor");


	/**
	 * Redraws the shared window; it needs instance to exist and a building to be bound.
	 */
	public static void updateContent(){
		instance.update();
	}
	/**
	 * Registering under the name "ContractsWindow" lets the page's script calls reach call().
	 */
	public ContractsWindow() {
		super();
		JSInterfaceMap.getInstance().addInterface(this, "ContractsWindow");
		// Content and title can only be injected once the HTML has loaded, so they are set in
		// onPageFinished; show() then hide() leaves the window hidden, and WindowManager.step() is
		// called afterwards.
		Window.setWebViewClient(new WebViewClient(){
			public void onPageFinished(WebView view, String url) {
				addContent("Contracts/html/Contracts.html","setHeader('"+LocaleManager.localize("selectContractHeader")+"');"+
						"updateText('"+LocaleManager.localize("userLevel")+"','"+LocaleManager.localize("elemUpgradeLevel")+"');"
						);
				setTitle(LocaleManager.localize("bmProduction"));
				show();hide();
				WindowManager.getInstance().step();
			};
		});    
		// Loading starts only after the client is set, so onPageFinished is not missed.
		load();
	}
	/**
	 * One available box for layout 0, with keys the page script reads. profit is the output's
	 * money1 value times its count, and warehouseAmount is the amount of the output already stored
	 * on the map.
	 */
	protected JSONObject addAvailableContractBox(String timeLabel,int exp,int profit,int count,String cost,String header,String contractIco,int contractId,int storageCount,Boolean blink)throws JSONException{
		return	new JSONObject().put("type", "available").put("time", timeLabel)
				.put("exp", exp).put("profit", profit).put("amount", count).put("cost", cost).put("header", header).put("contractIcoPath", contractIco).put("contractId", contractId).put("warehouseAmount", storageCount)
				.put("blink", blink);

	}
	/**
	 * Variant used when the first output's resource id is 3: it sends money, the value of the
	 * first input, where the plain box sends exp, and it has no warehouseAmount.
	 */
	protected JSONObject addAvailableMoneyContractBox(String timeLabel,int money,int profit,int count,String cost,String header,String contractIco,int contractId,Boolean blink)throws JSONException{
		return	new JSONObject().put("type", "available").put("time", timeLabel)
				.put("money", money).put("profit", profit).put("amount", count).put("cost", cost).put("header", header).put("contractIcoPath", contractIco).put("contractId", contractId)
				.put("blink", blink);

	}
	/**
	 * ulevel and blevel are 0 when that requirement is already met and otherwise hold the level
	 * still needed (see getMinUserLevel and getMinElemLevel).
	 */
	protected JSONObject addLockedContractBox(String timeLabel,int exp,int profit,int count,String cost,String header,String contractIco,int contractId,int uLevel,int bLevel,int storageCount,Boolean blink)throws JSONException{
		return	new JSONObject().put("type", "locked").put("time", timeLabel)
				.put("exp", exp).put("profit", profit).put("amount", count).put("cost", cost).put("header", header).put("contractIcoPath", contractIco).put("contractId", contractId).put("warehouseAmount", storageCount)
				.put("ulevel", uLevel).put("blevel", bLevel)
				.put("blink", blink);

	}
	/**
	 * Locked counterpart of the money variant: money replaces exp and there is no warehouseAmount.
	 */
	protected JSONObject addLockedMoneyContractBox(String timeLabel,int money,int profit,int count,String cost,String header,String contractIco,int contractId,int uLevel,int bLevel,Boolean blink)throws JSONException{
		return	new JSONObject().put("type", "locked").put("time", timeLabel)
				.put("money", money).put("profit", profit).put("amount", count).put("cost", cost).put("header", header).put("contractIcoPath", contractIco).put("contractId", contractId)
				.put("ulevel", uLevel).put("blevel", bLevel)
				.put("blink", blink);

	}

	/**
	 * timeLeft is taken from the building, since the building runs only one contract at a time.
	 */
	protected JSONObject addProducingContractBox(String header,String footer,String contractIco,int contractId, int timeLeft)throws JSONException{
		return	new JSONObject().put("type", "producing").put("header", header).put("footer", footer).put("contractIcoPath", contractIco).put("contractId", contractId).put("timeLeft", timeLeft);
	}
	/**
	 * Every branch ends in update(), so the boxes reflect the new state even when the start fails.
	 */
	public void availableBoxClick(String id){
		// the box id carries an 8-character prefix before the contract number
		int contractId = Integer.parseInt(id.substring(8));
		OperationResult res; 
		// A finished contract on the building takes precedence. returnResources() is called for the
		// building and the clicked contract is not started.
		if(build.getContractProduced()!=null){
			BBLog.GameLogicDebug(GameLogic.getInstance().returnResources(build).toString());
		}else{
			// On success the payload lists building slots that need transport. For a non-empty
			// list, each slot gets a task for this building and contract, a TransportBatch is
			// built over them and event 1 is dispatched for the main object. For an empty list,
			// startDelivery is tried instead.
			if((res = GameLogic.getInstance().startContract(build, ContractManager.getInstance().getContract(contractId))).getStatus()=="success"){
				ArrayList<BuildingSlot> taskList = (ArrayList<BuildingSlot>) res.getPayload();
				if(taskList.size()>0){
					for(int i=0;i<taskList.size();++i){
						taskList.get(i).occupyWithTask(UserMap.getInstance().getSecondObject(), build, ContractManager.getInstance().getContract(contractId) );
					}
					new TransportBatch(taskList);
					EventDispatcher.getInstance().dispatch(1, UserMap.getInstance().getMainObject());
				}else{
					res = GameLogic.getInstance().startDelivery(build, ContractManager.getInstance().getContract(contractId));
					// A "wrong object state" result means the building is busy, and the message
					// names its active contract; any other result goes to StatusChecker.check.
					if(res.getStatus()=="wrong object state"){
						StatusChecker.showStatus(LocaleManager.localize("busyProduction").replace("@?" , this.build.getActiveContract().name));
					}else{
						StatusChecker.check(res, build.getElement().getSpriteName());
					}
				}
				// Hides after any successful start, whatever startDelivery returned.
				hide();
			}else if(res.getStatus().equals("wrong object state")){
				StatusChecker.showStatus(LocaleManager.localize("busyProduction").replace("@?" , this.build.getActiveContract().name));
			}else{
				StatusChecker.check(res, build.getElement().getSpriteName());
			}
		}
		update();
	}
	/**
	 * Entry point for page callbacks. The superclass handles each call first, then the function
	 * name is matched here; names not listed get no further handling.
	 */
	@Override
	public void call(String function, ArrayList<String> args) {
		super.call(function, args);
		if(function.equals("availableBoxClick")){
			this.availableBoxClick(args.get(0));
		}else if(function.equals("lockedBoxClick")){
			this.lockedBoxClick(args.get(0));
		}else if(function.equals("producingBoxClick")){
			this.producingBoxClick(args.get(0));
		}else if(function.equals("complete")){
			this.completeClick(args.get(0));
		}else if(function.equals("info")){
			BBLog.InterfaceDebug("info "+args.toString());
			// args[0] indexes BuildPlanList's plans, and args[1] equal to "1" selects the primary
			// recipe; any other value selects the secondary one.
			BuildPlan plan = new BuildPlanList(build).getPlans().get(Integer.parseInt(args.get(0)));
			BuildRecipe recipe;
			if(args.get(1).equals("1")){
				recipe = plan.getPrimaryRecipe();
			}else{
				recipe = plan.getSecondaryRecipe();
			}
			ArrayList<CustomWindowButton> buttons =CustomWindowButton.createList(CustomWindowButton.OK("buy"));
			final BuildRecipe ri = recipe;
			// Entry 0 holds an idle producer of the recipe. Entry 1 is filled with the first
			// producer only when no idle one exists. The array is final so the tap handler can
			// read it.
			final PlacedBuilding[] mapObjects = new PlacedBuilding[]{
					recipe.findIdleProducer(),null
			};
			if(mapObjects[0] == null){
				ArrayList<PlacedBuilding> producers = recipe.getProducers();
				if(producers.size()>0)mapObjects[1]=producers.get(0);
			}
			
			BBLog.InterfaceDebug("AW RI: "+ri);
			BBLog.InterfaceDebug("AW MO: "+mapObjects[0]);
			// The "goto" button is added only if a producer exists, and it becomes tap index 1.
			if(mapObjects[0]!=null||mapObjects[1]!=null)buttons.add(CustomWindowButton.DEFAULT(LocaleManager.localize("goto")));
			CustomWindow.create(recipe.getCategory().getName(), LocaleManager.localize("productionPlace").replace("@?",recipe.getResource().getName()),buttons,
					new CustomWindowHandler() {
						@Override
						public void tap(int index) {
							if(index == 0){
								// Opens a sell window for the recipe's category, for getLevel()
								// minus getCycleTime() units. The dialog shows the same two
								// numbers as getCycleTime()/getLevel(); for 4/10 the window offers
								// 6.
								SellWindow.create(new ResourceCount(ri.getCategory(), ri.getLevel()-ri.getCycleTime()), ContractsWindow.this,true);
							}else if(index == 1){
								hide();
								// Prefers the idle producer and reopens this window on it.
								// Otherwise the busy producer is collected from if its contract is
								// finished, or its actions window opens.
								if(mapObjects[0]!=null){
									ContractsWindow.create(mapObjects[0]);
								}else if(mapObjects[1]!=null){
									if(mapObjects[1].getContractProduced()!=null){
										ActionsHandler.collect(mapObjects[1]);
									}else{
										ActionsWindow.create(mapObjects[1].getView());
									}
								}
							}
						}
					}, "../resources/res_"+recipe.getCategory().getId()+".jpg", 0, new PointF(75.f, 75.f),true,0,recipe.getCycleTime()+"/"+recipe.getLevel());
		}else if(function.equals("run")){
			// Starts a contract from a plan box. Unlike availableBoxClick, tasks go to the pending
			// building of the first slot, and an empty task list just hides the window without
			// trying a delivery.
			Contract contract = ContractManager.getInstance().getContract(Integer.parseInt(args.get(0)));
			OperationResult res; 
			res = GameLogic.getInstance().startContract(build, contract);
			if(res.getStatus()=="success"){
				ArrayList<BuildingSlot> taskList = (ArrayList<BuildingSlot>) res.getPayload();
				if(taskList.size()>0){
					PlacedBuilding pb = taskList.get(0).getPendingBuilding();
					for(int i=0;i<taskList.size();++i){
						taskList.get(i).occupyWithTask(UserMap.getInstance().getSecondObject(), pb , contract );
					}
					new TransportBatch(taskList);
					EventDispatcher.getInstance().dispatch(1, UserMap.getInstance().getMainObject());
				}
				hide();
			}else if(res.getStatus().equals("wrong object state")){
				StatusChecker.showStatus(LocaleManager.localize("busyProduction").replace("@?" , this.build.getActiveContract().name));
			}else{
				// The status shown here uses the second map object's sprite, not the bound
				// building's.
				StatusChecker.check(res, UserMap.getInstance().getSecondObject().getElement().getSpriteName());
			}
		}else if(function.equals("money1")){
			// Hides first so the transaction window for that currency is not covered.
			hide();
			TransactionWindow.getInstance().show(MoneyType.MONEY1);
		}else if(function.equals("money2")){
			hide();
			TransactionWindow.getInstance().show(MoneyType.MONEY2);
		}
	}

	/**
	 * True when a full page lies before the current one; false at index 0.
	 */
	@Override
	protected Boolean canSlideLeft() {
		if(currentBoxIndex-step>=0){
			return true;
		}else{
			return false;
		}
	}
	@Override
	protected Boolean canSlideRight() {
		// False until a building is bound and contracts is set.
		if(contracts==null)return false;
		// Compares against the slot count in both layouts. With 8 slots and step 6, index 0 gives
		// 6 < 8, true; index 6 gives 12 < 8, false.
		if(currentBoxIndex+step<contracts.size()){
			return true;
		}else{
			return false;
		}
	}
	public void completeClick(String id){
		int contractId = Integer.parseInt(id.substring(8));
		final Contract contract = ContractManager.getInstance().getContract(contractId);
		// The price shown in MONEY2 is what speedUpObject charges: a factory's build cost, else
		// contract.fastTime. Confirming finishes this building's contract for that price.
		CustomWindow.create(
				LocaleManager.localize("attention"),
				LocaleManager.localize("completeForQuestion").replace("@?", GlobalUtils.moneyDescriber(build.getElement().getConfig().isFactory() ? UserMap.getBuildCost(build) : contract.fastTime, MoneyType.MONEY2) ),
				CustomWindowButton.createList(CustomWindowButton.OK,CustomWindowButton.CANCEL),
				new CustomWindowHandler() {
					@Override
					public void tap(int index) {
						// Only OK (index 0) acts; after the speed-up result is checked, the window
						// hides.
						if(index==0){
							StatusChecker.check(GameLogic.getInstance().speedUpObject(build, 11), build.getElement().getSpriteName());
							hide();
						}
					}

				});
	}
	@Override
	public void dismiss() {
		super.dismiss();
		loadUrl("javascript: $('.contractBoxesContent').html('');");
		if(build!=null&&!UserData.getInstance().isWarehouseHintShown()&&!UserData.getInstance().isTutorActive()&&!build.getElement().getConfig().isDisposal())UserData.getInstance().setWarehouseHintShown(true);

	}
	/**
	 * Builds one page of JSON: TypeWindow, isOfftake, items from currentBoxIndex up to step
	 * entries, both money balances, a tutor flag and, in some cases, warehouseShine. A building
	 * must be bound.
	 */
	protected JSONObject getUpdateScript() throws JSONException{
		if(build.getElement().getConfig().isDisposal()){
			setTitle(LocaleManager.localize("disposal"));
		}else{
			setTitle(LocaleManager.localize("bmProduction"));
		}
		JSONObject info = new JSONObject()
		.put("TypeWindow", type);
		info.put("isOfftake", build.getElement().getConfig().isDisposal());
		if(build!=null){
			JSONArray arr = new JSONArray();
			int contractsSize = contracts.size();
			BBLog.InterfaceDebug("tutorStep "+UserData.getInstance().getTutor());
			if(type==0){
				// Layout 0 walks the slot list and stops at the page end or at the list end,
				// whichever comes first.
				for (int i = currentBoxIndex;i<currentBoxIndex+step && i<contractsSize; i++) {
					ProductionSlot slot = contracts.get(i);
					Contract contract = slot.getContract();
					if(slot.isProducing()){
						// The footer price uses the same rule as completeClick: the build cost for
						// a factory, otherwise contract.fastTime.
						arr.put(addProducingContractBox(contract.name, completeFor.replace("@?", String.valueOf(build.getElement().getConfig().isFactory() ? UserMap.getBuildCost(build) : contract.fastTime)), contract.getImagePath(), contract.id, build.getTimeLeft()));
					}else{
						
						if(slot.isEnabled()){//available
							// A first output with resource id 3 selects the money variant; any
							// other id selects the exp variant.
							if(contract.outputs.get(0).getResource().getId()!=3){
								arr.put(
										addAvailableContractBox(
												GlobalUtils.converttimer(contract.manufactureTime),
												contract.exp,
												contract.outputs.get(0).getResource().getMoney1()*contract.outputs.get(0).getCount(),
												contract.outputs.get(0).getCount(),
												slot.getCost(),
												contract.name,
												contract.getImagePath(),
												contract.id,
												MapResourceManager.getInstance().countResource(contract.outputs.get(0).getResource().getId()),
												contract.outputs.get(0).getResource().getId()==blinkResId
												)
										);
							}else{
								// money is the input's total value and profit is output value
								// minus input value. For example, 5 outputs worth 20 and 4 inputs
								// worth 10 give money 40 and profit 100 - 40 = 60.
								arr.put(
										addAvailableMoneyContractBox(
												GlobalUtils.converttimer(contract.manufactureTime),
												contract.getInputs().get(0).getResource().getMoney1()*contract.getInputs().get(0).getCount(),
												contract.outputs.get(0).getResource().getMoney1()*contract.outputs.get(0).getCount()-contract.getInputs().get(0).getCount()*contract.getInputs().get(0).getResource().getMoney1(),
												contract.outputs.get(0).getCount(),
												slot.getCost(),
												contract.name,
												contract.getImagePath(),
												contract.id,
												contract.outputs.get(0).getResource().getId()==blinkResId
												)
										);							
							}
						}else{
							// Locked boxes follow the same id 3 split, with level requirements
							// added.
							if(contract.outputs.get(0).getResource().getId()!=3){
								arr.put(addLockedContractBox(
										GlobalUtils.converttimer(contract.manufactureTime),
										contract.exp,
										contract.outputs.get(0).getResource().getMoney1()*contract.outputs.get(0).getCount(),
										contract.outputs.get(0).getCount(),
										slot.getCost(),
										contract.name,
										contract.getImagePath(),
										contract.id,
										getMinUserLevel(contract),
										getMinElemLevel(contract),
										MapResourceManager.getInstance().countResource(contract.outputs.get(0).getResource().getId()),
										contract.outputs.get(0).getResource().getId()==blinkResId
										)
										);
							}else{
								arr.put(addLockedMoneyContractBox(
										GlobalUtils.converttimer(contract.manufactureTime),
										contract.getInputs().get(0).getResource().getMoney1()*contract.getInputs().get(0).getCount(),
										contract.outputs.get(0).getResource().getMoney1()*contract.outputs.get(0).getCount()-contract.getInputs().get(0).getCount()*contract.getInputs().get(0).getResource().getMoney1(),
										contract.outputs.get(0).getCount(),
										slot.getCost(),
										contract.name,
										contract.getImagePath(),
										contract.id,
										getMinUserLevel(contract),
										getMinElemLevel(contract),
										contract.outputs.get(0).getResource().getId()==blinkResId)
										);

							}
						}
					}
				}
			}else{
				// Layout 1 pages through BuildPlanList and finds each plan's slot by contract id
				// in a freshly built ProductionQueue.
				JSONObject subInfo;
				ArrayList<BuildPlan> plans =new BuildPlanList(build).getPlans();
				ProductionQueue queue = new ProductionQueue(build);
				String IL = LocaleManager.localize("info");
				String cf = LocaleManager.localize("completeFor");
				for (int i = currentBoxIndex;i<plans.size() && i<currentBoxIndex+step; i++) {
					JSONObject res1;
					JSONObject res2;
					BuildPlan plan =plans.get(i);
					ProductionSlot slot =queue.findSlot(plan.getContract().id);
					subInfo = new JSONObject();

					// If both recipes are the same object, res1 becomes a placeholder of type
					// "cart" and only res2 carries the counts and header.
					if(plan.getPrimaryRecipe()!=plan.getSecondaryRecipe()){
						res1 = new JSONObject().put("ecount",plan.getPrimaryRecipe().getCycleTime()).put("rcount", plan.getPrimaryRecipe().getLevel()).put("header", plan.getPrimaryRecipe().getCategory().getName()).put("resId", plan.getPrimaryRecipe().getCategory().getId());
						res2 = new JSONObject().put("ecount",plan.getSecondaryRecipe().getCycleTime()).put("rcount", plan.getSecondaryRecipe().getLevel()).put("header", plan.getSecondaryRecipe().getCategory().getName()).put("resId", plan.getSecondaryRecipe().getCategory().getId());
					}else{
						res1 = new JSONObject().put("type", "cart");
						res2 = new JSONObject().put("ecount",plan.getSecondaryRecipe().getCycleTime()).put("rcount", plan.getSecondaryRecipe().getLevel()).put("header", plan.getSecondaryRecipe().getCategory().getName()).put("resId", plan.getSecondaryRecipe().getCategory().getId());
					}
					// Producing entries use the same footer price rule as layout 0, and timeLeft
					// comes from the building.
					if(slot.isProducing()){
						subInfo.put("res1",res1)
						.put("res2",res2)
						.put("header", slot.getContract().name)
						.put("footer", cf.replace("@?", String.valueOf(build.getElement().getConfig().isFactory() ? UserMap.getBuildCost(build) : slot.getContract().fastTime)))
						.put("contractIcoPath", slot.getContract().getImagePath())
						.put("contractId", slot.getContract().id)
						.put("timeLeft", build.getTimeLeft())
						.put("index", i)
						.put("infolabel", IL)
						.put("warehouseAmount", MapResourceManager.getInstance().countResource(plan.getContract().outputs.get(0).getResource().getId()))
						.put("contractState", "producing");
					}else{
						if(slot.isEnabled()){//available
							// Same id 3 split as layout 0; the exp branch also sends the stored
							// amount of the output.
							if(plan.getContract().outputs.get(0).getResource().getId()!=3){
							subInfo.put("res1",res1)
							.put("res2",res2)
							.put("time", GlobalUtils.converttimer(plan.getContract().manufactureTime))
							.put("exp", plan.getContract().exp)
							.put("profit", plan.getContract().outputs.get(0).getResource().getMoney1()*plan.getContract().outputs.get(0).getCount())
							.put("amount", plan.getContract().outputs.get(0).getCount())
							.put("header", plan.getContract().name)
							.put("image", plan.getContract().getImagePath())
							.put("buttonlabel", plan.getLabel())
							.put("infolabel", IL)
							.put("contractId", plan.getContract().id)
							.put("index", i)
							.put("blink", plan.getContract().outputs.get(0).getResource().getId()==blinkResId)
							.put("isMoneyIcoShow", slot.getContract().outputs.get(0).getResource().getId()!=3)
							.put("warehouseAmount", MapResourceManager.getInstance().countResource(plan.getContract().outputs.get(0).getResource().getId()))
							.put("contractState", "available");	
							}else{
							subInfo.put("res1",res1)
							.put("res2",res2)
							.put("time", GlobalUtils.converttimer(plan.getContract().manufactureTime))
							.put("money", plan.getContract().getInputs().get(0).getResource().getMoney1()*plan.getContract().getInputs().get(0).getCount())
							.put("profit", plan.getContract().outputs.get(0).getResource().getMoney1()*plan.getContract().outputs.get(0).getCount()-plan.getContract().getInputs().get(0).getCount()*plan.getContract().getInputs().get(0).getResource().getMoney1())
							.put("amount", plan.getContract().outputs.get(0).getCount())
							.put("header", plan.getContract().name)
							.put("image", plan.getContract().getImagePath())
							.put("buttonlabel", plan.getLabel())
							.put("infolabel", IL)
							.put("contractId", plan.getContract().id)
							.put("index", i)
							.put("blink", plan.getContract().outputs.get(0).getResource().getId()==blinkResId)
							.put("isMoneyIcoShow", slot.getContract().outputs.get(0).getResource().getId()!=3)
							.put("contractState", "available");	
							}
						}else{
							// Locked entries take name, time, image and levels from the slot's
							// contract, and counts and blink from the plan's contract.
							if(slot.getContract().outputs.get(0).getResource().getId()!=3){
							subInfo.put("res1",res1)
							.put("res2",res2)
							.put("time", GlobalUtils.converttimer(slot.getContract().manufactureTime))
							.put("exp", slot.getContract().exp)
							.put("profit", slot.getContract().outputs.get(0).getResource().getMoney1()*plan.getContract().outputs.get(0).getCount())
							.put("amount", plan.getContract().outputs.get(0).getCount())
							.put("cost", slot.getCost())
							.put("header", slot.getContract().name)
							.put("contractIcoPath", slot.getContract().getImagePath())
							.put("contractId", slot.getContract().id)
							.put("index", i)
							.put("infolabel", IL)
							.put("ulevel", getMinUserLevel(slot.getContract()))
							.put("blevel", getMinElemLevel(slot.getContract()))
							.put("blink", plan.getContract().outputs.get(0).getResource().getId()==blinkResId)
							.put("warehouseAmount", MapResourceManager.getInstance().countResource(plan.getContract().outputs.get(0).getResource().getId()))
							.put("contractState", "locked");	
							}else{
							subInfo.put("res1",res1)
							.put("res2",res2)
							.put("time", GlobalUtils.converttimer(slot.getContract().manufactureTime))
							.put("money", plan.getContract().getInputs().get(0).getResource().getMoney1()*plan.getContract().getInputs().get(0).getCount())
							.put("profit", plan.getContract().outputs.get(0).getResource().getMoney1()*plan.getContract().outputs.get(0).getCount()-plan.getContract().getInputs().get(0).getCount()*plan.getContract().getInputs().get(0).getResource().getMoney1())
							.put("amount", plan.getContract().outputs.get(0).getCount())
							.put("cost", slot.getCost())
							.put("header", slot.getContract().name)
							.put("contractIcoPath", slot.getContract().getImagePath())
							.put("contractId", slot.getContract().id)
							.put("index", i)
							.put("infolabel", IL)
							.put("ulevel", getMinUserLevel(slot.getContract()))
							.put("blevel", getMinElemLevel(slot.getContract()))
							.put("blink", plan.getContract().outputs.get(0).getResource().getId()==blinkResId)
							.put("contractState", "locked");	
							}
						}
					}
					// Every plan in range adds exactly one entry, whatever its state.
					arr.put(subInfo);
				}
			}
			// Balances are sent with every redraw so the page's money display stays current.
			info.put("items", arr).put("money1", UserData.getInstance().getMoney1())
			.put("money2", UserData.getInstance().getMoney2());
			BBLog.InterfaceDebug("CW: "+info);
			// tutor is true unless getTutor() returns Integer.MAX_VALUE.
			info.put("tutor", (UserData.getInstance().getTutor()!=Integer.MAX_VALUE));
			// warehouseShine is only set under these conditions and is left out of the JSON
			// otherwise.
			if(BigBusinessActivity.getInstance().isLoadComplete()&&!UserData.getInstance().isTutorActive()&&!build.getElement().getConfig().isDisposal())info.put("warehouseShine",(!UserData.getInstance().isWarehouseHintShown()));
			// Reset here so a blink shows only once; the next redraw has no box blinking.
			blinkResId=0;
		}
		return info;
	}
	@Override
	public void hide() {
		super.hide();
		loadUrl("javascript: $('.contractBoxesContent').html('');");
		if(build!=null&&!UserData.getInstance().isWarehouseHintShown()&&!UserData.getInstance().isTutorActive()&&!build.getElement().getConfig().isDisposal())UserData.getInstance().setWarehouseHintShown(true);
	}
	/**
	 * Offers to research a locked contract.
	 */
	public void lockedBoxClick(String id){
		final int contractId = Integer.parseInt(id.substring(8));
		final Contract contract = ContractManager.getInstance().getContract(contractId);
		String mess = LocaleManager.localize("searchContract");
		// replaceFirst takes a regex, so "@[?]" matches a literal "@?". The three markers are
		// filled in order: name, name again, then price followed by the MONEY2 icon.
		mess = mess.replaceFirst("@[?]",contract.name).replaceFirst("@[?]", contract.name).replaceFirst("@[?]", contract.price+"<img src='images/icons/money2.png'/>"); 
		CustomWindow.create(
				LocaleManager.localize("attention"),
				mess,
				CustomWindowButton.createList(CustomWindowButton.OK(LocaleManager.localize("research")),CustomWindowButton.CANCEL),
				new CustomWindowHandler() {
					@Override
					public void tap(int index) {
						if(index==0){
							// On OK, the contract of the matching slot in a fresh queue is bought,
							// and the boxes are redrawn to show its new state.
							final ProductionSlot slot = new ProductionQueue(build).findSlot(contractId);
							StatusChecker.check(GameLogic.getInstance().buyContract(slot.getContract()), null);
							update();
						}
					}

				});

	}

	@Override
	public void update() {
		// If getUpdateScript throws, updateContent is not called and the error is only logged.
		try {
			updateContent(getUpdateScript());
		} catch (Exception e) {
			BBLog.Error(e);
		}
	}
	/**
	 * Returns 0 when the building's current level reaches the contract's factory level, otherwise
	 * that level. Factory level 3 with building level 2 gives 3; with building level 3 it gives 0.
	 */
	private int getMinElemLevel(Contract contract){
		int minLvl = contract.factory.getLevel();
		if(build.getCurrentLevel().getLevel()>=minLvl){
			return 0;
		}else{
			return minLvl;
		}
	}
	/**
	 * Returns the contract's minimum level while the user is below it, otherwise 0. Minimum 5 with
	 * user level 4 gives 5.
	 */
	private int getMinUserLevel(Contract contract){
		if(contract.minLevel>UserData.getInstance().getLevel()){
			return contract.minLevel;
		}else{
			return 0;
		}
	}

	/**
	 * Confirming calls completeDelivery() on this building, and the window is then redrawn.
	 */
	public void producingBoxClick(String id){
		// The raw id is kept and parsed only if the player confirms.
		final String contractId = id;
		CustomWindow.create(
				LocaleManager.localize("attention"),
				LocaleManager.localize("realyStopTheProduction"),
				CustomWindowButton.createList(CustomWindowButton.OK,CustomWindowButton.CANCEL),
				new CustomWindowHandler() {
					@Override
					public void tap(int index) {
						if(index==0){
							int id = Integer.parseInt(contractId.substring(8));
							ProductionSlot slot = new ProductionQueue(build).findSlot(id);
							slot.getContract();
							// Ends the building's current delivery whichever producing box was
							// tapped, then redraws.
							StatusChecker.check(GameLogic.getInstance().completeDelivery(build), build.getElement().getSpriteName());
							update();
						}
					}

				});
	}

	@Override
	protected void slideLeft() {
		// Steps back one page and redraws; at the first page nothing changes.
		if(canSlideLeft()){
			currentBoxIndex-=step;
			update();
		}

	}

	@Override
	protected void slideRight() {
		// Steps forward one page and redraws; at the last page nothing changes.
		if(canSlideRight()){
			currentBoxIndex+=step;
			update();
		}

	}

}
