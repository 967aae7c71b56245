/*
 * A full-screen, dimmed confirmation popup with no text to fill in; both buttons report to the
 * listener, which must dismiss it.
 */
package com.dorrivik.jiajiamicroclass.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dorrivik.jiajiamicroclass.R;

/**
 * Confirm receipt of a parcel: submit and cancel go to the listener.
 */
public class ShouParcelPop extends PopupWindow {

    public ShouParcelPop(Context context, View.OnClickListener listener) {
        super(context);
        View view = View.inflate(context, R.layout.pop_shou_parcel, null);
        view.findViewById(R.id.btn_submit).setOnClickListener(listener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        // Content, size and focus are set one by one after super(context), not through the
        // four-argument constructor; setFocusable(true) lets the window take key and touch focus
        // once shown.
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }
}
