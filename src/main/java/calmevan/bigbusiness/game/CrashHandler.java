/*
 * Logs any exception that escapes a thread, then writes its stack trace to a file named
 * crashes.prefs in the ServiceMain app's private storage, and then ends the process with status 0.
 * MODE_PRIVATE without append truncates the file, so it holds only the latest crash.
 */
package calmevan.bigbusiness.game;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import calmevan.bigbusiness.service.ServiceMain;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.isoandengine.utils.Logger2;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
    final ServiceActivity activity;

    CrashHandler(final ServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void uncaughtException(final Thread thread, final Throwable exception) {
        Logger2.logError("Error", "uncaughtException: ", exception);
        final StringWriter writer = new StringWriter();
        // The whole stack trace is rendered into memory first, so it can be written to the file as
        // one byte array.
        exception.printStackTrace(new PrintWriter(writer));
        try {
            final FileOutputStream stream = ServiceMain.getInstance().openFileOutput("crashes.prefs",
                    Context.MODE_PRIVATE);
            stream.write(writer.toString().getBytes());
            stream.flush();
            stream.close();
        }
        catch (Exception saveFailure) {
            // If saving fails, the failure is logged and control falls through to the exit below;
            // if even that logging throws, the process exits here.
            try {
                Logger2.logError(saveFailure.toString(), saveFailure);
            }
            catch (Exception logFailure) {
                BBLog.Error(logFailure);
                System.exit(0);
                return;
            }
        }
        // The process exits whether or not the save succeeded.
        try {
            System.exit(0);
        }
        catch (Exception exitFailure) {
            BBLog.Error(exitFailure);
            System.exit(0);
        }
    }
}
