package com.dorrivik.jiajiamicroclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image as high as 3/4 of its width, for the small video covers of a grid.
 */
public class MyImageView3 extends ImageView {

    public MyImageView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width * 3 / 4);
    }
}
