/*
 * Tracks the player's quests by quest group in three maps: progress records in play, finished
 * quest definitions, and catalogue quests still on offer. initialize() fills these maps from the
 * quests table and the quest catalogue, deletes rows that are neither active nor finished, sorts
 * the offered lists, and registers a repeating GameTimer callback. The game event methods raise or
 * reset task counters on active quests and then call checkAllQuests when something matched.
 * checkAllQuests recomputes task values, writes them back inside one database transaction,
 * completes or fails quests, grants rewards and calls generateQuests to turn offered quests into
 * new rows. The shared instance exists only between initialize() and destroy(); getInstance
 * returns null outside that span.
 */
package calmevan.bigbusiness.gamelogic.logic;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import com.calmevan.network.levels.AchievementManager;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.dispatch.QuestDispatcher;
import calmevan.bigbusiness.gamelogic.dispatch.TutorialNotifier;
import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;
import calmevan.bigbusiness.gamelogic.model.cars.Car;
import calmevan.bigbusiness.gamelogic.economy.collection.Collection;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.Resource;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceManager;
import calmevan.bigbusiness.gamelogic.e.quest.ElementCount;
import calmevan.bigbusiness.gamelogic.e.quest.Quest;
import calmevan.bigbusiness.gamelogic.e.quest.QuestGroup;
import calmevan.bigbusiness.gamelogic.e.quest.QuestGroupRegistry;
import calmevan.bigbusiness.gamelogic.e.quest.QuestTask;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.gamelogic.logic.db.DBTableQuests;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.isoandengine.utils.timer.TimerItem;

/**
 * The constructor is private, so initialize() is the only way to create the shared instance, and
 * every other member works on that one object's maps.
 */
final public class QuestManager
{
	/**
	 * Stays null until initialize() runs and returns to null after destroy(). Callers of
	 * getInstance must handle null in those periods.
	 */
	static QuestManager instance = null;

	// квесты, которые находятся в процессе выполнения
	private HashMap<QuestGroup, ArrayList<QuestProgress>> activeQuests = null;

	// завершенные квесты
	private HashMap<QuestGroup, ArrayList<Quest>> finishedQuests = null;

	// доступные квесты, для взятия
	private HashMap<QuestGroup, ArrayList<Quest>> availableQuests = null;
	
	// хэндл для запуска периодических действий
	private TimerItem	timerHandle = null;

	// таймер для запуска проверки
	private QuestCheckHandler timerCallback = null;
	
	// активный квест с ограничением по времени
	QuestProgress timedQuest = null;
	
	/**
	 * initialize() uses this comparator to order every group's offered list. The constructor
	 * passes the manager itself to it.
	 */
	private Comparator<Quest> questOrder = new PriorityComparator(this);
	
	/**
	 * The timer is scheduled here, before initialize() has created the maps, so the callback is
	 * registered while the three maps are still null.
	 */
	private QuestManager()
	{
		timerCallback = new QuestCheckHandler(this);
		timerHandle = GameTimer.getTimer().scheduleInfinite(timerCallback, 5000);
	}
	
	/**
	 * Does nothing when no instance exists. Clearing instance lets a later initialize() pass its
	 * already-created check and build a fresh manager.
	 */
	public static void destroy()
	{
		if (instance != null) {
			if (instance.timerHandle != null) {
				GameTimer.getTimer().cancelTimer(instance.timerHandle);
			}
			instance = null;
		}
	}	

	// Заполнить шаблон случайного квеста 9999 одной задачей
	private static void createRandomQuest(final int needId, final int questTaskType, final int needCount)
	{
		// Only the need id, task type and count come from the caller. The rewards written below
		// are fixed at 10 gems and 1000 coins, whatever values the caller computed.
		BBLog.QuestDebug("setParametersToRandomQuest needId = " + needId +
				"; questTaskType = " + questTaskType + "; needCount = " + needCount);
		
		// Quest 9999 is one shared definition from the quest catalogue (e.quest.QuestManager), and this method overwrites its
		// tasks and rewards in place. At any moment that definition describes only the random task
		// written most recently, so every reader of quest 9999 sees those parameters.
		Quest quest = calmevan.bigbusiness.gamelogic.e.quest.QuestManager.getInstance().getQuest(9999);
		// A new list replaces whatever tasks quest 9999 held before, so after this call it has
		// exactly one task, with task id 0.
		ArrayList<QuestTask> tasks = new ArrayList<QuestTask>();
		QuestTask task = new QuestTask(0);
		task.setQuest(quest);
		
		// Type 1 reads needId as an element index from ElementTable and wraps it with needCount in
		// an ElementCount. Every other type reads needId as a resource id from ResourceManager.
		if (questTaskType == 1) {
			task.setNeed(new ElementCount(ElementTable.getInstance().getElement(needId), needCount));
		} else {
			task.setResource(ResourceManager.getInstance().getResource(needId));
		}
		
		task.setType(questTaskType);
		task.setCount(needCount);
		tasks.add(task);
		
		quest.setRewardGems(10);
		quest.setRewardCoins(1000);
		quest.setTasks(tasks);
	}
	
	/** генерация следующего квеста */
	private void generateQuests(QuestGroup group)
	{
		// These three locals hold the need id and the computed rewards of a random quest, and they
		// stay inside this method.
		int needElementOrResourceId = 0;
		int reward_exp = 0;
		int reward_money1 = 0;
		ArrayList<Quest> list = availableQuests.get(group);
		// Returns early when the group has nothing on offer. Group 9999 is the exception because
		// its single quest is rebuilt from random content each time, so it continues even when its
		// offered list is empty.
		if ((list == null || list.size() <= 0) && group.getGroupId() != 9999) {
			return;
		}
		
		ArrayList<Quest> questsToAdd = null;
		// One of three ways is chosen: an active group takes one random quest from its offered
		// list, group 9999 rebuilds and reuses its shared quest, and any other group takes the run
		// of quests at the head of its sorted list.
		if (group.isActive()) {
			BBLog.QuestDebug("Choose random quest");
			questsToAdd = new ArrayList<Quest>();
			// round(random * (size - 1)) gives an index from 0 to size-1. With size 3, values
			// below 0.5 give 0, values from 0.5 to below 1.5 give 1, and the rest give 2, so the
			// first and last entries come up half as often as the middle one.
			Quest quest = list.get((int)Math.round(Math.random()*(list.size()-1)));
			// The pick is kept only when its difficulty is at most the player's level and the
			// current time lies inside the start/end window. A bound of 0 means no limit on that
			// side, and when the pick fails nothing is added this round.
			if (quest.getDifficulty() <= UserData.getInstance().getLevel()) {
				Long time = System.currentTimeMillis();
				if ((time > quest.getStartTime() || quest.getStartTime() == 0)
						&& (time < quest.getEndTime()  || quest.getEndTime() == 0))
				{
					questsToAdd.add(quest);
				}
			}
		} else {
			if (group.getGroupId() == 9999) {
				BBLog.QuestDebug("Get next random Quest");
				questsToAdd = new ArrayList<Quest>();
				
				Element buildingForQuest = null;
				Resource resourceForQuest = null;

				// получить случайное здание или ресурс
				if (Math.random() >= 0.5) {
					// A building is chosen about half the time and a resource otherwise. When
					// pickRandomElem finds nothing, no task is written on this call.
					buildingForQuest = pickRandomElem();
					if (buildingForQuest != null) {
						needElementOrResourceId = buildingForQuest.getIndex();
						// Example: a building with exp 100 and money1 500 gives reward_exp 80 and
						// reward_money1 150.
						reward_exp = Math.round(0.8f*buildingForQuest.getConfig().getExp());
						reward_money1 = Math.round(0.3f*buildingForQuest.getConfig().getMoney1());
						int questTaskType = 1;
						// Building tasks always ask for a count of 1.
						createRandomQuest(needElementOrResourceId, questTaskType, 1);
					}
				} else {
					ArrayList<Resource> resources = ResourceManager.getInstance().getAvailableResources(UserData.getInstance().getLevel());
					BBLog.QuestDebug("available resource for random quest = " +  resources.size());

					if (resources.size() > 0) {
						// The same rounded index formula is used as for the quest pick, so the
						// ends of the resource list come up less often than the middle.
						resourceForQuest = resources.get((int)Math.round(Math.random()*(resources.size()-1)));
					}

					if (resourceForQuest != null) {
						BBLog.QuestDebug("need resource for random quest = " + resourceForQuest.getName());
						// Gives 1, 2 or 3. Random values below 0.25 give 1, values from 0.25 to
						// below 0.75 give 2, and the rest give 3.
						int needCount = (int)Math.round(1 + Math.random()*2);
						Contract contract = resourceForQuest.findContract();
						int questTaskType = 2;
						needElementOrResourceId = resourceForQuest.getId();
						reward_exp = Math.round(resourceForQuest.getExp()*0.8f*needCount);
						// Example: a contract with money1 200 and needCount 3 gives 200 * (0.3 +
						// 0.3) = 120.
						reward_money1 = Math.round(contract.money1*(0.3f + 0.1f*needCount));
						createRandomQuest(needElementOrResourceId, questTaskType, needCount);
					}
				}
				
				// The shared quest 9999 is read back after the rewrite above. When neither branch
				// wrote a task, it still carries the task from its previous rewrite.
				questsToAdd = new ArrayList<Quest>();
				Quest quest = calmevan.bigbusiness.gamelogic.e.quest.QuestManager.getInstance().getQuest(9999);
				if (quest.getDifficulty() <= UserData.getInstance().getLevel()) {
					Long time = System.currentTimeMillis();
					if ((time > quest.getStartTime() || quest.getStartTime() == 0)
							&& (time < quest.getEndTime() || quest.getEndTime() == 0))
					{
						questsToAdd.add(quest);
					}
				}
			} else {
				BBLog.QuestDebug("Get next Quest");
				questsToAdd = new ArrayList<Quest>();
				// Collects the leading quests whose order equals that of the first entry. With
				// orders 1, 1, 2 the first two are candidates and the loop stops at the third.
				for(int i = 0; i < list.size(); i++) {
					if (list.size() <= i || list.get(i).getOrder() != list.get(0).getOrder())
						break;
					
					Quest quest = list.get(i);
					if (quest.getDifficulty() <= UserData.getInstance().getLevel()) {
						Long time = System.currentTimeMillis();
						if ((time > quest.getStartTime() || quest.getStartTime() == 0)
								&& (time < quest.getEndTime()  || quest.getEndTime() == 0))
						{
							questsToAdd.add(quest);
						}
					}
				}
			}
		}
		
		// Each chosen quest becomes one new progress record and one inserted table row.
		if (questsToAdd != null && questsToAdd.size() > 0) {
			for (int i = 0; i < questsToAdd.size(); i++) {
				Quest quest = questsToAdd.get(i);

				BBLog.QuestDebug("NEXT_QUEST \n" + quest.toString());
				// Starts with id 0, state 0, end time 0 and no task list. The definition is
				// fetched from the catalogue by id, so the reference comparison in isActive
				// matches it.
				QuestProgress newQuest = new QuestProgress(0,
						calmevan.bigbusiness.gamelogic.e.quest.QuestManager.getInstance().getQuest(quest.getQuestId()), 0, 0, null);
	
				// создание записи в бд
				TreeMap<String,Object> newQestMap = new TreeMap<String,Object>();				
				newQestMap.put("questid", quest.getQuestId());
				newQestMap.put("state", 0);
				// Only quest 9999 stores its task and reward values in its row, because its shared
				// definition is rewritten. On load, initialize() passes these columns back to
				// createRandomQuest to rebuild it.
				if (quest.getQuestId() == 9999) {
					newQestMap.put("quest_prize_exp", quest.getRewardExp());
					newQestMap.put("quest_prize_money1", quest.getRewardCoins());
					
					// пока предпологаем что 9999 квест будет имеет 1 таск и он будет уровня 0
					if (quest.getTasks().get(0).getType() == 1) {
						// Type 1 tasks store the element id, and other types store the
						// resource id. createRandomQuest reads it back the same way on load.
						newQestMap.put("quest_need_id_0", quest.getTasks().get(0).getNeed().getElement().getIndex());
					} else {
						newQestMap.put("quest_need_id_0", quest.getTasks().get(0).getResource().getId());
					}
					// Always written as 0. initialize() reads it back into needLevel.
					newQestMap.put("quest_param_0", 0);
					newQestMap.put("quest_type_0", quest.getTasks().get(0).getType());
					newQestMap.put("quest_value_0", quest.getTasks().get(0).getCount());
				}

				// insert returns the stored row, and its "id" becomes the progress record's key
				// for every later update and delete.
				final int questId = (Integer)DB.getInstance().getTableQuests().insert(newQestMap).get("id");
				newQuest.setQuestId(questId);
	
				// Moves the quest from offered to active within its group.
				activeQuests.get(quest.getGroup()).add(newQuest);
				if (availableQuests.get(quest.getGroup()).contains(quest)) {
					availableQuests.get(quest.getGroup()).remove(quest);
				}

				BBLog.QuestDebug("-->NEW QUEST \n" + newQuest.toString());

				// по времени
				if (quest.getTime() > 0) {
					// A quest with a time limit becomes the tracked timed quest and replaces any
					// earlier one.
					timedQuest = newQuest;
				}

				QuestDispatcher.getInstance();
				// Listeners are told about each new quest with event code 4.
				QuestDispatcher.dispatch(4, newQuest);
			}
		}

	}

	// singleton storage
	static public void initialize() throws GameLogicException
	{
		// A second call fails until destroy() has cleared the instance.
		if (instance != null) {
			throw new GameLogicException("Instance of Singleton class is already created");
		}
		// The constructor registers the timer here, before the maps below exist.
		instance = new QuestManager();		
		Quest quest = null;

		// Every row of the quests table, keyed by row id.
		TreeMap<Integer,TreeMap<String,Object> > selRes = DB.getInstance().getTableQuests().selectAll();
		
		// квесты, которые находятся в процессе выполнения
		instance.activeQuests = new HashMap<QuestGroup, ArrayList<QuestProgress>>();

		// завершенные квесты
		instance.finishedQuests = new HashMap<QuestGroup, ArrayList<Quest>>();

		// доступные квесты, для взятия
		instance.availableQuests = new HashMap<QuestGroup, ArrayList<Quest>>();

		// Every registered group gets three empty lists first, so lookups for known groups never
		// return null. The containsKey branches below cover groups that are missing from the
		// registry.
		for (Map.Entry<Integer, QuestGroup> entry : QuestGroupRegistry.getInstance().getGroups().entrySet()) {
			instance.activeQuests.put(entry.getValue(), new ArrayList<QuestProgress>());
			instance.finishedQuests.put(entry.getValue(), new ArrayList<Quest>());
			instance.availableQuests.put(entry.getValue(), new ArrayList<Quest>());
		}
		
		ArrayList<Integer> deletedIdList = new ArrayList<Integer>();
		BBLog.QuestDebug("QUESTS IN DB size = " + selRes.size() + "\n");
		
		for (Map.Entry<Integer, TreeMap<String,Object> > entry : selRes.entrySet()) {
			// The row's questid picks the catalogue definition that this progress record refers
			// to.
			quest = calmevan.bigbusiness.gamelogic.e.quest.QuestManager.getInstance().getQuest((Integer)entry.getValue().get("questid"));
			try {
				// The shared definition is rebuilt from the row before its tasks are read, so the
				// task progress below matches the stored need. When several 9999 rows exist, each
				// rebuild overwrites the one before.
				if (quest.getGroup().getGroupId() == 9999) {
					int needId = (Integer)entry.getValue().get("quest_need_id_0");
					int questTaskType = (Integer)entry.getValue().get("quest_type_0");
					int needCount = (Integer)entry.getValue().get("quest_value_0");
					int needLevel = (Integer)entry.getValue().get("quest_param_0");
					int reward_exp = (Integer)entry.getValue().get("quest_prize_exp");
					// The stored need level and rewards are read into locals, and only the need
					// id, type and count reach createRandomQuest.
					int reward_money1 = (Integer)entry.getValue().get("quest_prize_money1");
					
					createRandomQuest(needId, questTaskType, needCount);
				}
				ArrayList<TaskProgress> taskProgress = new ArrayList<TaskProgress>();
				// One TaskProgress per task, by list index i, taking its was-state and state from
				// the columns that DBTableQuests names for that index.
				for (int i = 0; i < quest.getTasks().size(); i++) {
					taskProgress.add(new TaskProgress(quest.getTasks().get(i),
							(Integer)entry.getValue().get(DBTableQuests.getWasStateFieldById(i)),
							(Integer)entry.getValue().get(DBTableQuests.getStateFieldById(i))));
				}
				
				// The row key becomes the progress id, and the endtime and state columns seed the
				// record.
				QuestProgress activeQuest = new QuestProgress(entry.getKey(),
						quest,
						(Integer)entry.getValue().get("endtime"),
						(Integer)entry.getValue().get("state"),
						taskProgress);

				BBLog.QuestDebug(activeQuest.toString());

				// Active rows whose definition is disabled are skipped and stay in the table.
				// Finished rows add their definition to the finished list, and any other state
				// queues the row for deletion.
				if (activeQuest.isActive()) {
					if (quest != null && quest.isEnabled() == false) {
						continue;
					}
					if (instance.activeQuests.containsKey(activeQuest.getDefinition().getGroup())) {
						instance.activeQuests.get(activeQuest.getDefinition().getGroup()).add(activeQuest);
					} else {
						ArrayList<QuestProgress> list = new ArrayList<QuestProgress>();
						list.add(activeQuest);
						instance.activeQuests.put(activeQuest.getDefinition().getGroup(), list);
					}
					// по времени
					if (quest.getTime() > 0) {
						instance.timedQuest = activeQuest;
					}
				} else if (activeQuest.isFinished()) {
						
					if (!instance.finishedQuests.containsKey(activeQuest.getDefinition().getGroup())) {
						instance.finishedQuests.put(activeQuest.getDefinition().getGroup(), new ArrayList<Quest>());						
					}
					instance.finishedQuests.get(activeQuest.getDefinition().getGroup()).add(activeQuest.getDefinition());
				} else {
					deletedIdList.add(entry.getKey());
				}
			} catch (Exception e) {
				// Any failure on a row, such as a missing column or an unknown quest id, is logged
				// and the row skipped. It is not added to the delete list.
				Log.d("DD", "error", e);
			}
		}

		if (deletedIdList.size() > 0) {
			BBLog.GameLogicDebug("MUST BE DELETED size = " + deletedIdList.size());

			// All deletes share one transaction. A delete that returns false is only logged, while
			// an exception skips setTransactionSuccessful, so endTransaction rolls back every
			// delete in the batch.
			DB.getInstance().getWritableDatabase().beginTransaction();
			try {
				for (int i = 0; i < deletedIdList.size(); i++) {
					if (!DB.getInstance().getTableQuests().delete(deletedIdList.get(i))) {
						BBLog.QuestDebug("can't delete questid = " + deletedIdList.get(i));
					}
				}
				DB.getInstance().getWritableDatabase().setTransactionSuccessful();
			} catch (Exception e) {
				BBLog.Error("delete unuseful quest", e);
			} finally {
				DB.getInstance().getWritableDatabase().endTransaction();
			}

		}


		// цикл по имеющимся квестам, которые не связаны с активными и завершенными
		for (Map.Entry<Integer, Quest> entry : calmevan.bigbusiness.gamelogic.e.quest.QuestManager.getInstance().getQuests().entrySet()) {
			// A catalogue quest is offered when it is enabled and neither active nor finished.
			if (!instance.isActive(entry.getValue()) && !instance.isFinished(entry.getValue())
					&& entry.getValue().isEnabled()) {
				// Creates a list for groups that were not in the registry when the maps were set
				// up.
				if (!instance.availableQuests.containsKey(entry.getValue().getGroup())) {
					instance.availableQuests.put(entry.getValue().getGroup(), new ArrayList<Quest>());
				}
				instance.availableQuests.get(entry.getValue().getGroup()).add(entry.getValue());
			}
		}
		
		// упорядочиваем квесты в каждой группе
		for (Map.Entry<QuestGroup, ArrayList<Quest>> entry : instance.availableQuests.entrySet()) {
			// generateQuests depends on this order when it takes the head of each non-active
			// group's list.
			Collections.sort(entry.getValue(), instance.questOrder);
		}
		
		// Logs the id and order of each offered quest in group 1.
		for (int i = 0; i < instance.availableQuests.get(QuestGroupRegistry.getInstance().getGroup(1)).size(); i++) {
			BBLog.QuestDebug("quest id = " + 
					instance.availableQuests.get(QuestGroupRegistry.getInstance().getGroup(1)).get(i).getQuestId() 
					+ " order = " + instance.availableQuests.get(QuestGroupRegistry.getInstance().getGroup(1)).get(i).getOrder());
		}

		BBLog.QuestDebug(instance.toString());

		// PeriodicCheckStarter is posted to the UI thread as the last step of setup.
		BigBusinessActivity.getInstance().runOnUiThread(new PeriodicCheckStarter());
	}

	public static QuestManager getInstance()
	{
		// Returns null before initialize() and after destroy().
		return instance;
	}

	// выбор случайного элемента для случайного квеста, предпочтительно того, которого нет на карте
	private static Element pickRandomElem()
	{
		// Category 5 is requested when population plus 10 reaches total capacity, and 0 otherwise.
		// Example: population 95 and capacity 100 give 105 >= 100, so category 5.
		int i = 0;
		UserMap.getInstance().getPopulationManager();
		int category = UserData.getInstance().getPopulation() + 10 >= UserMap.getInstance().getPopulationManager().getTotalCapacity() ? 5 : 0;
		ArrayList<Element> elements = ElementTable.getInstance().getElementsForLevel(UserData.getInstance().getLevel(), category);
		ArrayList<Element> notOnMapElems = new ArrayList<Element>();
		BBLog.QuestDebug("available elems for random quest = " + elements.size());
		if (elements.size() > 0) {
			for (; i < elements.size(); i++) {
				// Elements with no placed objects on the map are preferred. When every element is
				// already placed, the pick falls back to the full list.
				if (UserMap.getInstance().getObjectsOfType(elements.get(i).getIndex()).size() == 0) {
					notOnMapElems.add(elements.get(i));
				}
			}
			BBLog.QuestDebug("notOnMapElems = " + notOnMapElems.size());
			Element elem;
			if (notOnMapElems.size() > 0) {
				elem = notOnMapElems.get((int)Math.round(Math.random()*(notOnMapElems.size()-1)));
			} else {
				elem = elements.get((int)Math.round(Math.random()*(elements.size()-1)));
			}
			BBLog.QuestDebug("need elem for random quest = " + elem.getGroup());
			return elem;
		}
		// Returns null when the level and category yield no elements.
		return null;
	}

	// Проверка всех активных квестов
	final OperationResult checkAllQuests()
	{
		// The order of work is: generate quests for empty groups, recompute and store each started
		// quest's tasks, collect completions and failures, then apply them after the scan so the
		// lists are not changed while they are being iterated.
		OperationResult ret;

		// Checks run only when getFriendSession() returns null. Otherwise the call reports success
		// without touching any quest.
		if (BigBusinessActivity.getInstance().getFriendSession() == null) {

			BBLog.QuestDebug("-->QUEST-CHECK");
			DB.getInstance().getWritableDatabase().beginTransaction();

			ArrayList<QuestProgress> completedQuests = new ArrayList<QuestProgress>();
			ArrayList<QuestProgress> failedQuests = new ArrayList<QuestProgress>();

			try {
				for (Map.Entry<QuestGroup, ArrayList<QuestProgress>> entryQuestByGroup: activeQuests.entrySet()) {
					// An empty group is filled before its list is scanned. The new quests are not
					// started yet, so the check below skips them in this pass.
					if (entryQuestByGroup.getValue().size() == 0) {
						generateQuests(entryQuestByGroup.getKey());
					}
					for (int m = 0; m < entryQuestByGroup.getValue().size(); m++) {
						QuestProgress activeQuest = entryQuestByGroup.getValue().get(m);
						if (!activeQuest.isStarted()) {
							continue;
						}

						// Type 16 tasks are set to their target count on every check of a started
						// quest, after the changed-task list has been taken.
						ArrayList<TaskProgress> defferentTasks = activeQuest.getChangedTasks();
						for (Map.Entry<QuestTask, TaskProgress> taskEntry: activeQuest.getTaskProgress().entrySet()) {
							if (taskEntry.getKey().getType() == 16) {
								taskEntry.getValue().setState(taskEntry.getKey().getCount());								
							}
						}
						BBLog.QuestDebug("defferentTasks = " + defferentTasks.size());

						if (defferentTasks.size() > 0) {

							TreeMap<String,Object> tasksMap = new TreeMap<String,Object>();
							int wasState = 0;
							int state = 0;
							for (int i = 0; i < defferentTasks.size(); i++) {
								// wasState is the freshly computed value. Only growth over
								// previousState is added to state. Example: previous 2, computed
								// 5, state 1 gives state 4 and previous 5, while a drop leaves
								// state alone but lowers previous, so later regrowth counts again.
								wasState = activeQuest.calculateTaskValue(defferentTasks.get(i).getTask());
								state = defferentTasks.get(i).getState();
								if (wasState - defferentTasks.get(i).getPreviousState() > 0) {
									state += wasState - defferentTasks.get(i).getPreviousState();
								}
								BBLog.QuestDebug("new wasState " + wasState);
								BBLog.QuestDebug("new state " + state);
								defferentTasks.get(i).setPreviousState(wasState);
								defferentTasks.get(i).setState(state);
								// Columns are named by the task's id.
								tasksMap.put(DBTableQuests.getWasStateFieldById(defferentTasks.get(i).getTask().getTaskId()),
										wasState);
								tasksMap.put(DBTableQuests.getStateFieldById(defferentTasks.get(i).getTask().getTaskId()),
										state);
							}

							BBLog.QuestDebug("-->QUEST-CHECKER:> Change progress for quest \n" + activeQuest.getDefinition().getQuestId());
							BBLog.QuestDebug("currentProgress" + activeQuest.getCurrentProgress());
							BBLog.QuestDebug("maxProgressProgress" + activeQuest.getMaxProgress());
							if (activeQuest.isGoalReached()) {
								BBLog.QuestDebug("-->QUEST-CHECKER:> Quest finished \n" + activeQuest.getDefinition().getQuestId());
								// Integer.MAX_VALUE marks the record finished in memory and in the
								// row. It stays in its active list until the completed-quest loop
								// below removes it.
								activeQuest.setState(Integer.MAX_VALUE);
								tasksMap.put("state", activeQuest.getState());
								
								completedQuests.add(activeQuest);
								if (!finishedQuests.containsKey(entryQuestByGroup.getKey())) {
									finishedQuests.put(entryQuestByGroup.getKey(), new ArrayList<Quest>());
								}
								finishedQuests.get(entryQuestByGroup.getKey()).add(activeQuest.getDefinition());
								
								if (activeQuest.getDefinition().getTime() > 0) {
									timedQuest = null;
								}

								QuestDispatcher.getInstance();
								QuestDispatcher.dispatch(3, activeQuest);
							} else {
								// An unfinished quest's state holds its current progress, and
								// listeners get event code 2.
								activeQuest.setState(activeQuest.getCurrentProgress());
								QuestDispatcher.getInstance();
								QuestDispatcher.dispatch(2, activeQuest);
							}

							// One update per changed quest carries all of its changed columns
							// together.
							DB.getInstance().getTableQuests().update(activeQuest.getQuestId(), tasksMap);
						}
						
						// по времени
						if (activeQuest.getEndTime() > 0
								&& activeQuest.getRemainingTime() == 0) {
							failedQuests.add(activeQuest);
							timedQuest = null;
							QuestDispatcher.getInstance();
							QuestDispatcher.dispatch(3, activeQuest);
						}
					}
				}

				// квесты, по которым получен результат в рамках последней транзакции
				for (int m = 0; m < completedQuests.size(); m++) {
					// убираем из списка активных квестов
					ArrayList<QuestProgress> groupQuests = activeQuests.get(completedQuests.get(m).getDefinition().getGroup());
					// The completed record leaves its group's list, and a new quest is generated
					// only when that leaves the group empty.
					if (groupQuests.contains(completedQuests.get(m))) {
						groupQuests.remove(completedQuests.get(m));
					}
					// генерируем следующий квест 
					if (groupQuests.size() == 0) {
						generateQuests(completedQuests.get(m).getDefinition().getGroup());
					}

					Quest quest =  completedQuests.get(m).getDefinition();
					// награда за квест
					if (quest.getElement() != null) {
						UserMap.getInstance().addToStore(quest.getElement());
					}
					if (quest.getRewardExp() != 0) {
						UserData.getInstance().addExp(quest.getRewardExp());
					}
					if (quest.getRewardCoins() > 0) {
						UserData.getInstance().spendMoney1(quest.getRewardCoins());
					}
					if (quest.getRewardGems() > 0) {
						UserData.getInstance().spendMoney2(quest.getRewardGems());
					}
					UserData.getInstance().save();

					// если получен кусок земли, то добавляем его на карту
					if (quest.getResource() != null) {
						MapResourceManager.getInstance();
						MapResourceManager.addResource(quest.getResource(), 
								UserMap.getInstance().getLand());
					}

					// Achievement 29 advances by 1 for each completed quest.
					AchievementManager.addProgress(29, 1);
				}

				// Each failed quest's row is deleted and its record removed from every group list
				// that holds it. The next quest for its group is then generated whether or not the
				// group still has other quests.
				for (int m = 0; m < failedQuests.size(); m++) {
					// убираем из списка активных квестов
					for (Map.Entry<QuestGroup, ArrayList<QuestProgress>> entryMain : activeQuests.entrySet()) {
						for (int i = 0; i < entryMain.getValue().size(); i++) {
							if (entryMain.getValue().contains(failedQuests.get(m))) {
								DB.getInstance().getTableQuests().delete(failedQuests.get(m).getQuestId());
								entryMain.getValue().remove(failedQuests.get(m));
							}
						}
					}
					// генерируем следующий квест
					generateQuests(failedQuests.get(m).getDefinition().getGroup());
				}

				// Commits all updates, inserts and deletes made in this pass. The tutorial is
				// notified only when at least one quest completed.
				DB.getInstance().getWritableDatabase().setTransactionSuccessful();
				if (completedQuests.size() > 0) {
					TutorialNotifier.getInstance().notifyStep(1, null);
				}
				ret = new OperationResult("success", null);
			} catch (Exception e) {
				BBLog.Error("checkAllQuests error", e);
				ret = new OperationResult("sql error", e);
			} finally {
				// The transaction always ends here. finishCompletedQuests then runs even after a
				// failed pass, and its own exceptions are logged rather than passed on.
				DB.getInstance().getWritableDatabase().endTransaction();
				
				try {
					finishCompletedQuests();
				} catch (Exception e) {
					Log.e("DD", "Exception", e);
				}
			}
		} else {
			ret = new OperationResult("success", null);
		}

		return ret;
	}
	
	/**
	 * Catches started quests whose goal is reached but whose state was not yet set to finished.
	 * Each one gets a separate update outside any transaction and event code 3, and it stays in
	 * its group's active list.
	 */
	private void finishCompletedQuests()
	{
		for (Map.Entry<QuestGroup, ArrayList<QuestProgress>> entryQuestByGroup: activeQuests.entrySet()) {
		
			for(QuestProgress questProgress: entryQuestByGroup.getValue()) {
				if (!questProgress.isStarted() || questProgress.isFinished() || !questProgress.isGoalReached()) {
					continue;
				}
				questProgress.setState(Integer.MAX_VALUE);
				TreeMap<String,Object> taskMap = new TreeMap<String,Object>();
				taskMap.put("state", questProgress.getState());
				DB.getInstance().getTableQuests().update(questProgress.getQuestId(), taskMap);
				QuestDispatcher.getInstance();
				QuestDispatcher.dispatch(3, questProgress);
			}
		}
	}

	// взятие квеста
	public final OperationResult takeQuest(QuestProgress questToTake)
	{
		// Only a quest that is not yet started can be taken, and taking it sets its state to 1.
		if (!questToTake.isStarted()) {
			// event start
			questToTake.setState(1);

			
			DB.getInstance().getWritableDatabase().beginTransaction();
			try {

				TreeMap<String,Object> taskMap = new TreeMap<String,Object>();
				taskMap.put("state", questToTake.getState());
				int dest = 0;
				// Untimed quests keep an end time of 0. Example: a limit of 600 with elapsed time
				// 1000 gives 1600.
				if (questToTake.getDefinition().getTime() > 0) {
					dest = questToTake.getDefinition().getTime() + GameTimer.getElapsedTime();
				}
				questToTake.setEndTime(dest);
				for (Map.Entry<QuestTask, TaskProgress> entryTaskProgress : questToTake.getTaskProgress().entrySet()) {
					// Most tasks take the current computed value as their baseline, so only
					// progress made after taking counts. Type 8 tasks and type 1 tasks whose
					// element is buildable and not count-existing start from 0, so what already
					// exists counts toward them.
					if (entryTaskProgress.getKey().getType() != 8 &&
							(entryTaskProgress.getKey().getType() != 1 
							|| entryTaskProgress.getValue().getTask().getNeed().getElement().getConfig().isCountExisting()
							|| !entryTaskProgress.getValue().getTask().getNeed().getElement().getConfig().isBuildable()))
					{
						entryTaskProgress.getValue().setPreviousState(questToTake.calculateTaskValue(entryTaskProgress.getKey()));
					} else {
						entryTaskProgress.getValue().setPreviousState(0);
					}
					taskMap.put(DBTableQuests.getWasStateFieldById(entryTaskProgress.getKey().getTaskId()), entryTaskProgress.getValue().getPreviousState());
				}
				taskMap.put("endtime", dest);
	
				// State, end time and every task's was-state are written in one update.
				DB.getInstance().getTableQuests().update(questToTake.getQuestId(), taskMap);

				DB.getInstance().getWritableDatabase().setTransactionSuccessful();

				BBLog.QuestDebug("TAKE QUEST \n" + questToTake.toString());
				QuestDispatcher.getInstance();
				QuestDispatcher.dispatch(1, questToTake);
			} catch (Exception e) {
				BBLog.Error("takeQuest", e);
			} finally {
				DB.getInstance().getWritableDatabase().endTransaction();
			}
			
			// After the commit, type 10, 11 and 9 tasks are seeded from the current money and
			// population through the change handlers, each of which may run its own check before
			// the final checkAllQuests.
			for (Map.Entry<QuestTask, TaskProgress> entryTaskProgress : questToTake.getTaskProgress().entrySet()) {
				if (entryTaskProgress.getValue().getTask().getType() == 10) {
					onChangeMoney1();
				} else if (entryTaskProgress.getValue().getTask().getType() == 11) {
					onChangeMoney2();
				} else if (entryTaskProgress.getValue().getTask().getType() == 9) {
					onChangePopulation();
				}
			}

			checkAllQuests();

			return new OperationResult("success", null);
		}
		// An already-started quest is left untouched, and this error result is returned.
		return new OperationResult("quest state error", null);
	}

	// событие спасения
	public final void onRescue(int resourceId)
	{
		// Started quests with a task whose getOrder() equals resourceId count one rescue. Only the
		// first matching task per quest is touched, and changed is set even when the counter was
		// already at its target.
		BBLog.QuestDebug("-->onRescue");

		boolean changed = false;

		for(Map.Entry<QuestGroup, ArrayList<QuestProgress> > entryMain : activeQuests.entrySet()) {
			for (int m = 0; m < entryMain.getValue().size(); m++) {
				if (entryMain.getValue() != null
						&& entryMain.getValue().get(m) != null
						&&
						entryMain.getValue().get(m).isStarted()) {
					for (Map.Entry<QuestTask, TaskProgress> task : entryMain.getValue().get(m).getTaskProgress().entrySet()) {
						if (task.getKey().getOrder() == resourceId) {

							// The raw counter grows only while the task's target is above its
							// stored state, and checkAllQuests turns that counter into state.
							if (task.getKey().getCount() > task.getValue().getState()) {
								task.getValue().count++;
							}

							BBLog.QuestDebug("-->RESCUE WHAT NEEDED" + entryMain.getValue().get(m).getDefinition().getQuestId() + "\n resId = " + resourceId);

							changed = true;
							break;
						}
					}
				}
			}
		}

		if (changed) {
			checkAllQuests();
		}
	}

	// событие покупки автомобиля
	public final void onBuyCar(Car car)
	{
		// A task matches only when it references the very same Car object.
		BBLog.QuestDebug("-->onBuyCar");

		boolean changed = false;

		for(Map.Entry<QuestGroup, ArrayList<QuestProgress> > entryMain : activeQuests.entrySet()) {
			for (int m = 0; m < entryMain.getValue().size(); m++) {
				if (entryMain.getValue() != null
						&& entryMain.getValue().get(m) != null
						&&
						entryMain.getValue().get(m).isStarted()) {
					for (Map.Entry<QuestTask, TaskProgress> task : entryMain.getValue().get(m).getTaskProgress().entrySet()) {
						if (task.getKey().getCar() == car) {

							if (task.getKey().getCount() > task.getValue().getState()) {
								task.getValue().count++;
							}

							BBLog.QuestDebug("-->BUY CAR" + entryMain.getValue().get(m).getDefinition().getQuestId() + "\n carId = " + car.getTypeId());

							changed = true;
							break;
						}
					}
				}
			}
		}

		if (changed) {
			checkAllQuests();
		}
	}

	// событие смены коллекции
	public final void onChangeCollection(Collection vaule)
	{
		// Collections are matched by reference, and each matching quest advances by one per call.
		BBLog.QuestDebug("-->onChangeCollection");

		boolean changed = false;

		for(Map.Entry<QuestGroup, ArrayList<QuestProgress> > entryMain : activeQuests.entrySet()) {
			for (int m = 0; m < entryMain.getValue().size(); m++) {
				if (entryMain.getValue() != null
						&& entryMain.getValue().get(m) != null
						&&
						entryMain.getValue().get(m).isStarted()) {
					for (Map.Entry<QuestTask, TaskProgress> task : entryMain.getValue().get(m).getTaskProgress().entrySet()) {
						if (task.getKey().getCollection() == vaule) {

							if (task.getKey().getCount() > task.getValue().getState()) {
								task.getValue().count++;
							}

							BBLog.QuestDebug("-->CHANGE NEED COLLECTION" + entryMain.getValue().get(m).getDefinition().getQuestId() + "\n collectionId = " + vaule.getId());

							changed = true;
							break;
						}
					}
				}
			}
		}

		if (changed) {
			checkAllQuests();
		}
	}

	// start order 
	public final void onRunContract(Contract vaule) {

		// A started task counts the contract when its product is the same Contract object, and
		// only one task per quest is advanced.
		BBLog.QuestDebug("-->onRunContract");

		boolean changed = false;

		for(Map.Entry<QuestGroup, ArrayList<QuestProgress> > entryMain : activeQuests.entrySet()) {
			for (int m = 0; m < entryMain.getValue().size(); m++) {
				if (entryMain.getValue() != null
						&& entryMain.getValue().get(m) != null
						&&
						entryMain.getValue().get(m).isStarted()) {
					for (Map.Entry<QuestTask, TaskProgress> task : entryMain.getValue().get(m).getTaskProgress().entrySet()) {
						if (task.getKey().getProduct() == vaule) {

							if (task.getKey().getCount() > task.getValue().getState()) {
								task.getValue().count++;
							}

							BBLog.QuestDebug("-->RUN NEED CONTRACT" + entryMain.getValue().get(m).getDefinition().getQuestId() + "\n contrId = " + vaule.id);

							changed = true;
							break;
						}
					}
				}
			}
		}

		if (changed) {
			checkAllQuests();
		}
	}

	// Событие перемещения ресурса
	public final void onMoveResource(ResourceCount vaule) {
		// Tasks match when they reference the same Resource object as the moved ResourceCount.
		BBLog.QuestDebug("-->onMoveResource");

		boolean changed = false;

		for(Map.Entry<QuestGroup, ArrayList<QuestProgress> > entryMain : activeQuests.entrySet()) {
			for (int i = 0; i < entryMain.getValue().size(); i++) {
				if (entryMain.getValue() != null
						&&
						entryMain.getValue().get(i).isStarted()) {
					for (Map.Entry<QuestTask, TaskProgress> task : entryMain.getValue().get(i).getTaskProgress().entrySet()) {
						if (task.getKey().getResource() == vaule.getResource()) {

							if (task.getKey().getCount() > task.getValue().getState()) {
								task.getValue().count++;
							}

							BBLog.QuestDebug("-->MOVE NEED RESOURCE. for questId = " + entryMain.getValue().get(i).getDefinition().getQuestId() + "\n" +
									" resId = " + vaule.getResource().toString());

							changed = true;
							break;
						}
					}
				}
			}
		}

		if (changed) {
			checkAllQuests();
		}
	}

	// Событие удаления объекта с карты
	public final void onRemoveMapObject(PlacedBuilding vaule) {
		// Lowers the baseline of tasks needing the removed element by one, in started and
		// unstarted quests alike. Example: baseline 4, then a removal gives baseline 3, and with 3
		// objects left no progress is lost, while rebuilding to 4 adds one to state.
		BBLog.QuestDebug("-->onRemoveMapObject");

		boolean changed = false;

		for (Map.Entry<QuestGroup, ArrayList<QuestProgress> > entryMain : activeQuests.entrySet()) {
			for (int i = 0; i < entryMain.getValue().size(); i++) {
				if (entryMain.getValue() != null) {
					for (Map.Entry<QuestTask, TaskProgress> task : entryMain.getValue().get(i).getTaskProgress().entrySet()) {
						if (task.getKey().getNeed() != null) {
							if (task.getKey().getNeed().getElement() == vaule.getElement()) {
								
								task.getValue().setPreviousState(task.getValue().getPreviousState() - 1);
								BBLog.QuestDebug("-->REMOVE NEED ELEM. for questId = " + entryMain.getValue().get(i).getDefinition().getQuestId() + "\n" +
										" elemId = " + vaule.getElement().getGroup());

								changed = true;
								break;
							}
						}
					}
				}
			}
		}

		if (changed) {
			checkAllQuests();
		}

	}

	/**
	 * Returns false when the quest's group has no finished list.
	 */
	public final boolean isFinished(Quest quest)
	{
		boolean ret = false;
		ArrayList<Quest> list = finishedQuests.get(quest.getGroup());
		if (list != null) {
			ret = list.contains(quest);
		}
		return ret;
	}

	public final HashMap<QuestGroup, ArrayList<Quest>> getAvailableQuests()
	{
		return availableQuests;
	}
	
	/**
	 * Searches all groups by catalogue quest id and returns the first match, or null when no
	 * active record has that id.
	 */
	public final QuestProgress findActiveQuest(int questId)
	{

		for(Map.Entry<QuestGroup, ArrayList<QuestProgress> > entryMain : activeQuests.entrySet()) {
			for (int i = 0; i < entryMain.getValue().size(); i++) {
				if (entryMain.getValue() != null && entryMain.getValue().get(i).getDefinition().getQuestId() == questId) {
					return entryMain.getValue().get(i);
				}
			}
		}

		return null;
	}
	
	/**
	 * True for any record in the group's active list, started or not. isInProgress below also
	 * requires it to be started.
	 */
	public final boolean isActive(Quest quest)
	{
		boolean ret = false;
		ArrayList<QuestProgress> list = activeQuests.get(quest.getGroup());
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// The comparison is by reference, so it holds only for the same definition object
				// taken from the quest catalogue (e.quest.QuestManager).
				if (list.get(i).getDefinition() == quest) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Uses the same reference comparison as isActive.
	 */
	public final boolean isInProgress(Quest quest)
	{
		boolean ret = false;
		ArrayList<QuestProgress> list = activeQuests.get(quest.getGroup());
		
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getDefinition() == quest && list.get(i).isStarted()) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	// событие строительства объекта на карте
	public final void onBuiltMapObject() 
	{
		// Building changes no counter here. The check itself recomputes task values from the map.
		BBLog.QuestDebug("-->onBuiltMapObject");
		checkAllQuests();
	}

	// событие открытие магазина
	public final void onMarket()
	{
		// Opening the market advances type 13 tasks by one, up to their target.
		BBLog.QuestDebug("-->onMarket");

		boolean changed = false;

		for(Map.Entry<QuestGroup, ArrayList<QuestProgress> > groupEntry : activeQuests.entrySet()) {
			for (int i = 0; i < groupEntry.getValue().size(); i++) {
				if (groupEntry.getValue() != null
						&& groupEntry.getValue().get(i) != null
						&&
						groupEntry.getValue().get(i).isStarted()) {
					for (Map.Entry<QuestTask, TaskProgress> taskProgresssEntry : groupEntry.getValue().get(i).getTaskProgress().entrySet()) {
						if (taskProgresssEntry.getKey().getType() == 13) {

							if (taskProgresssEntry.getKey().getCount() > taskProgresssEntry.getValue().getState()) {
								taskProgresssEntry.getValue().count++;
							}

							BBLog.QuestDebug("-->MARKET" + groupEntry.getValue().get(i).getDefinition().getQuestId());
							changed = true;
							break;
						}
					}
				}
			}
		}

		if (changed) {
			checkAllQuests();
		}
	}

		public final void onRegionBuy()
		{
			// Type 16 tasks get a counter of exactly 1 while below target, so several region
			// purchases still count once.
			BBLog.QuestDebug("-->onRegionBuy");
	
			boolean changed = false;
	
			for(Map.Entry<QuestGroup, ArrayList<QuestProgress> > groupEntry : activeQuests.entrySet()) {
				for (int i = 0; i < groupEntry.getValue().size(); i++) {
					if (groupEntry.getValue() != null
							&&
							groupEntry.getValue().get(i).isStarted()) {
						for (Map.Entry<QuestTask, TaskProgress> task : groupEntry.getValue().get(i).getTaskProgress().entrySet()) {
							if (task.getKey().getType() == 16) {

								BBLog.QuestDebug("buy region for quest");
								if (task.getKey().getCount() > task.getValue().getState()) {
									task.getValue().count = 1;
								}
								changed = true;
								break;
							}
						}
					}
				}
			}
	
			if (changed) {
				checkAllQuests();
			}
		}

	// событие изменения числа жителей
	public final void onChangePopulation()
	{
		// Type 9 tasks hold the absolute population, not an increment.
		BBLog.QuestDebug("-->onChangePopulation");

		boolean changed = false;

		for(Map.Entry<QuestGroup, ArrayList<QuestProgress> > groupEntry : activeQuests.entrySet()) {
			for (int i = 0; i < groupEntry.getValue().size(); i++) {
				if (groupEntry.getValue() != null
						&&
						groupEntry.getValue().get(i).isStarted()) {
					for (Map.Entry<QuestTask, TaskProgress> task : groupEntry.getValue().get(i).getTaskProgress().entrySet()) {
						if (task.getKey().getType() == 9) {

							BBLog.QuestDebug("population changed for quest");
							task.getValue().count = UserData.getInstance().getPopulation();
							changed = true;
							break;
						}
					}
				}
			}
		}

		if (changed) {
			checkAllQuests();
		}
	}
	
	// изменение количества деняг money1
	public final void onChangeMoney1() 
	{
		// Type 10 tasks hold the player's current money1 total.
		BBLog.QuestDebug("-->onChangeMoney1");

		boolean changed = false;
		for(Map.Entry<QuestGroup, ArrayList<QuestProgress> > groupEntry : activeQuests.entrySet()) {
			for (int i = 0; i < groupEntry.getValue().size(); i++) {
				if (groupEntry.getValue() != null
						&&
						groupEntry.getValue().get(i).isStarted()) {
					for (Map.Entry<QuestTask, TaskProgress> task : groupEntry.getValue().get(i).getTaskProgress().entrySet()) {
						if (task.getKey().getType() == 10) {

							BBLog.QuestDebug("money1 changed for quest");
							task.getValue().count = UserData.getInstance().getMoney1();
							changed = true;
							break;
						}
					}
				}
			}
		}

		if (changed) {
			checkAllQuests();
		}
	}
	
	// изменение количества деняг money2
	public final void onChangeMoney2() 
	{
		// Type 11 tasks hold the player's current money2 total.
		BBLog.QuestDebug("-->onChangeMoney2");

		boolean changed = false;
		for(Map.Entry<QuestGroup, ArrayList<QuestProgress> > groupEntry : activeQuests.entrySet()) {
			for (int i = 0; i < groupEntry.getValue().size(); i++) {
				if (groupEntry.getValue() != null
						&&
						groupEntry.getValue().get(i).isStarted()) {
					for (Map.Entry<QuestTask, TaskProgress> task : groupEntry.getValue().get(i).getTaskProgress().entrySet()) {
						if (task.getKey().getType() == 11) {

							BBLog.QuestDebug("money2 changed for quest");
							task.getValue().count = UserData.getInstance().getMoney2();
							changed = true;
							break;
						}
					}
				}
			}
		}

		if (changed) {
			checkAllQuests();
		}
	}

	/**
	 * Returns the map itself, so callers that change it change the manager's state.
	 */
	public final HashMap<QuestGroup, ArrayList<QuestProgress>> getActiveQuests()
	{
		return activeQuests;
	}

	@Override
	public final String toString()
	{
		// Lists finished and offered quests only; active progress records are left out.
		StringBuilder sb = new StringBuilder();
		sb.append("FINISHED QUESTS = \n");
		for (Map.Entry<QuestGroup, ArrayList<Quest>> entry : finishedQuests.entrySet()) {
			for (int i = 0; i < entry.getValue().size(); i++) {
				sb.append(entry.getValue().get(i).toString() + "\n");
			}
		}

		sb.append("AVAILABLE QUESTS = \n");
		for (Map.Entry<QuestGroup, ArrayList<Quest>> entry : availableQuests.entrySet()) {
			for (int i = 0; i < entry.getValue().size(); i++) {
				sb.append(entry.getValue().get(i).toString() + "\n");
			}
		}
		
		return sb.toString();
	}
}
