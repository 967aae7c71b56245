// Stand-in for the payment SDK the app names (com.pingplusplus.android.Pingpp), written from the
// app's calls: createPayment(Activity, charge) and REQUEST_CODE_PAYMENT. There is no billing
// service here, so every payment ends unpaid: the activity's onActivityResult gets
// (REQUEST_CODE_PAYMENT, RESULT_OK, data) with pay_result "fail", error_msg "no payment service"
// and extra_msg "". Nothing in this class can answer "success".
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 0x2f1;

    private static final String TAG = "Pingpp";

    private Pingpp() {
    }

    public static void createPayment(final Activity activity, String charge) {
        final Intent data = new Intent();
        data.putExtra("pay_result", "fail");
        data.putExtra("error_msg", "no payment service");
        data.putExtra("extra_msg", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isDestroyed()) {
                    return;
                }
                deliver(activity, data);
            }
        });
    }

    /** onActivityResult is protected: it is found on the activity's class or a superclass. */
    private static void deliver(Activity activity, Intent data) {
        for (Class<?> type = activity.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                method.setAccessible(true);
                method.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (InvocationTargetException e) {
                // The app's own code failed: let it show as it would have.
                Throwable cause = e.getCause();
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "could not deliver the payment result", e);
                return;
            }
        }
    }
}
