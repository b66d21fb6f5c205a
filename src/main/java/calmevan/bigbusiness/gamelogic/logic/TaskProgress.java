/*
 * Holds one quest task's progress: a previous state kept as a baseline and a current state that
 * setState caps at the task count. QuestProgress reads the count field for non-special tasks.
 */
package calmevan.bigbusiness.gamelogic.logic;

import calmevan.bigbusiness.gamelogic.e.quest.QuestTask;

public final class TaskProgress {

	private QuestTask task;
	private int previousState;
	private int state;

	int count = 0;

	/**
	 * The second argument becomes previousState and the third the current state.
	 */
	public TaskProgress(QuestTask task, int state, int currentState) {
		this.previousState = state;
		this.state = currentState;
		this.task  = task;
	}

	public QuestTask getTask() {
		return task;
	}

	void setPreviousState(int state) {
		this.previousState = state;
	}

	public int getPreviousState() {
		return previousState;
	}

	void setState(int state) {
		// With a task count of 5, setState(8) stores 5. Values at or below the count, negatives
		// included, are stored unchanged.
		this.state = state > task.getCount() ? task.getCount() : state;
	}

	public int getState() {
		return state;
	}

	public String toString(){
		return "task = "+ task+" wasState = "+previousState+"\n state = "+state+"\n";
	}

}
