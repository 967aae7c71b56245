/*
 * Shows a RecyclerView list of addresses held in an AddressBean and lets each row ask to be
 * edited, selected, deleted or made the default. Edit taps and row taps only go to optional
 * listeners that the host sets. Delete and set-default call Api with the uid read in the
 * constructor. When the JSON reply's result is "0", they change the shared bean list in place and
 * refresh every row. Deletion takes two steps: the row's delete text stores its position in index
 * and opens a DeletePop, and the popup's confirm button then deletes the address at that index.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.AddressBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.interfaces.AddressOnclick;
import com.dorrivik.jiajiamicroclass.interfaces.EditorAddressOnclick;
import com.dorrivik.jiajiamicroclass.popup.DeletePop;
import com.dorrivik.jiajiamicroclass.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    private Context context;
    /**
     * The caller's bean is kept by reference, so removals and default flags written here land in
     * the same address list the caller holds.
     */
    private AddressBean bean;
    private String uid;
    private DeletePop deletePop;
    private AddressOnclick onclick;
    /**
     * Position of the row whose delete text was last tapped. The delete click in onBindViewHolder
     * writes it, and the popup's confirm branch reads it.
     */
    private int index = 1;
    private EditorAddressOnclick editorAddressOnclick;

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor passes it to DeletePop. It tells the popup's buttons apart by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_submit:
                    Api.deleteAddress(context, uid, bean.getAddressList().get(index).getAddId(),
                            new MyCallBack() {
                                @Override
                                public void onSuccess(String data) {
                                    // Both values stay empty if the reply is not valid JSON or
                                    // lacks the keys, so such a reply falls to the else branch and
                                    // shows an empty toast.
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

                                    // Only a result of "0" drops the row locally and closes the
                                    // popup; any other result just shows the note and leaves the
                                    // popup open.
                                    if (result.equals("0")) {
                                        bean.getAddressList().remove(index);
                                        // A full refresh rebinds every row, so each click listener
                                        // captures its row's new position after the removal shifts
                                        // later rows up by one.
                                        notifyDataSetChanged();
                                        deletePop.dismiss();
                                        Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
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

    public void setOnclick(AddressOnclick onclick) {
        this.onclick = onclick;
    }


    public void setEditorAddressOnclick(EditorAddressOnclick editorAddressOnclick) {
        this.editorAddressOnclick = editorAddressOnclick;
    }

    public AddressAdapter(Context context, AddressBean bean) {
        this.context = context;
        this.bean = bean;
        // Read once at construction, so a uid stored later is not seen by this adapter.
        uid = (String) SPUtils.get(context, "uid", "");
        deletePop = new DeletePop(context, "确定删除？", onClickListener);
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_address, null);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AddressViewHolder holder, final int position) {
        holder.tvName.setText("" + bean.getAddressList().get(position).getName());
        holder.tvPhone.setText("" + bean.getAddressList().get(position).getPhoneNum());
        holder.tvAddress.setText("详细地址：" + bean.getAddressList().get(position).getDateilsAdd());
        // "0" marks the default address: it shows the default badge and the selected icon. Any
        // other value hides the badge with INVISIBLE, which keeps its space, and draws the
        // unselected icon.
        if (bean.getAddressList().get(position).getIsDefult().equals("0")) {
            holder.ivDefault.setVisibility(View.VISIBLE);
            holder.ivSelect.setImageResource(R.mipmap.bank_select);
        } else {
            holder.ivDefault.setVisibility(View.INVISIBLE);
            holder.ivSelect.setImageResource(R.mipmap.bank_noselect);
        }

        // These listeners capture position at bind time. They stay in step with the list because
        // every change made here is followed by notifyDataSetChanged, which binds all rows again.
        holder.tvEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editorAddressOnclick != null) {
                    editorAddressOnclick.setEditorOnclick(position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onclick != null) {
                    onclick.setOnclick(position);
                }
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the popup opens, because the shared confirm handler has no other
                // way to know which row it is deleting.
                index = position;
                deletePop.showAtLocation(holder.tvAddress, Gravity.CENTER, 0, 0);
            }
        });
        holder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Api.setDefaultAddress(context, uid, bean.getAddressList().get(position).getAddId(), new MyCallBack() {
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

                        // On success every address is first set to "1", then only the tapped one
                        // to "0", so exactly one row is default afterwards. For example, with
                        // three rows and position 2, the flags become 1, 1, 0.
                        if (result.equals("0")) {
                            for (int i = 0; i < bean.getAddressList().size(); i++) {
                                bean.getAddressList().get(i).setIsDefult("1");
                            }
                            bean.getAddressList().get(position).setIsDefult("0");
                            notifyDataSetChanged();
                            Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                        }

                    }
                });

            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the bean's list on every call, so removals made in the callbacks show up in the
        // count on the next layout pass.
        return bean.getAddressList().size();
    }

    /**
     * Looks up each child view once, when the row view is created, so binding never searches the
     * view tree again.
     */
    protected class AddressViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relItem;
        private TextView tvName;
        private TextView tvPhone;
        private ImageView ivDefault;
        private TextView tvAddress;
        private RelativeLayout relItem2;
        private TextView tvDelete;
        private TextView tvEditor;
        private ImageView ivSelect;
        private TextView tvSelect;

        public AddressViewHolder(View view) {
            super(view);
            relItem = view.findViewById(R.id.rel_item);
            tvName = view.findViewById(R.id.tv_name);
            tvPhone = view.findViewById(R.id.tv_phone);
            ivDefault = view.findViewById(R.id.iv_default);
            tvAddress = view.findViewById(R.id.tv_address);
            relItem2 = view.findViewById(R.id.rel_item2);
            tvDelete = view.findViewById(R.id.tv_delete);
            tvEditor = view.findViewById(R.id.tv_editor);
            ivSelect = view.findViewById(R.id.iv_select);
            tvSelect = view.findViewById(R.id.tv_select);
        }
    }
}
