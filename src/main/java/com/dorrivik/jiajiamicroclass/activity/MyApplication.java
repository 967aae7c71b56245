/*
 * Keeps process-wide helpers set once in onCreate: the application context in CONTEXT, the display
 * size in pixels, and JPush initialisation. The openActivity methods build an explicit Intent,
 * attach the bundle only when it is non-null, and start the screen, optionally for a result with
 * the given request code.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: keeps the context and the screen size, opens screens for the others.
 */
public class MyApplication extends Application {

    public static Context CONTEXT;
    private static int width;
    private static int height;

    @Override
    public void onCreate() {
        super.onCreate();
        CONTEXT = this;
        // The size is read only here, so it stays at the orientation the display had when the
        // process started.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        JPushInterface.init(this);
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    public static void openActivity(Context context, Class<?> cls) {
        openActivity(context, cls, null);
    }

    /**
     * The bundle's keys are copied as intent extras, so the target reads them with
     * getIntent().getStringExtra and similar calls.
     */
    public static void openActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void openActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        openActivityForResult(activity, cls, null, requestCode);
    }

    public static void openActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
