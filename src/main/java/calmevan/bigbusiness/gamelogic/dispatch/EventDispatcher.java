/*
 * Runs a numbered game event as an EventRunnable, either at once on the calling thread or posted
 * to the activity's UI thread, through one instance made by createInstance.
 */
package calmevan.bigbusiness.gamelogic.dispatch;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;

public final class EventDispatcher {

    private static EventDispatcher instance = null;
    private EventDispatcher() {}
    /**
     * A second call throws, and getInstance returns null until the first call has run.
     */
    public static EventDispatcher createInstance() throws GameLogicException {
        if (instance != null) {
            throw new GameLogicException("Instance of Singleton class is already created");
        }
        instance = new EventDispatcher();
        return instance;
    }
    public static EventDispatcher getInstance() {
        return instance;
    }

    public static boolean immediate = false;
    public final void dispatch(int type, Object payload) {
        Runnable event = new EventRunnable(type, payload);
        // The static immediate flag picks the thread for every dispatch, whatever the instance.
        if (immediate) {            
            event.run();
        }
        else {
            BigBusinessActivity.getInstance().runOnUiThread(event);
        }
    }

}
