/*
 * Loads the quest catalogue from raw maps into a table keyed by quest id and answers lookups by id
 * or by group. Each raw quest carries a task list, and each task is typed 1 to 17. A task's need
 * id is resolved through the element, resource, contract, collection or car managers, so those
 * must be created first. Groups are registered in QuestGroupRegistry as quests name them, and a
 * fixed quest and group with id 9999 are added after the loop.
 */
package calmevan.bigbusiness.gamelogic.e.quest;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.model.cars.CarManager;
import calmevan.bigbusiness.gamelogic.e.goods.ContractManager;
import calmevan.bigbusiness.gamelogic.e.goods.Resource;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceManager;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionManager;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.codec.ValueConverter;

public final class QuestManager {

	public static int questCounter = 0;

	private static QuestManager instance = null;
	
	private TreeMap<Integer, Quest> quests = null;

	private QuestManager(ArrayList<Object> questsResult) {
		loadQuests(questsResult);
	}
	
	public static QuestManager create(ArrayList<Object> questsResult) throws GameLogicException {
		if (instance != null) {throw new GameLogicException("Instance of Singleton class is already created");}

		instance = new QuestManager(questsResult);

		return instance;
	}
	
	public static void release() {
		if (instance != null) {
			instance = null;
		}
	}

	public static QuestManager getInstance() {
		return instance;
	}
	
	private void loadQuests(ArrayList<Object> questsResult){

		// Any exception from creating the registry is ignored, so loading continues with whatever
		// registry getInstance then returns.
		try {
			QuestGroupRegistry.create();
		} catch (Exception e) {

		}
		
		quests = new TreeMap<Integer, Quest>();

		HashMap<String, Object> rawQuest;
		ArrayList<Object> rawQuests;
		ArrayList<QuestTask> tasks;
		QuestTask task;
		Quest quest;
		QuestGroup currentGroup;

		// Labelled so that an invalid task type abandons the whole outer loop, not just the
		// current quest.
		questLoop:
		for (int i = 0; i < questsResult.size(); i++) {
			rawQuest = (HashMap<String, Object>)questsResult.get(i);

			rawQuests = (ArrayList<Object>)rawQuest.get("task");

			tasks = new ArrayList<QuestTask>();

			for (int j = 0; j < rawQuests.size(); j++) {
				// Each task is numbered by its position in the quest's task list.
				task = new QuestTask(j);
				
				HashMap<String, Object> rawTask = (HashMap<String, Object>) rawQuests.get(j);
				
				int tmpNeedId = ValueConverter.toInt(rawTask.get("ids"));
				BBLog.GameLogicDebug("tmpNeedId = " + tmpNeedId);
				
				int taskType = ValueConverter.toInt(rawTask.get("type"));
				int taskValue = ValueConverter.toInt(rawTask.get("val"));
				int taskPar = ValueConverter.toInt(rawTask.get("par"));
				
				// A missing or zero par becomes 1, which is the count given to element needs.
				if (taskPar == 0){
					taskPar = 1;
				}
				
				
				// an invalid task type stops loading the remaining quests
				if (taskType <= 0 || taskType > 17){
					BBLog.QuestDebug("error quest task type; questId = " + rawQuest.get("id") + " taskType = " + taskType);
					break questLoop;
				}
				
				task.setType(taskType);				
				task.setCount(taskValue);
				
				// The need id means an element for types 1 and 8, a resource for 2 and 7, a
				// contract for 3, a collection for 6 and a car for 17. Types 4 and 5 ignore it and
				// set order 1 or 2, and the other valid types set only type and count.
				if (taskType == 1 || taskType == 8) {
					task.setNeed(new ElementCount(ElementTable.getInstance().getElement(tmpNeedId), taskPar));

				} else if (taskType == 2 || taskType == 7) {
					task.setResource(ResourceManager.getInstance().getResource(tmpNeedId));

				} else if (taskType == 4){
					task.setOrder(1);
					
				} else if (taskType == 5){
					task.setOrder(2);
					
				} else if (taskType == 3) {
					task.setProduct(ContractManager.getInstance().getContract(tmpNeedId));
					
				} else if (taskType == 6){
					task.setCollection(CollectionManager.getInstance().getCollection(tmpNeedId));
					
				} else if (taskType == 17) {
					task.setCar(CarManager.getInstance().getCar(tmpNeedId));
				}

				tasks.add(task);
			}

			int groupIndex = ValueConverter.toInt(rawQuest.get("pers"));

			// Groups are created on first mention, so a group is registered even when its quest is
			// later dropped for having no tasks; the flag passed is true only for group 10.
			if (QuestGroupRegistry.getInstance().getGroup(groupIndex)==null)
			{
				QuestGroupRegistry.getInstance().getGroups().put(groupIndex,new QuestGroup(groupIndex, groupIndex==10));
			}

			if (tasks.size()>0){
				// The url text gets .png appended to form the image name.
				quest = new Quest(ValueConverter.toInt(rawQuest.get("id")),
						tasks,
						ValueConverter.toBoolean(rawQuest.get("active")),
						ValueConverter.toInt(rawQuest.get("minlev")),
						ValueConverter.toInt(rawQuest.get("maxlev")),
						ValueConverter.toInt(rawQuest.get("qtime")),
						ValueConverter.toInt(rawQuest.get("order")),
						ValueConverter.toText(rawQuest.get("url"))+".png",
						ValueConverter.toInt(rawQuest.get("part"))
						);

				// Quest 63 is loaded but disabled; every other quest starts enabled.
				if (quest.getQuestId() == 63){
					quest.setEnabled(false);
				} else {
					quest.setEnabled(true);
				}

				currentGroup = QuestGroupRegistry.getInstance().getGroup(groupIndex);
				quest.setGroup(currentGroup);
				
				// The giver value is stored as the quest's progress.
				quest.setProgress(ValueConverter.toInt(rawQuest.get("giver")));

				try
				{
					// Seconds become milliseconds by appending three zeros to the text, e.g. "12"
					// becomes 12000. A missing params map or a non-numeric value is logged, and
					// setStartTime is skipped.
					quest.setStartTime(Long.parseLong(ValueConverter.toText(((Map)rawQuest.get("params")).get("timestart_ts"))+"000"));
				} 
				catch (Exception e)
				{
					Log.e("DD","Exception",e);
				}
				
				try
				{
					// Same conversion for the end time, but a failure is dropped without a log.
					quest.setEndTime(Long.parseLong(ValueConverter.toText(((Map)rawQuest.get("params")).get("timefinish_ts"))+"000"));
				}catch (Exception e)
				{

				}
				
				Log.d("DD","Current: "+System.currentTimeMillis()+":"+quest.getStartTime()+":"+quest.getEndTime());

				quest.setElement(ElementTable.getInstance().getElement(ValueConverter.toInt(rawQuest.get("elem"))));

				// A resource reward, with count 1, is attached only when the res id resolves to a
				// loaded resource.
				Resource resource = ResourceManager.getInstance().getResource(ValueConverter.toInt(rawQuest.get("res")));
				if (resource != null)
				{
					quest.setResource(new ResourceCount(resource, 1));
				}

				quest.setRewardGems(ValueConverter.toInt(rawQuest.get("exp")));
				quest.setRewardCoins(ValueConverter.toInt(rawQuest.get("money1")));
				quest.setRewardExp(ValueConverter.toInt(rawQuest.get("money2")));

				// Back-links each task to its quest, which needs the quest built first.
				for (int j=0;j<tasks.size();j++){
					tasks.get(j).setQuest(quest);
					
					if (quest.getQuestId() == 1) {
						BBLog.QuestDebug("tmpQuestId = " + quest.getQuestId());
						BBLog.QuestDebug("tmpNeedId = " + tasks.get(j).getNeed().getElement().getIndex());
					}
					
				}

				// A repeated quest id replaces the earlier quest.
				quests.put(quest.getQuestId(), quest);
			} else {
				BBLog.QuestDebug("empty tasks in questId = " + rawQuest.get("id"));
			}


		}
		
		//add last empty special quest
		QuestGroup finishGroup = new QuestGroup(9999, false);
		// The closing quest has null tasks and zero levels, time and order; its group 9999 is put
		// into the registry directly, replacing any loaded group with that index.
		Quest finishQuest = new Quest(9999, null, true, 0, 0, 0, 0, "", 0);
		finishQuest.setGroup(finishGroup);

		// Stored under id 9999, it replaces any loaded quest with that id.
		quests.put(finishQuest.getQuestId(), finishQuest);
		
		QuestGroupRegistry.getInstance().getGroups().put(9999, finishGroup);
		
		BBLog.QuestDebug("quests" + toString());
	}
	
	/**
	 * Scans every quest, keeps those whose getIndex equals groupId, and returns them sorted by
	 * order; an unknown group gives an empty list.
	 */
	public final ArrayList<Quest> getQuestsByGroup(int groupId) {
		ArrayList<Quest> tmpQuests = new ArrayList<Quest>();
		for (Map.Entry<Integer, Quest> quest:quests.entrySet()){
			if (quest.getValue().getIndex() == groupId) {
				tmpQuests.add(quest.getValue());
			}
		}
		Collections.sort(tmpQuests, new QuestComparator());
		return tmpQuests;

	}

	public final Quest getQuest(int questId)
	{
		return quests.get(questId);
	}

	public final TreeMap<Integer, Quest> getQuests()
	{
		return quests;
	}

	/**
	 * Used by the final load log; each quest is followed by a blank line.
	 */
	@Override
	public final String toString() {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<Integer, Quest> quest:quests.entrySet()){
			text.append(quest.getValue().toString()).append("\n\n");
		}
		
		return text.toString();
	}
}
