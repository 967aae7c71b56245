/*
 * A full-screen, dimmed, focusable popup that shows the phone number and hands btn_submit and
 * btn_cancel to one listener, which decides what each does, dismissal included.
 */
package com.dorrivik.jiajiamicroclass.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;

/**
 * Asks before calling the service phone: btn_submit and btn_cancel go to the listener.
 */
public class CustomerPop extends PopupWindow {

    public CustomerPop(Context context, String phone, View.OnClickListener listener) {
        super(View.inflate(context, R.layout.pop_customer, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_phone)).setText(phone);
        view.findViewById(R.id.btn_submit).setOnClickListener(listener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        // 0x80000000 is black at half alpha (alpha byte 0x80, 128 of 255), so it dims the screen
        // behind the content.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }
}
