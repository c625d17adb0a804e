/*
 * Stand-in for the OneSignal push SDK (the served one needs Firebase and Play services, which no
 * registry here serves; push services are not rebuilt): it logs what it is given and delivers no
 * push and no in-app message.
 */
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {

    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    private OneSignal() {
    }

    /**
     * Both levels are ignored here, while OneSignal applies them to logcat and to on-screen
     * alerts.
     */
    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLogLevel) {
    }

    public static void initWithContext(Context context) {
        Log.d("OneSignal", "init " + context.getPackageName());
    }

    public static void setAppId(String appId) {
        Log.d("OneSignal", "app id " + appId);
    }

    public static void addTrigger(String key, Object value) {
        Log.d("OneSignal", "trigger " + key + "=" + value);
    }
}
