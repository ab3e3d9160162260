/*
 * Logs a throwable with its stack trace under one tag.
 */
package com.cylatra.application;

import android.util.Log;

public class ErrorLogger {

    public static void log(Throwable e) {
        // String.valueOf turns a null message into the text "null".
        Log.e("ErrorLogger", String.valueOf(e.getMessage()), e);
    }
}
