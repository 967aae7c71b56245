/*
 * Lists viewing-progress entries, each with a video icon, the video name and how far it was
 * watched, plus a selection marker. setType turns the marker on for every row when given 1 and off
 * for any other value. setIsSelect supplies per-position flags that choose each marker's image.
 * Both setters only change fields, so the host has to refresh the list for the change to show.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.RecodeBean;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;

import java.util.List;

public class RecodeAdapter extends BaseAdapter {
    private Context context;
    private List<RecodeBean.ProgressListBean> beans;
    /**
     * Holds the holder of the row bound most recently; getView overwrites it on every call, so it
     * only means something within one getView call.
     */
    private ViewHolder holder = null;
    /**
     * 1 shows the selection markers; any other value, including the default 0, hides them.
     */
    private int type = 0;
    /**
     * Indexed by row position. A null list or one shorter than the rows leaves the missing rows
     * unselected.
     */
    private List<Boolean> isSelect;

    public RecodeAdapter(Context context, List<RecodeBean.ProgressListBean> beans) {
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_recode, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PicassoUtils.showPhoto(context, beans.get(position).getVideoIcon(), holder.ivImg);
        // Appending "" turns a null name into the text "null" instead of passing null to setText.
        holder.tvName.setText(beans.get(position).getVideoName() + "");

        // A progress value of exactly "0%" gets the finished text. Any other value, such as "45%",
        // is shown after the watched-up-to prefix.
        if (beans.get(position).getVideoBaiFenNum().equals("0%")) {
            holder.tvRecode.setText("您已观看完");
        } else {
            holder.tvRecode.setText("您已观看至：" + beans.get(position).getVideoBaiFenNum());

        }
        if (type == 1) {
            holder.ivSelect.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelect.setVisibility(View.GONE);
        }
        // The size check keeps a short flag list from being read past its end: with 3 flags, the
        // row at position 5 shows the unselected image. The image is set even when the marker is
        // hidden, so it is already correct when type switches to 1.
        if (isSelect != null && isSelect.size() > position && isSelect.get(position)) {
            holder.ivSelect.setImageResource(R.mipmap.recode_select);
        } else {
            holder.ivSelect.setImageResource(R.mipmap.recode_noselect);
        }

        return convertView;
    }

    protected class ViewHolder {
        private ImageView ivSelect;
        private ImageView ivImg;
        private TextView tvName;
        private TextView tvRecode;


        public ViewHolder(View view) {
            ivSelect = view.findViewById(R.id.iv_select);
            ivImg = view.findViewById(R.id.iv_img);
            tvName = view.findViewById(R.id.tv_name);
            tvRecode = view.findViewById(R.id.tv_recode);

        }
    }
}
