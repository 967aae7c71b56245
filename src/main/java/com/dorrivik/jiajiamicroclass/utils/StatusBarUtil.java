/*
 * Two helpers change an activity window's status bar: one sets a translucent-status flag, the
 * other paints the bar transparent.
 */
package com.dorrivik.jiajiamicroclass.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

/**
 * Status bar drawn over the screen's own title bar.
 */
public class StatusBarUtil {

    public static void setTranslucent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void setTransparent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The window honours setStatusBarColor only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set,
        // as the line above does.
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
