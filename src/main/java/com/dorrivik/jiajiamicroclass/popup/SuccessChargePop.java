/*
 * A full-screen, dimmed popup that reports a finished exchange. The constructor writes the
 * receiver's name and phone, the address and the points spent, then sends both buttons to one
 * listener that must dismiss it.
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
 * An exchange went through: the receiver and the points spent. Both buttons go to the listener.
 */
public class SuccessChargePop extends PopupWindow {

    public SuccessChargePop(Context context, View.OnClickListener listener, String name, String phone, String address,
                            String money) {
        super(context);
        View view = View.inflate(context, R.layout.pop_success_charge, null);
        ((TextView) view.findViewById(R.id.tv_name)).setText(name + "  " + phone);
        ((TextView) view.findViewById(R.id.tv_address)).setText(address);
        ((TextView) view.findViewById(R.id.tv_money)).setText("消耗" + money + "积分");
        view.findViewById(R.id.btn_submit).setOnClickListener(listener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }
}
