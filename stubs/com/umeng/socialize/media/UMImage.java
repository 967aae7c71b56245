// Stand-in for the share SDK the app names (com.umeng.socialize): an image to share (here the
// thumbnail of a shared web page), given as a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final Context context;
    private final int resId;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }
}
