/*
 * A full-screen, dimmed, focusable confirmation popup: the message goes into tv_message, and both
 * buttons report to the same listener, which tells them apart by view id and must dismiss the
 * window.
 */
package com.dorrivik.jiajiamicroclass.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;

/**
 * A confirmation box: the message, 确定 (btn_submit) and 取消 (btn_cancel) go to the listener.
 */
public class DeletePop extends PopupWindow {

    public DeletePop(Context context, String message, View.OnClickListener listener) {
        // With a null parent, the root layout's own layout params are dropped, so the window size
        // comes from the two MATCH_PARENT arguments instead.
        super(LayoutInflater.from(context).inflate(R.layout.pop_delete, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_message)).setText(message);
        view.findViewById(R.id.btn_submit).setOnClickListener(listener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }
}
