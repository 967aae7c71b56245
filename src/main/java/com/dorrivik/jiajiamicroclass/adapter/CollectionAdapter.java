/*
 * Fills a list of collected videos, one row each with icon and name. The owner switches edit mode
 * with setType and supplies a parallel list of selection flags with setIsSelect; getView reads
 * both on every bind, so the owner refreshes the list after changing them.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.CollectionBean;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;

import java.util.List;

/**
 * Collected videos. Type 1 (edit mode) shows each row's selection mark from isSelect.
 */
public class CollectionAdapter extends BaseAdapter {
    private Context context;
    private List<CollectionBean.ProgressListBean> beans;
    /**
     * Any value other than 1 hides the selection marks.
     */
    private int type = 0;
    /**
     * Indexed by the same position as beans; the field holds the caller's list, so changes to it
     * show on the next bind.
     */
    private List<Boolean> isSelect;

    public CollectionAdapter(Context context, List<CollectionBean.ProgressListBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIsSelect(List<Boolean> isSelect) {
        this.isSelect = isSelect;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every view below is set again on each call, so nothing
        // from its previous item remains.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_collection, null);
        }
        ImageView ivSelect = convertView.findViewById(R.id.iv_select);
        PicassoUtils.showPhoto(context, beans.get(position).getVideoIcon(), (ImageView) convertView.findViewById(R.id.iv_img));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(beans.get(position).getVideoName() + "");
        ivSelect.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        // A missing list or a short one counts as unselected: with three flags, the row at
        // position 4 shows recode_noselect.
        boolean selected = isSelect != null && isSelect.size() > position && isSelect.get(position);
        ivSelect.setImageResource(selected ? R.mipmap.recode_select : R.mipmap.recode_noselect);
        return convertView;
    }
}
