// Stand-in for the SafeDK instrumentation logger of an ad SDK, which no registry serves: only the
// member this plug-in calls, logging through android.util.Log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
