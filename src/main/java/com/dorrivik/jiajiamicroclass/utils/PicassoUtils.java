/*
 * Loads an image URL into a view with Picasso and shows the color_f6 fill while loading, on error,
 * and instead of any request when the URL is null or empty.
 */
package com.dorrivik.jiajiamicroclass.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorrivik.jiajiamicroclass.R;
import com.squareup.picasso.Picasso;

public class PicassoUtils {

    public static void showPhoto(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.color.color_f6);
            return;
        }
        Picasso.with(context).load(url).placeholder(R.color.color_f6).error(R.color.color_f6).into(imageView);
    }
}
