/*
 * A grid layout manager whose measured height is the sum of its row heights. It finds them by
 * measuring every item once at an exact column width, so a RecyclerView nested in a scrolling
 * parent shows all its rows.
 */
package com.dorrivik.jiajiamicroclass.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A grid that is as high as all its rows, for use inside a scrolling parent.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = 0;
        int rowHeight = 0;
        int span = getSpanCount();
        for (int i = 0; i < state.getItemCount(); i++) {
            // Every adapter item is bound and measured here, so the cost grows with the item
            // count.
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            child.measure(View.MeasureSpec.makeMeasureSpec(width / span, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // A row is as tall as its tallest child plus that child's vertical margins.
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            recycler.recycleView(child);
            // A row closes after each span-th item or at the last item; with span 3 and 7 items,
            // rows end at indexes 2, 5 and 6.
            if (i % span == span - 1 || i == state.getItemCount() - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        // An exact height from the parent wins over the summed one.
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            height = View.MeasureSpec.getSize(heightSpec);
        }
        setMeasuredDimension(width, height);
    }
}
