/*
 * Fills the grid of third-level categories inside each SecondAdapter row, one cell per entry with
 * its name and icon. The number of cells follows the list given to the constructor, and a null
 * list gives an empty grid. Recycled cells are reused through a holder stored in the view tag.
 * Each bind sets both the name and the image, so no cell keeps content from an earlier position.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.ShopClassifyBean;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;

import java.util.List;

public class SecondShopActDictAdapter extends BaseAdapter {
    private Context context;
    private List<ShopClassifyBean.FirstMenu.SecondMenu.ThreeMenu> threeMenu;

    public SecondShopActDictAdapter(Context context, List<ShopClassifyBean.FirstMenu.SecondMenu.ThreeMenu> threeMenu) {
        this.context = context;
        this.threeMenu = threeMenu;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return threeMenu == null ? 0 : threeMenu.size();
    }

    @Override
    public Object getItem(int position) {
        return threeMenu.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SecondShopActDictViewHolder viewHolder;
        // Only a fresh cell is inflated and has its views looked up; a recycled cell reuses the
        // holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_second_shop_act_dict, null);
            viewHolder = new SecondShopActDictViewHolder();
            viewHolder.mShopPicture = (ImageView) convertView.findViewById(R.id.ima_grid_shop_picture);
            viewHolder.mShopName = (TextView) convertView.findViewById(R.id.text_second_shop_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SecondShopActDictViewHolder) convertView.getTag();
        }
        ShopClassifyBean.FirstMenu.SecondMenu.ThreeMenu menu = threeMenu.get(position);
        viewHolder.mShopName.setText(menu.getMenuName());
        String img = menu.getMenuIcon();
        // A null or empty icon URL shows the launcher icon; any other value is loaded through
        // PicassoUtils.
        if (TextUtils.isEmpty(img)) {
            viewHolder.mShopPicture.setImageResource(R.mipmap.ic_launcher);
        } else {
            PicassoUtils.showPhoto(context, img, viewHolder.mShopPicture);
        }
        return convertView;
    }

    /**
     * Caches the cell's name and picture views.
     */
    class SecondShopActDictViewHolder {
        TextView mShopName;
        ImageView mShopPicture;
    }
}
