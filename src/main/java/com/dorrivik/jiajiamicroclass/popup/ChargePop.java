/*
 * Builds a full-screen, dimmed popup that confirms an exchange. The constructor inflates
 * pop_charge and fills in either the receiver lines or a prompt to choose an address. It then
 * sends all three buttons to one listener and sizes the window. The listener has to tell the
 * buttons apart by view id, and nothing here dismisses the window.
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
 * Confirm an exchange: the receiver (tap rel_address to choose another), submit, cancel. The
 * clicks go to the listener; the popup stays open until the caller dismisses it.
 */
public class ChargePop extends PopupWindow {

    public ChargePop(Context context, View.OnClickListener listener, String name, String phone, String address) {
        super(context);
        View view = View.inflate(context, R.layout.pop_charge, null);
        // A null or empty name shows only the prompt, phone and address are not read, and
        // tv_address keeps whatever its layout holds.
        if (name == null || name.equals("")) {
            ((TextView) view.findViewById(R.id.tv_name)).setText("请选择收货地址");
        } else {
            ((TextView) view.findViewById(R.id.tv_name)).setText(name + "  " + phone);
            ((TextView) view.findViewById(R.id.tv_address)).setText(address);
        }
        view.findViewById(R.id.rel_address).setOnClickListener(listener);
        view.findViewById(R.id.btn_submit).setOnClickListener(listener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }
}
