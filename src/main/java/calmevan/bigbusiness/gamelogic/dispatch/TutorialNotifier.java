/*
 * Singleton that forwards tutorial step notifications to the UI thread: each notifyStep call wraps
 * the step and its data in a ResourceUpdateRunnable and posts it with runOnUiThread.
 */
package calmevan.bigbusiness.gamelogic.dispatch;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;

public final class TutorialNotifier
{
    private static TutorialNotifier instance = null;
    /**
     * Package-private statics, readable and writable by any class in this package without going
     * through the instance.
     */
    static int tutorialStep = 0;
    static int lastTutorialStep = 0;
    static int pendingStep = 0;
	
    static public TutorialNotifier createInstance() throws GameLogicException
    {
        if( instance != null )
            throw new GameLogicException("Instance of Singleton class is already created");
        else
            instance = new TutorialNotifier();
        return instance;
    }
		
    public static TutorialNotifier getInstance()
    {
        return instance;
    }
    
    private TutorialNotifier() {}	

    public final synchronized void notifyStep( final int step, final Object data )
    {	
    	BigBusinessActivity.getInstance().runOnUiThread( new ResourceUpdateRunnable(step, data) );    	
    }
}
