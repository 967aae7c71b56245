/*
 * Backs a ListView with the card list of a BankListBean, showing each card's name, masked number
 * and holder name with a default-selection icon. Tapping the icon calls Api.defauatBank. Tapping
 * delete opens a DeletePop whose confirm button calls Api.deleteBank for the card at index. Both
 * calls use the uid read in the constructor. On a JSON result of "0" they edit the bean's card
 * list in place and call notifyDataSetChanged. Edit taps are only forwarded to the
 * EditorBankOnclick set through setOnclick.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.BankListBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.interfaces.EditorBankOnclick;
import com.dorrivik.jiajiamicroclass.popup.DeletePop;
import com.dorrivik.jiajiamicroclass.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BankListAdapter extends BaseAdapter {
    private Context context;
    private BankListBean bean;
    private String uid;
    private DeletePop deletePop;
    /**
     * One field is reused by every getView call, so at any moment it points at the holder of the
     * row bound most recently.
     */
    private ViewHolder holder = null;
    private EditorBankOnclick onclick;
    /**
     * Position of the card whose delete text was last tapped. The confirm branch of
     * onClickListener reads it.
     */
    private int index = 1;

    /**
     * Created by a field initializer, so it exists before the constructor passes it to DeletePop.
     * It tells the confirm and cancel buttons apart by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_submit:
                    Api.deleteBank(context, uid, bean.getCardList().get(index).getCardId(), new MyCallBack() {
                        @Override
                        public void onSuccess(String data) {
                            String result = "";
                            String resultNote = "";
                            try {
                                JSONObject object = new JSONObject(data);
                                if (object.has("result") && !object.isNull("result"))
                                    result = object.getString("result");
                                if (object.has("resultNote") && !object.isNull("resultNote"))
                                    resultNote = object.getString("resultNote");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A result of "0" shows the note, removes the card locally, refreshes
                            // and closes the popup. On any other result, including unparseable
                            // JSON where result stays empty, only the note is shown and the popup
                            // stays open.
                            if (result.equals("0")) {
                                Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                                bean.getCardList().remove(index);
                                notifyDataSetChanged();
                                deletePop.dismiss();
                            } else {
                                Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    break;
                case R.id.btn_cancel:
                    deletePop.dismiss();
                    break;
            }
        }
    };

    public void setOnclick(EditorBankOnclick onclick) {
        this.onclick = onclick;
    }

    public BankListAdapter(Context context, BankListBean bean) {
        this.context = context;
        this.bean = bean;
        uid = (String) SPUtils.get(context, "uid", "");
        deletePop = new DeletePop(context, "确定删除？", onClickListener);
    }

    @Override
    public int getCount() {
        // Read from the bean on each call, so a local removal changes the count straight away.
        return bean.getCardList().size();
    }

    @Override
    public Object getItem(int position) {
        return bean.getCardList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a card's id changes when an earlier card is removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row is inflated and its holder stored as the view's tag only when the ListView
        // offers no recycled view; otherwise the holder already stored in the tag is reused.
        if (view == null) {
            view = View.inflate(context, R.layout.item_bank_list, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvBankName.setText("" + bean.getCardList().get(position).getBankCardName());
        // Shows only the last three characters after fixed stars. For a number "6222001234" of
        // length 10, substring(7, 10) gives "234".
        holder.tvBankNum.setText("****  ****  ****  " +
                bean.getCardList().get(position).getBankCardNum().substring(bean.getCardList().get(position).getBankCardNum().length() - 3, bean.getCardList().get(position).getBankCardNum().length()));
        holder.tvName.setText("" + bean.getCardList().get(position).getName());
        // "1" draws the unselected icon and any other value the selected one, which matches the
        // "0" that the set-default callback writes.
        if (bean.getCardList().get(position).getIsDefult().equals("1")) {
            holder.ivSelect.setImageResource(R.mipmap.bank_noselect);
        } else {
            holder.ivSelect.setImageResource(R.mipmap.bank_select);
        }

        holder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Api.defauatBank(context, uid, bean.getCardList().get(position).getCardId(), new MyCallBack() {

                    @Override
                    public void onSuccess(String data) {
                        String result = "";
                        String resultNote = "";
                        try {
                            JSONObject object = new JSONObject(data);
                            if (object.has("result") && !object.isNull("result"))
                                result = object.getString("result");
                            if (object.has("resultNote") && !object.isNull("resultNote"))
                                resultNote = object.getString("resultNote");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // On success every card is first set to "1", then only the tapped card to
                        // "0", leaving exactly one default. position is the value captured when
                        // this row was last bound.
                        if (result.equals("0")) {
                            Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                            for (int j = 0; j < bean.getCardList().size(); j++) {
                                bean.getCardList().get(j).setIsDefult("1");
                            }
                            bean.getCardList().get(position).setIsDefult("0");
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        holder.tvEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the row position is passed on, and nothing is done if no listener was set.
                if (onclick != null) {
                    onclick.setEditorOnclick(position);
                }
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before the popup shows, because its confirm button reads index to
                // choose which card to delete.
                index = position;
                // The anchor supplies the window the popup is shown in; Gravity.CENTER with zero
                // offsets centers it there.
                deletePop.showAtLocation(holder.tvBankName, Gravity.CENTER, 0, 0);
            }
        });

        return view;
    }

    /**
     * Holds a row's child views so that getView can skip findViewById on recycled rows. It lives
     * in the row view's tag.
     */
    protected class ViewHolder {
        private RelativeLayout relItem;
        private TextView tvName;
        private TextView tvBankName;
        private TextView tvBankNum;
        private RelativeLayout relItem2;
        private TextView tvDelete;
        private TextView tvEditor;
        private ImageView ivSelect;
        private TextView tvSelect;
        private ImageView ivBottom;

        public ViewHolder(View view) {
            relItem = view.findViewById(R.id.rel_item);
            tvName = view.findViewById(R.id.tv_name);
            tvBankName = view.findViewById(R.id.tv_bank_name);
            tvBankNum = view.findViewById(R.id.tv_bank_num);
            relItem2 = view.findViewById(R.id.rel_item2);
            tvDelete = view.findViewById(R.id.tv_delete);
            tvEditor = view.findViewById(R.id.tv_editor);
            ivSelect = view.findViewById(R.id.iv_select);
            tvSelect = view.findViewById(R.id.tv_select);
            ivBottom = view.findViewById(R.id.iv_bottom);
        }
    }
}
