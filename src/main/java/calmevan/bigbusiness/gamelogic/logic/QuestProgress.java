/*
 * Tracks one quest's progress as TaskProgress entries keyed by QuestTask, along with a state code
 * and an end time in game-timer units. The constructor either pairs saved progress with the
 * definition's tasks or builds fresh entries, and it sums the task counts into maxProgress.
 * Current progress is the sum of the task states, each clamped to its task count, and the goal is
 * reached once that sum reaches maxProgress. State Integer.MAX_VALUE means finished and any
 * positive state means started. getChangedTasks compares freshly computed task values with the
 * stored previous states.
 */
package calmevan.bigbusiness.gamelogic.logic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import calmevan.bigbusiness.gamelogic.e.quest.Quest;
import calmevan.bigbusiness.gamelogic.e.quest.QuestTask;

public final class QuestProgress {
	private int questId = 0;
	private Quest definition = null;
	/**
	 * 0 means the quest has no deadline, as isActive and getRemainingTime treat it.
	 */
	private int endTime = 0;
	private HashMap <QuestTask, TaskProgress> taskProgress = new HashMap <QuestTask, TaskProgress>();
	private int state = 0;
	private int maxProgress = 0;

	public QuestProgress(int questId, Quest definition, int endTime, int state, ArrayList<TaskProgress> existingTasks){
		this.questId = questId;
		this.definition = definition;
		this.endTime = endTime;
		this.state = state;

		if (existingTasks != null) {
			// Saved entries are paired with definition tasks by index, and extras on either side
			// are ignored. In that case maxProgress covers only the paired tasks.
			for (int i=0; i<definition.getTasks().size() && i < existingTasks.size(); i++) {
				taskProgress.put(definition.getTasks().get(i), existingTasks.get(i));
				maxProgress += definition.getTasks().get(i).getCount();
			}
		} else if (definition != null && definition.getTasks() != null) {
			for (int i=0; i < definition.getTasks().size(); i++) {
				QuestTask task = definition.getTasks().get(i);
				// A fresh entry stores the computed value as its previous state and starts its
				// current state at 0. maxProgress is still a partial sum at this point, so a type
				// 7 task is capped by the counts of earlier tasks only; the first task is capped
				// at 0.
				taskProgress.put(task, new TaskProgress(task, calculateTaskValue(task), 0));
				maxProgress += task.getCount();
			}
		}


	}

	/**
	 * Special task types 1 and 8 count buildings of the needed element whose level is at least the
	 * needed count: with levels 1, 2 and 4 and a needed count of 2, the result is 2. Type 7 takes
	 * the land's amount of the task resource, capped at maxProgress. Other special types give 0.
	 * Non-special tasks read the entry's count field, or 0 when the task has no entry.
	 */
	public int calculateTaskValue(QuestTask task){
		int amount = 0;
		if(task.isSpecial()) {
			if(task.getType() == 8 || task.getType() == 1){
				ArrayList<PlacedBuilding> bld = UserMap.getInstance().getAllObjectsOfType(task.getNeed().getElement().getIndex());
				for (int i=0; i< bld.size(); i++) {
					if (bld.get(i).getLevelNumber() >= task.getNeed().getCount())
						amount++;
				}
			} else if (task.getType() == 7) {
				amount 	= Math.min(MapResourceManager.getInstance().getAmount(task.getResource().getId(), UserMap.getInstance().getLand().getLandId()).getCount(), maxProgress);
			}
		} else {

			if(taskProgress.containsKey(task))
				amount = taskProgress.get(task).count;
		}



		return amount;
	}
	public void setState(int state) {
		this.state = state;
	}

	void setQuestId(int questId) {
		this.questId = questId;
	}

	public boolean isFinished() {
		return state == Integer.MAX_VALUE;

	}

	/**
	 * Проверка выполнения активности
	 * @return true если выполняется в данный момент
	 */
	public boolean isActive() {
		// Active means not finished and either without a deadline or with the deadline still ahead
		// of the elapsed game time.
		return !this.isFinished()  && (endTime == 0 || endTime > GameTimer.getElapsedTime());
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public boolean isStarted() {
		return state > 0;
	}

	/**
	 * Достигнуто ли необходимое для выполнения состояние
	 * @return true если все на месте
	 */
	public boolean isGoalReached() {
		return getCurrentProgress() >= maxProgress;
	}

	public int getMaxProgress(){
		return maxProgress;
	}

	/**
	 * Summing also rewrites stored data: a state whose absolute value exceeds the task count is
	 * set to that count. With a count of 5, a state of 7 becomes 5, and so does -7.
	 */
	public int getCurrentProgress(){
		int sum = 0;


		for (Map.Entry<QuestTask, TaskProgress> task : taskProgress.entrySet()) {
			if (Math.abs(task.getValue().getState()) > task.getValue().getTask().getCount()) {
				task.getValue().setState(task.getValue().getTask().getCount());
			}
			sum += task.getValue().getState();
		}

		return sum;
	}

	public ArrayList <TaskProgress> getChangedTasks(){
		ArrayList <TaskProgress> changed = new ArrayList <TaskProgress>();
		for (Map.Entry<QuestTask, TaskProgress> task : taskProgress.entrySet()) {
			TaskProgress curTask = task.getValue();
			// A task counts as changed when its freshly calculated value differs from its previous
			// state.
			if(calculateTaskValue(curTask.getTask()) - curTask.getPreviousState() != 0)
				changed .add(task.getValue());
		}

		return changed;
	}
	/**
	 * @return идентификатор активности
	 */
	public int getQuestId() {
		return questId;
	}

	/**
	 * @return активность, по которой осуществляется выполнение
	 */
	public Quest getDefinition() {
		return definition;
	}

	public int getEndTime() {
		return endTime;
	}

	public int getState() {
		return state;
	}

	public ArrayList<TaskProgress> getTasks(){
		ArrayList<TaskProgress> result = new ArrayList <TaskProgress>();
		// Keeps definition order and adds null for a task without an entry.
		for (int i=0; i< definition.getTasks().size(); i++)
			result.add(taskProgress.get(definition.getTasks().get(i)));
		return result;
	}

	public HashMap<QuestTask, TaskProgress> getTaskProgress(){
		return taskProgress;
	}

	/**
	 * Returns 0 before the game timer has started or once the deadline has passed. This includes
	 * endTime 0. Example: endTime 500 and elapsed 320 give 180.
	 */
	public int getRemainingTime() {
		if (GameTimer.getElapsedTime() == 0)
			return 0;
		int timeLeft = endTime - GameTimer.getElapsedTime();
		if (timeLeft > 0)
			return timeLeft;
		else
			return 0;
	}

	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("=============QUEST DATA").append(questId).append("=====================");
		sb.append("quest = ").append(definition.toString()).append("\n");
		sb.append("state = ").append(state).append("\n").append("isActive = ").append(isActive()).append("\n")
		.append("endtime = ").append(endTime).append("\n").append("maxProgres = ").append(maxProgress).append("\n")
		.append("currentProgress = ").append(getCurrentProgress()).append("\n");
		for (Map.Entry<QuestTask, TaskProgress> task : taskProgress.entrySet()) {
			sb.append(task.getValue().toString());
		}

		return sb.toString();
	}
}
