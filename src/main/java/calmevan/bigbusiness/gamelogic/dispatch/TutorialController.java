/*
 * Drives the in-game tutorial: showStep takes a step number, sets up that step's HUD buttons,
 * pointer target and advisor speech, then reports progress to GIStat. It is a singleton created
 * once through createInstance. Most steps act on the calling thread; steps 5 and 6 hand HUD work
 * to runOnUiThread, and step 6 chains EnableSettingsRunnable, a timer and Step6Runnable so its
 * pointer appears one second later.
 */
package calmevan.bigbusiness.gamelogic.dispatch;

import com.elravo.gistat2.GIStat;
import com.calmevan.network.advertisment.AdvertismentManager;
import com.calmevan.network.sales.Sales;

import calmevan.bigbusiness.UI.HUD.TutorHighlight.TutorPointer;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudLogic;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.standart.Shop.ShopWindow;
import calmevan.bigbusiness.UI.standart.advisor.Advisor;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.model.GameSettings;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.bigbusiness.buildingview.BuildingEntity;

import org.anddev.andengine.util.path.Point;

public final class TutorialController

{

	private static TutorialController instance = null;

	/**
	 * A second call throws GameLogicException instead of replacing the instance, so code holding
	 * the first instance never sees a different one.
	 */
	static public TutorialController createInstance()	throws GameLogicException

	{

		if (instance != null) {

			throw new GameLogicException( "Instance of Singleton class is already created" );

		}

		else {

			instance = new TutorialController();

		}

		return instance;

	}

	public static TutorialController getInstance() {

		return instance;

	}

	private TutorialController() {

	}

	/**
	 * Package-visible because Step6Runnable uses it. Each panel getter looks up a map object on
	 * every call and returns its view; the type-based getters take the first object of that type
	 * and need at least one on the map.
	 */
	static BuildingEntity getTutorPanelF()    {   return UserMap.getInstance().getObjectsOfType(422).get(0).getView();	}

	static private BuildingEntity getTutorPanelA()    {   return UserMap.getInstance().getObjectsOfType(19).get(0).getView();	}

	static private BuildingEntity getTutorPanelB()    {   return UserMap.getInstance().getMainObject().getView();	}

	static private BuildingEntity getTutorPanelC()    {	return UserMap.getInstance().getSecondObject().getView();	}

	static private BuildingEntity getTutorPanelD()    {	return UserMap.getInstance().getObjectsOfType(12).get(0).getView();	}

	static private BuildingEntity getTutorPanelE()    {	return UserMap.getInstance().getObjectsOfType(32).get(0).getView();	}

	/**
	 * step must be an Integer: a step number, or Integer.MAX_VALUE to finish. Any other value
	 * only reports statistics.
	 */
	public final void showStep(Object step)
	{
		BBLog.TotorDebug("Tutor step = "+(Integer)step);


		switch ((Integer)(step)) {

		case 0:

			TutorialController.getTutorPanelA().showPointer();

			TutorialController.getTutorPanelA().showPointer();

			// Step 0 locks all eight HUD buttons and hides the bubble disable button; only the
			// finish step shows it again.
			HudLogic.getInstance().enableHudButtons(false, false, false, false, false, false, false, false);

			HudLogic.getInstance().hideBubbleDisableButton();

			// The advisor keeps WelcomeStepRunnable as its OK runnable; that runnable plays
			// tutor_step_0.
			Advisor.getInstance().setOKRunnable(new WelcomeStepRunnable(this));

			Advisor.getInstance().play("tutor_welcome");

			break;




		case 1:

			HudLogic.getInstance().enableHudButtons(false, false, false, false, false, false, false, false);

			TutorialController.getTutorPanelA().showPointer();

			TutorialController.getTutorPanelA().showPointer();

			Advisor.getInstance().play("tutor_step_1");

			AdvertismentManager.trackEvent("TutorStep1", "TutorStep1", "TutorStep1");

			break;




		case 2:

			HudLogic.getInstance().enableHudButtons(false, false, false, false, false, false, false, false);

			TutorialController.getTutorPanelB().showPointer();

			TutorialController.getTutorPanelB().showPointer();

			Advisor.getInstance().play("tutor_step_2");

			break;


		case 3:

			HudLogic.getInstance().enableHudButtons(false, false, false, false, false, false, false, false);

			TutorialController.getTutorPanelA().showPointer();

			TutorialController.getTutorPanelA().showPointer();

			Advisor.getInstance().play("tutor_step_3");

			break;



		case 4:

			HudLogic.getInstance().enableHudButtons(false, false, false, false, false, false, false, false);

			TutorialController.getTutorPanelC().showPointer();

			TutorialController.getTutorPanelC().showPointer();

			Advisor.getInstance().play("tutor_step_4");

			break;



		case 5:

			// Shop tutor mode and the shop pointer set here stay on until Step6Runnable turns them
			// off; only the first HUD button is enabled.
			ShopWindow.getInstance().setTutor(true);


			Advisor.getInstance().play("tutor_step_5");

			TutorPointer.show(StandardHud.getInstance().getShop(), 0, null, true);

			HudLogic.getInstance().enableHudButtons(true, false, false, false, false, false, false, false);

			BigBusinessActivity.getInstance().runOnUiThread(new DisableSettingsRunnable(this));

			AdvertismentManager.trackEvent("TutorStep5", "TutorStep5", "TutorStep5");

			break;



		case 6:

			// All step 6 work runs on the UI thread: EnableSettingsRunnable re-enables settings
			// and schedules Step6Runnable one second later.
			BigBusinessActivity.getInstance().runOnUiThread(new EnableSettingsRunnable(this));

			break;




		case 7:

			HudLogic.getInstance().enableHudButtons(false, false, false, false, false, false, false, false);

			// update state
			TutorialController.getTutorPanelD().updateState();

			TutorialController.getTutorPanelD().showPointer();

			TutorialController.getTutorPanelD().showPointer();

			Advisor.getInstance().play("tutor_step_7");

			break;




		case 8:

			// update state
			TutorialController.getTutorPanelE().updateState();


			//add zoom
			BigBusinessActivity.getInstance().getCamera().setZoomFactor(1.5f);


			//set view
			Point pnt = GameSettings.startPoints[0].toScreen();
			BigBusinessActivity.getInstance().getCamera().setCenter(pnt.x, pnt.y);


			// Roads enter tutor mode here; step 9 unlocks the roads sub-buttons and changes the
			// confirm-button lock from (true, false, true) to (true, true, true).
			StandardHud.getInstance().getRoads().setTutorMode(true);


			TutorPointer.show(StandardHud.getInstance().getRoads(), 0, null, true);



			HudLogic.getInstance().lockConfirmButtons(true, false, true);

			HudLogic.getInstance().enableHudButtons(false, false, false, true, false, false, false, false);



			Advisor.getInstance().play("tutor_step_8");

			AdvertismentManager.trackEvent("TutorStep8", "TutorStep8", "TutorStep8");

			break;




		case 9:

			HudLogic.getInstance().enableHudButtons(false, false, true, false, false, false, false, false);

			StandardHud.getInstance().getQuestPanel().show();

			HudLogic.getInstance().lockConfirmButtons(true, true, true);

			HudLogic.getInstance().unlockSubButtons(StandardHud.getInstance().getRoads());

			Advisor.getInstance().play("tutor_step_9");

			break;


		case 10:

			HudLogic.getInstance().enableHudButtons(false, false, false, false, false, false, false, false);

			TutorialController.getTutorPanelE().showPointer();

			TutorialController.getTutorPanelE().showPointer();

			Advisor.getInstance().play("tutor_step_10");

			break;

		// Finishing reverses the earlier locks: all quest icons and all eight HUD buttons are
		// unlocked, and the bubble disable button hidden in step 0 reappears.
		case Integer.MAX_VALUE:

			HudLogic.getInstance().unlockQuestIcons();

			HudLogic.getInstance().enableHudButtons(true, true, true, true, true, true, true, true);

			HudLogic.getInstance().showBubbleDisableButton();

			Advisor.getInstance().play("tutor_step_finish");

			AdvertismentManager.trackEvent("TutorEnd", "TutorEnd", "TutorEnd");

			// A failure while loading sales is ignored so it cannot stop the finish step before
			// statistics are sent.
			try {

				Sales.loadSales();

			} catch (Exception e) 	{		}

			break;

		default:

			break;

		}


		// Progress is reported out of 11 steps, and the finish marker is sent as 11. Example: step
		// 4 sends tutorial(4, 11, ...), Integer.MAX_VALUE sends tutorial(11, 11, ...). Exceptions
		// from the statistics call are swallowed, and integers the switch skips are still
		// reported.
		try {

			if (((Integer)step).intValue() != Integer.MAX_VALUE)	GIStat.tutorial(((Integer)step).intValue(), 11L, true, false); else GIStat.tutorial(11L, 11L, true, false);

		} catch (Exception e) 	{		}

	}

}
