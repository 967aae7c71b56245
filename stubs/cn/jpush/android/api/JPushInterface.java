package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the push service's client: there is no push service here, so the app is never
 * registered with one and its registration id is empty.
 */
public class JPushInterface {

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
