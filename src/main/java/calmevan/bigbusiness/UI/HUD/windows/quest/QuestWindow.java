/*
 * Shows one active quest in a single shared web-view window and turns the page's button presses
 * into game actions. The constructor loads the page. When it finishes loading, the window gets its
 * content and a blank title, is shown and hidden, and the WindowManager step is advanced. create
 * builds the window on first use. Later calls set questId and refresh it through update, which
 * sends the quest's tasks, progress and reward as JSON to the page's update function. The page
 * calls back into call with "go", "skip" or "show_elem", and each looks up the active quest for
 * questId.
 */
package calmevan.bigbusiness.UI.HUD.windows.quest;

import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calmevan.network.server.StatsClient;

import java.util.ArrayList;
import java.util.TreeMap;

import calmevan.bigbusiness.UI.HUD.windows.BasicWindow;
import calmevan.bigbusiness.UI.HUD.windows.Contracts.ContractsWindow;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap.JSInterface;
import calmevan.bigbusiness.UI.HUD.windows.actions.ActionsHandler;
import calmevan.bigbusiness.UI.HUD.windows.actions.ActionsWindow;
import calmevan.bigbusiness.UI.WindowManager;
import calmevan.bigbusiness.UI.standart.Shop.ShopWindow;
import calmevan.bigbusiness.UI.standart.houseInformation.HouseInformationWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.e.goods.Resource;
import calmevan.bigbusiness.gamelogic.e.quest.QuestTask;
import calmevan.bigbusiness.gamelogic.dispatch.QuestDispatcher;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.logic.QuestManager;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.QuestProgress;
import calmevan.bigbusiness.gamelogic.logic.TaskProgress;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.BBLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestWindow extends BasicWindow implements JSInterface{
	/**
	 * Shared window: null until create builds it, and reset by free.
	 */
	static QuestWindow instance;
	
	/**
	 * Key for QuestManager.findActiveQuest in both update and call.
	 */
	int questId;
	
	public QuestWindow()
	{
		// Registered under the name "QuestWindow" so page calls reach call.
		JSInterfaceMap.getInstance().addInterface(this, "QuestWindow");
		Window.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				addContent("Quest/html/QuestWindow.html",
						   "");
				// Placeholder until update sets the quest's real title.
				setTitle("            ");
				show();
				hide();
				
				WindowManager.getInstance().step();
			}
		});
		load();
	}
	
	public static void close()
	{
		if(instance != null) instance.hide();
	}

	/**
	 * Runs on the UI thread because the WebView is created and driven there. Passing -1 to an
	 * existing window shows it again with its current quest and content unchanged.
	 */
	public static void create(final int questId) {
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(instance == null)
				{
					instance = new QuestWindow();
				}
				else if(questId != -1)
				{
					instance.questId = questId;
					instance.update();
				}

				instance.show();
			}
		});
	}
	
	/**
	 * Only drops the reference, so the next create builds and loads a new window.
	 */
	public static void free()
	{
		instance = null;
	}

	@Override
	public void call(String act, ArrayList<String> args) {
		if(act.equals("go"))
		{
			// The quest and diary windows are hidden before the target screen opens.
			hide();
			DiaryWindow.close();
			
			QuestProgress qp = QuestManager.getInstance().findActiveQuest(questId);
			
			// args.get(0) holds the task id and must be numeric, or parseInt throws.
			int taskId = Integer.parseInt(args.get(0));
			
			for(int i = 0; i < qp.getTasks().size(); i++)
			{
				QuestTask qt = qp.getTasks().get(i).getTask();
				
				// Only the task whose id matches acts; the loop still runs over every task.
				if(qt.getTaskId() != taskId) continue;
				
				// Product tasks use the resource of the product's first layer. An idle building
				// already holding a contract of that resource is collected from. Other idle
				// buildings open Contracts with the resource blinking. Busy buildings open their
				// actions. With no building, the shop opens on the resource's first producer.
				if(qt.getResource() != null || qt.getProduct() != null)
				{
					Resource res;
					if(qt.getResource() != null)
					{
						res = qt.getResource();
					}
					else
					{
						res = qt.getProduct().outputs.get(0).getResource();
					}
                    PlacedBuilding pb = UserMap.getInstance().findFirstObject(res);

                    if(pb != null)
                    {
                        if(!pb.isConstructing() && !pb.isUpgrading() && !pb.isProducing())
                        {
                            // The resources are compared by reference, so both sides must be the
                            // same Resource object.
                            if(pb.getContractProduced() != null && pb.getContractProduced().outputs.get(0).getResource() == res)
                            {
                                ActionsHandler.collect(pb);
                            }
                            else
                            {
                                ContractsWindow.setBlink(res);
                                ContractsWindow.create(pb);
                            }
                        }
                        else
                        {
                            ActionsWindow.create(pb.getView());
                        }
                    }
					else
					{
						ShopWindow.getInstance().blinkElem(Resource.getProducersOf(res).get(0));
						ShopWindow.getInstance().show();
					}
				}
				else if(qt.getNeed() != null)
				{
					// For a need task, getCount is compared with building levels, so it acts as
					// the required level.
					ArrayList<PlacedBuilding> from = UserMap.getInstance().getObjectsOfType(qt.getNeed().getElement().getIndex());

                    // Set when a building that still needs work is found. If it stays false, the
                    // shop opens instead.
                    Boolean done = false;
                    for(int j = 0; j < from.size(); j++)
                    {
                        PlacedBuilding elem = from.get(j);
                        // first building that is under construction or has not reached the required level yet
                        if(elem.isConstructing() || !(elem.getCurrentLevel().getLevelNumber() >= qt.getNeed().getCount() && (!elem.isUpgrading() || elem.getCurrentLevel().getLevelNumber() > qt.getNeed().getCount())))
                        {
                            // Example with a required level of 3: level 2 is picked; level 3 that
                            // is upgrading is picked; level 3 that is idle is skipped; level 4
                            // that is upgrading is skipped.
                            done = true;

                            // A finished contract is collected first, then the building's actions
                            // open.
                            if(elem.getContractProduced() != null)
                            {
                                ActionsHandler.collect(elem);
                            }

                            ActionsWindow.create(elem.getView());
                            break;
                        }
                    }
					
					if(!done)
					{
						ShopWindow.getInstance().blinkElem(qt.getNeed().getElement());
						ShopWindow.getInstance().show();
					}
				}
				else
				{
					// For types 14 and 15, a network-type value of 0 returns from call at once.
					// Otherwise these types, like any type not listed, do nothing here.
					if(qt.getType() == 14)
					{
						if(BigBusinessActivity.getInstance().getNetworkTypeChecked() == 0) return;
					}
					else if(qt.getType() == 15)
					{
						if(BigBusinessActivity.getInstance().getNetworkTypeChecked() == 0) return;
					}
					else if(qt.getType() == 13)
					{
						StatsClient.openMarketPage();
						// The Handler is bound to the calling thread's Looper; onMarket runs 1000
						// ms after the market page opens.
						new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                QuestManager.getInstance().onMarket();
                            }
                        },1000);
					}
				}
			}
		}
		
		if(act.equals("skip"))
		{
			// The state is set before it is read back for the database update, so the stored row
			// holds Integer.MAX_VALUE.
			QuestManager.getInstance().findActiveQuest(questId).setState(Integer.MAX_VALUE);
			
			TreeMap<String, Object> updatemap = new TreeMap<String, Object>();
			updatemap.put("state", QuestManager.getInstance().findActiveQuest(questId).getState());
			DB.getInstance().getTableQuests().update(QuestManager.getInstance().findActiveQuest(questId).getQuestId(),updatemap);

			// Event 5 is dispatched only after the database write. Then the window is dismissed.
			QuestDispatcher.getInstance().dispatch(5, QuestManager.getInstance().findActiveQuest(questId));

			dismiss();
		}
		
		if(act.equals("show_elem"))
		{
			QuestProgress qp = QuestManager.getInstance().findActiveQuest(questId);
			
			// The info window's callback closes the quest window; nothing happens when the quest
			// has no element.
			if(qp.getDefinition().getElement() != null)
			{
				HouseInformationWindow
				.getInstance()
				.show(qp.getDefinition().getElement(), new Runnable() {
					
					@Override
					public void run() {
						QuestWindow.close();
					}
				}, true);
			}
		}
		
	}	
	
	/**
	 * Builds the whole page model in one try. Any exception is logged and the page receives an
	 * empty object instead.
	 */
	public void update()
	{
        JSONObject object;
		try
		{
			JSONArray tasks = new JSONArray();
			
			QuestProgress qp = QuestManager.getInstance().findActiveQuest(questId);

			for(int i = 0; i < qp.getTasks().size(); i++)
			{
				TaskProgress tp = qp.getTasks().get(i);
				QuestTask qt = tp.getTask();
				JSONObject json = new JSONObject()
										.put("id",		qt.getTaskId())
										.put("title",	"")
										.put("button",	qt.getCount() <= tp.getState() ? "" : qt.getHint())
										.put("text",	qt.getDescription())
										.put("req",		qt.getCount())
										.put("ex",		tp.getState())
										.put("type",	qt.getType())
										;
				
				// At most one id key is added, checked in the order resource, product, need,
				// collection. A product uses its first output's resource.
				if(qt.getResource() != null)
                {
					json.put("resId",	qt.getResource().getId());
                }
                else if(qt.getProduct() != null)
                {
                    json.put("resId", qt.getProduct().outputs.get(0).getResource().getId());
                }
                else if(qt.getNeed() != null)
                {
					json.put("elemId",	qt.getNeed().getElement().getIndex());
                }
                else if(qt.getCollection() != null)
                {
                    json.put("colId",   qt.getCollection().getItems().get(0).getId());
                }

				// Only quests 41 and 64 carry a skip label.
				if(questId == 41 || questId == 64 )
				{
					json.put("skip",	LocaleManager.localize("skip"));
				}
				
				tasks.put(json);
			}
			
			object = new JSONObject()
								.put("id",		questId)
								.put("progress", Math.round(qp.getCurrentProgress() / (float)qp.getMaxProgress() * 100f))
								.put("text",	qp.getDefinition().getDescription())
								.put("tasks",	tasks)
								.put("tutor",	UserData.getInstance().getTutor() == Integer.MAX_VALUE ? false : true)
								.put("image",	qp.getDefinition().getImageName())
								.put("speaker", qp.getDefinition().getProgress());
			
			// Reward type 0 is a resource, 1 an element, and 2 exp plus both currencies. A
			// resource reward wins when more than one is set.
			if(qp.getDefinition().getResource() != null)
			{
				object.put("reward",
						new JSONObject()
									.put("type",    0)
					                .put("resId",	qp.getDefinition().getResource().getResource().getId())
					                .put("resName",	qp.getDefinition().getResource().getResource().getName())
					                );
			}
			else if(qp.getDefinition().getElement() != null)
			{
				object.put("reward",
						new JSONObject()
									.put("type",    1)
									.put("elemId",	qp.getDefinition().getElement().getIndex())
									.put("elemName",	qp.getDefinition().getElement().getName()));
			}
			else
			{
				object.put("reward", new JSONObject()
				.put("type",    2)
				.put("exp", qp.getDefinition().getRewardExp())
				.put("money1", qp.getDefinition().getRewardCoins())
				.put("money2", qp.getDefinition().getRewardGems())
				.put("text", LocaleManager.localize("MoneyAndExp")));
			}
			
			setTitle(qp.getDefinition().getTitle());
		}
		catch (Exception e)
		{
			BBLog.Error(e);
            object = new JSONObject();
		}

		BBLog.InterfaceDebug("QW: "+object.toString());
		// The JSON text is inlined as the argument of the page's update function.
		Window.loadUrl("javascript: update(" + object.toString() + ");");
	}

}
