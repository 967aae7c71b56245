/*
 * Keeps a static list of live activities, which screens add themselves to and remove themselves
 * from. Any code can then finish every screen, or each screen of a given class.
 */
package com.dorrivik.jiajiamicroclass.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens, so that one or all of them can be finished from elsewhere.
 */
public class AppManager {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishActivity(Class<?> cls) {
        // The loop walks a copy, so removals made while finishing cannot break it.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    public static void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
