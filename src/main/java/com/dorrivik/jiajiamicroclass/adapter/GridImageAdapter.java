/*
 * Shows a grid of chosen pictures followed, while there is room, by one add tile. Taps are passed
 * to the owner's listener with a type code and the tile's current adapter position; the owner
 * changes its list and refreshes, since the adapter never edits the list or notifies on its own.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picked pictures as thumbnails, each with 删除, and an add tile while fewer than the maximum.
 * The list is the caller's own.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    /** type 0: the add tile was tapped; type 1: delete the picture at position. */
    public interface onAddPicClickListener {
        void onAddPicClick(int type, int position);
    }

    private Context context;
    /**
     * Maximum number of pictures; once the list reaches it the add tile disappears.
     */
    private int selectMax;
    private onAddPicClickListener listener;
    /**
     * Starts empty so counting works before setList; with no pictures and selectMax above zero the
     * grid holds only the add tile.
     */
    private List<LocalMedia> list = new ArrayList<>();

    public GridImageAdapter(Context context, int selectMax, onAddPicClickListener listener) {
        this.context = context;
        this.selectMax = selectMax;
        this.listener = listener;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the add tile while below the limit: with selectMax 9, three pictures
        // give 4 items with the add tile at position 3, and nine give 9 items with none.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (position == list.size()) {
            holder.ivImg.setImageResource(R.mipmap.add_pic);
            holder.tvAdd.setVisibility(View.VISIBLE);
            holder.tvDel.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so the position stays correct after
                    // items move without this holder being rebound.
                    listener.onAddPicClick(0, holder.getAdapterPosition());
                }
            });
            return;
        }
        LocalMedia media = list.get(position);
        // The compressed file is used when one exists, else the original path.
        String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
        // Decoded at 200 by 200 and cropped to fill the square thumbnail.
        Picasso.with(context).load(new File(path)).resize(200, 200).centerCrop().into(holder.ivImg);
        holder.tvAdd.setVisibility(View.GONE);
        holder.tvDel.setVisibility(View.VISIBLE);
        // Clears the add tile's click handler that a recycled holder may still carry, so tapping a
        // picture itself does nothing.
        holder.itemView.setOnClickListener(null);
        holder.tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddPicClick(1, holder.getAdapterPosition());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImg;
        TextView tvAdd;
        TextView tvDel;

        ViewHolder(View itemView) {
            super(itemView);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
            tvAdd = (TextView) itemView.findViewById(R.id.tv_add);
            tvDel = (TextView) itemView.findViewById(R.id.tv_del);
        }
    }
}
