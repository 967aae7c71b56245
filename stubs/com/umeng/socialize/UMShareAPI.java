// Stand-in for the share SDK the app names (com.umeng.socialize.UMShareAPI). The real one relays
// the result of a platform's own share screen; no platform screen is opened here, so
// onActivityResult and release have nothing to do.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // no platform screen was opened: nothing to relay
    }

    public void release() {
        // nothing is held
    }
}
