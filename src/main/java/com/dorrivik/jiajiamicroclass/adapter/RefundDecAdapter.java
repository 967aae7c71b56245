/*
 * Shows refund proof pictures, one image per URL, loaded through PicassoUtils into item_refund_dec
 * rows. The adapter keeps the caller's list, so entries the caller adds show up once the adapter
 * is told of the change.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;

import java.util.List;

/**
 * The proof pictures of a refund, by URL; the list is shared with the screen, which fills it.
 */
public class RefundDecAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> pictures;

    public RefundDecAdapter(Context context, List<String> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        // Unlike the other adapters here, the list must not be null, since size is called on it
        // directly.
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_refund_dec, null);
        }
        // Each call loads the picture again, so a recycled row gets the URL of its new position.
        PicassoUtils.showPhoto(context, pictures.get(position), (ImageView) convertView.findViewById(R.id.img));
        return convertView;
    }
}
