/*
 * Pages through a list of picture URLs, building each page as a new ImageView loaded by
 * PicassoUtils and removing it when the pager drops it.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;

import java.util.List;

/**
 * The enlarged pictures: one full-screen image per URL; a tap closes the screen.
 */
public class EnlargeAdapter extends PagerAdapter {

    private Context context;
    private List<String> urls;

    public EnlargeAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // FIT_CENTER shows the whole picture with its aspect ratio kept, leaving bars where the
        // shapes differ.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        PicassoUtils.showPhoto(context, urls.get(position), imageView);
        // The cast means the context passed to the constructor must be an Activity.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
