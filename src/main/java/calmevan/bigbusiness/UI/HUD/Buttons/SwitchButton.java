/*
 * A Button that steps through a fixed list of images and, optionally, a list of tasks, advancing
 * on each click before running the task for the new position. The image and task indexes wrap
 * independently, each by its own count, and setState sets both to a given index on the UI thread.
 */
package calmevan.bigbusiness.UI.HUD.Buttons;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.sound.SoundEffect;
import calmevan.bigbusiness.sound.SoundManager;

public class SwitchButton extends Button {
	
	boolean isSwitchStateByClick = true;

	int[] resourceIDs;

	int currentTaskState;

	Runnable[] setOfTasks;

	private int imageStates;
	private int tasksStates;
	int currentImageState;
	

	/**
	 * At least one resource ID is needed, and the first is the initial image; no tasks exist until
	 * addSetOfTasks supplies them.
	 */
	public SwitchButton(ViewGroup parent, Point size, int... resourceIDs) {
		super(resourceIDs[0], parent, size, null);
		this.resourceIDs = resourceIDs;
		imageStates = resourceIDs.length;
		currentImageState = 0;
		tasksStates = 0;
		currentTaskState = 0;
	}

	public SwitchButton(ViewGroup parent, int... resourceIDs) {
		super(resourceIDs[0], parent, null);
		this.resourceIDs = resourceIDs;
		imageStates = resourceIDs.length;
		currentImageState = 0;
		tasksStates = 0;
		currentTaskState = 0;
	}
	
	public SwitchButton(int... resourceIDs){
		super(resourceIDs[0], null);
		this.resourceIDs = resourceIDs;
		imageStates = resourceIDs.length;
		currentImageState = 0;
		tasksStates = 0;
		currentTaskState = 0;
	}

	private void clearTasks() {
		if ((setOfTasks != null) && (setOfTasks.length > 0)) {
			for (int i = 0; i < setOfTasks.length; i++) {
				setOfTasks[i] = null;
			}
		}
		setOfTasks = null;
		tasksStates = 0;
		currentTaskState = 0;
	}

	final void runTask() {
		// Does nothing until addSetOfTasks supplies tasks; null entries are skipped.
		if (tasksStates != 0) {
			if (setOfTasks[currentTaskState] != null) {
				setOfTasks[currentTaskState].run();
			}
		}
	};

	public void addSetOfTasks(Runnable... setOfTasks) {
		clearTasks();
		this.setOfTasks = setOfTasks;
		this.tasksStates = this.setOfTasks.length;
	}

	public int getCurrentImageState() {
		return currentImageState;
	}

	public void setState(final int state) {
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				currentImageState = state;
				buttonImage = resourceIDs[currentImageState];
				// With a single task the task index stays 0, so that task runs in every state.
				if (setOfTasks.length > 1) {
					currentTaskState = state;
				}
				setImage();
				invalidate();
				
			}
		});
	}
	
	public void setSwitchStateByClick(boolean isSwitchStateByClick) {
		this.isSwitchStateByClick = isSwitchStateByClick;
	}

	public void switchStates() {
		// Example: with three images and two tasks, clicks move the image 0, 1, 2, 0 while the
		// task moves 0, 1, 0, 1.
		if (currentImageState + 1 < imageStates) {
			currentImageState++;
		} else {
			currentImageState = 0;
		}
		if (currentTaskState + 1 < tasksStates) {
			currentTaskState++;
		} else {
			currentTaskState = 0;
		}
		buttonImage = resourceIDs[currentImageState];
		setImage();
	}

	@Override
	protected void taskInitialize() {
		// Replaces Button's listener, so a switch button neither runs onClickTask nor calls
		// changeExpandButton; switching first means the task that runs is the one for the new
		// state.
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.loadSound(SoundEffect.CLICK);
				if (isSwitchStateByClick) switchStates();
				runTask();
			}
		});
	}
}
