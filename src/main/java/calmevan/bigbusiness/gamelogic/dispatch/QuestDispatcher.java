/*
 * Routes quest events to the quest panel and congratulation window by a numeric code, called
 * statically with a QuestProgress payload. Codes 1 and 2 take and update a quest. Code 3 finishes
 * a quest with a congratulation window and the level-up sound, and 5 finishes it silently. Code 4
 * shows a new quest only once the game has finished loading, and other codes are ignored. It runs
 * on the caller's thread, and the singleton instance plays no part in dispatch.
 */
package calmevan.bigbusiness.gamelogic.dispatch;

import android.util.Log;

import calmevan.bigbusiness.UI.HUD.QuestPart.QuestPanelLogic;
import calmevan.bigbusiness.UI.HUD.windows.quest.CongratulationWindow;
import calmevan.bigbusiness.sound.SoundEffect;
import calmevan.bigbusiness.sound.SoundManager;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;
import calmevan.bigbusiness.gamelogic.logic.QuestProgress;

public final class QuestDispatcher {

		    private static QuestDispatcher instance = null;
		    private QuestDispatcher() {}
		    /**
		     * Throws if called twice, and getInstance returns null before this call.
		     */
		    public static QuestDispatcher createInstance() throws GameLogicException {
		        if (instance != null) {
		            throw new GameLogicException("Instance of Singleton class is already created");
		        }
		        instance = new QuestDispatcher();
		        return instance;
		    }

		    public static void dispatch (int type, Object payload) {
		        switch (type) {
		            
		            // quest taken
		            case 1: {
		            	// Every case casts the payload to QuestProgress, so a payload of another
		            	// type throws ClassCastException to the caller.
		            	QuestPanelLogic.getInstance().takeQuest((QuestProgress)payload);
		                break;
		            }
		            // quest updated
		            case 2: {
		            	QuestPanelLogic.getInstance().updateQuest((QuestProgress)payload);
		                break;
		            }
		            // quest finished
		            case 3: {
		        		Log.d("FinishQuestDispatch","1) There is finish quest dispatch. QuestData is "+payload+". Continue...");
		                CongratulationWindow.create(((QuestProgress)payload).getDefinition());
		                QuestPanelLogic.getInstance().finishQuest((QuestProgress)payload);
		                SoundManager.loadSound(SoundEffect.LEVEL_UP);
		                break;
		            }
		            // quest abandoned
		            case 5: {
		            	QuestPanelLogic.getInstance().finishQuest((QuestProgress)payload);
		                break;
		            }
		            // new quest
		            case 4: {
		        		Log.d("NewQuestDispatch","1) There is new quest dispatch. QuestData is "+payload+". Continue...");
		            	// A new quest arriving before loading completes is dropped, not queued.
		            	if(BigBusinessActivity.getInstance().isLoadComplete()) {
		            		Log.d("NewQuestDispatch","2) Game load complete. Continue...");
		            		QuestPanelLogic.getInstance().newQuest((QuestProgress)payload);
		            	}
		                break;
		            }
		        } 
		    }
		    public static QuestDispatcher getInstance() {
		        return instance;
		    }
	}
