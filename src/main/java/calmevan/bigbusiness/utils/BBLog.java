/*
 * Static logging facade in which every ...Debug method has an empty body, so a debug call produces
 * no output and costs only the evaluation of its arguments. The three error methods pass only the
 * Throwable to CrashHandler.saveStackTrace and drop any message.
 */
package calmevan.bigbusiness.utils;

import calmevan.bigbusiness.crash.CrashHandler;

public class BBLog {

	private static final String mError = "Error";
	private static final String mGameLogic = "BBGameLogic";
	private static final String mInterface = "Interface";
	private static final String mService = "Service";
	private static final String mDataBase = "BBDataBase";
	private static final String mSound = "Sound";
	private static final String mRescue = "Rescue";
	private static final String mTutor = "Tutor";
	private static final String mQuests = "Quests";
	private static final String mJSDebug = "JS";
	
	public static void Debug(String tag, String message)
	{
	}
	
	public static void JSDebug(String message)
	{
	}
	
	public static void TotorDebug(String message)
	{
	}
	
	public static void SoundDebug(String message)
	{
	}
	
	public static void Error(Throwable pthrowable)
	{
		CrashHandler.saveStackTrace(pthrowable);
	}
	
	public static void RescueDebug(String message)
	{
	}
	
	/**
	 * Only the stack trace of pthrowable reaches the crash handler; the message argument goes
	 * nowhere.
	 */
	public static void Error(String message, Throwable pthrowable)
	{
		CrashHandler.saveStackTrace(pthrowable);
	}
	
	public static void GameLogicDebug(String message)
	{
	}
	
	public static void ServiceDebug(String message)
	{
	}
	
	public static void DataBaseDebug(String message)
	{
	}
	
	public static void InterfaceDebug(String message)
	{
	}
	
	public static void QuestDebug(String message){
	}
	
	public static void GameLogicError(String message, Throwable pthrowable)
	{
		CrashHandler.saveStackTrace(pthrowable);
	}
}
