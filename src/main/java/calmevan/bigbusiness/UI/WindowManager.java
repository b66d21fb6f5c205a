/*
 * Has two jobs. First, it runs queued window-showing runnables one at a time on the UI thread. add
 * starts a runnable only when the queue was empty, and showNext must be called when the current
 * one is done so that the head is dropped and the next one runs. Second, it pre-creates fourteen
 * window types, one per step() call, and getState reports that progress as a fraction. Both jobs
 * use the single shared instance.
 */
package calmevan.bigbusiness.UI;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.HUD.windows.Bank.BankWindow;
import calmevan.bigbusiness.UI.HUD.windows.BasicWindow;
import calmevan.bigbusiness.UI.HUD.windows.Contracts.ContractsWindow;
import calmevan.bigbusiness.UI.HUD.windows.HouseUpgrade.HouseUpgrade;
import calmevan.bigbusiness.UI.HUD.windows.LevelUp.LevelUpWindow;
import calmevan.bigbusiness.UI.HUD.windows.Shop.HouseInfoWindow;
import calmevan.bigbusiness.UI.HUD.windows.actions.ActionsWindow;
import calmevan.bigbusiness.UI.HUD.windows.actions.SpeedUpWindow;
import calmevan.bigbusiness.UI.HUD.windows.administration.AdministrationWindow;
import calmevan.bigbusiness.UI.HUD.windows.collections.CollectionsWindow;
import calmevan.bigbusiness.UI.HUD.windows.garage.GarageWindow;
import calmevan.bigbusiness.UI.HUD.windows.quest.CongratulationWindow;
import calmevan.bigbusiness.UI.HUD.windows.quest.DiaryWindow;
import calmevan.bigbusiness.UI.HUD.windows.quest.QuestWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.e.quest.Quest;
import calmevan.bigbusiness.utils.BBLog;

public class WindowManager {

	private static WindowManager instance = new WindowManager();

	/**
	 * The head is the runnable currently running. It stays in the list until showNext removes it,
	 * which is how add knows whether to wait.
	 */
	ArrayList<Runnable> queue = new ArrayList<Runnable>();

	private int currentStep = 0;

	private int currentContentStep = 0;

	static public WindowManager getInstance() {
		return WindowManager.instance;
	}

	private final int totalSteps = 14;
	
	/**
	 * Example: add(A) runs A at once; add(B) waits; showNext() then removes A and posts B.
	 */
	public void add(final Runnable runnable) {
		this.queue.add(runnable);

		if (this.queue.size() == 1) {
			BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					runnable.run();
				}
			});
		}

	}
	
	/**
	 * Counted separately from currentStep and logged against 11.
	 */
	public void bwContentStep() {
		this.currentContentStep++;
		BBLog.Debug("BBWM", "content step: " + this.currentContentStep + "/11");
	}

	/**
	 * Example: after 7 steps this returns 0.5. It passes 1.0 if step() is called more than 14
	 * times, because currentStep increments even in the default case.
	 */
	public float getState() {
		return (float) this.currentStep / (float) totalSteps;
	}

	public void initWindows() {
	
	}

	public void showNext() {
		BBLog.InterfaceDebug("WM.next();");
		if (this.queue.size() > 0) {
			this.queue.remove(0);
		}

		if (this.queue.size() > 0) {
			BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					WindowManager.this.queue.get(0).run();
				}
			});
		}

	}

	/**
	 * Call this repeatedly, once per step. Each case builds one window with placeholder arguments
	 * (null, -1 or 0), and calls after 13 only advance the counter.
	 */
	public void step() {
		switch (this.currentStep) {
		case 0:
			ActionsWindow.create(null);
			break;
		case 1:
			ContractsWindow.create(null);
			break;
		case 2:
			AdministrationWindow.create(-1);
			break;
		case 3:
			GarageWindow.open();
			break;
		case 4:
			CollectionsWindow.open();
			break;
		case 5:
			LevelUpWindow.create(0, 0, 0, null, null);
			break;
		case 6:	
			CongratulationWindow.create((Quest) null);
			break;
		case 7:
			BankWindow.create(null);
			break;
		case 8:
			DiaryWindow.open();
			break;
		case 9:
			QuestWindow.create(-1);
			break;
		case 10:
			HouseInfoWindow.create(null);
			break;
		case 11:
			HouseUpgrade.create(null);
			break;
		case 12:
			SpeedUpWindow.create(null);
			break;
		case 13:
			BasicWindow.createInstances();
			break;
		default:
			// do nothing
		}
		
		currentStep++;
		BBLog.Debug("BBWM", "step: " + this.currentStep + "/14");
	}

}
