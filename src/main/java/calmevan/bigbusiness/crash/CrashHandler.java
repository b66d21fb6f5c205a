/*
 * Writes each uncaught exception's stack trace to its own file, then hands the exception on to the
 * handler that was the default when this object was built. A failure to write is logged and
 * swallowed, so the hand-off still happens.
 */
package calmevan.bigbusiness.crash;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

import calmevan.bigbusiness.config.AppConfig;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    
	private Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler() {
		
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

    public static void saveStackTrace(Throwable throwable) {
    	
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        
        try {
        	
            // A random UUID names each file, so traces from separate crashes do not overwrite one
            // another under AppConfig.filesDir.
            String id = UUID.randomUUID().toString();
            String filename =  AppConfig.filesDir + "/" + id + ".stacktrace";

            Log.d("Crash", "Writing unhandled exception to: " + filename);

            BufferedWriter bos = new BufferedWriter(new FileWriter(filename));
            try {
                bos.write(stringWriter.toString());
                
                bos.flush();
            } finally {
                bos.close();
            }
        } 
        catch (Exception e) {
            Log.e("Crash", "Error saving exception stacktrace!\n", e);
        }
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
    	
    	saveStackTrace(e);
    	// With no earlier default handler, the trace is saved and nothing else runs.
    	if (defaultHandler != null) {
    		defaultHandler.uncaughtException(t, e);
    	}
    }
}
