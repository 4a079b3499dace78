package com.lanterix.btp;

import android.util.Log;

/**
 * Writes a debug line tagged with the app name, prefixed by the calling class and method.
 */
public class Debug {
    private static final String TAG = "BTP";

    public static void log(String message) {
        // Index 1 is the caller of log, because index 0 is log itself.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String className = caller.getClassName().substring(caller.getClassName().lastIndexOf('.') + 1);
        Log.d(TAG, className + "." + caller.getMethodName() + "() " + message);
    }
}
