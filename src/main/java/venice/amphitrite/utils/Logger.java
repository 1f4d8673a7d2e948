/*
 * Both overloads write through Log.println with the caller's priority and tag.
 */
package venice.amphitrite.utils;

import android.util.Log;

// Writes the app's messages to the Android log
public class Logger {

    public static void printLog(int priority, String tag, String message) {
        // String.valueOf turns a null message into the text null instead of passing null on.
        Log.println(priority, tag, String.valueOf(message));
    }

    public static void printLog(int priority, String tag, String message, Throwable throwable) {
        Log.println(priority, tag, message + '\n' + Log.getStackTraceString(throwable));
    }
}
