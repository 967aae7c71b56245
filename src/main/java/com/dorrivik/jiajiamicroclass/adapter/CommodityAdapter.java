/*
 * Shows a grid of commodities, each with its title, its price after a ￥ sign and its icon, and
 * offers a delete icon on every row that removes the item through the server. The delete icon
 * calls Api.deleteItem when type is 0 and Api.cancelCollection for any other type. In both cases a
 * result of "1" only shows the server's note, and any other result drops the row locally and
 * rebinds the list. setDefSelect hides or shows every delete icon. Row taps go to the
 * OnItemClickListener with the row's position.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.CommodityBean;
import com.dorrivik.jiajiamicroclass.bean.UserInfo;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;
import com.dorrivik.jiajiamicroclass.utils.ToastUtils;

import java.util.List;

public class CommodityAdapter extends RecyclerView.Adapter<CommodityAdapter.CommodityViewHolder> {

    private Context context;
    private List<CommodityBean.Commoditys> mList;
    /**
     * User id passed to both server delete calls.
     */
    private String uid;

    /**
     * type is fixed here and chooses what the delete icon does: 0 deletes a browsing record, and
     * any other value cancels a collection.
     */
    public CommodityAdapter(Context context, List<CommodityBean.Commoditys> mList,String uid,int type) {
        this.context = context;
        this.mList = mList;
        this.uid=uid;
        this.type=type;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * When true, every row hides its delete icon. setDefSelect rebinds all rows so the change
     * shows at once.
     */
    private boolean defItem;
    public void setDefSelect(boolean defItem) {
        this.defItem=defItem;
        notifyDataSetChanged();
    }

    /**
     * The constructor always overwrites this 0 default.
     */
    private  int type=0;
    @Override
    public CommodityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the row the parent's layout params without attaching it
        // twice.
        View view = LayoutInflater.from(context).inflate(R.layout.item_more_grid_shop, parent, false);
        return new CommodityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommodityViewHolder viewHolder, final int position) {
        CommodityBean.Commoditys commoditys = mList.get(position);
        viewHolder.mShopName.setText(commoditys.getCommodityTitle());
        // The price string is shown after a yen sign, so "12.5" reads "￥12.5".
        viewHolder.mNowPrice.setText("￥" + commoditys.getCommodityNewPrice());
        String img=commoditys.getCommodityIcon();
        // A null or empty icon URL shows the failure drawable, which also replaces the image a
        // recycled row still holds.
        if (TextUtils.isEmpty(img)){
            viewHolder.mPicture.setImageResource(R.drawable.image_fail_empty);
        }else {
            PicassoUtils.showPhoto(context,img,viewHolder.mPicture);
        }

        // The click handler is attached only if a listener was set before this row was bound.
        if (onItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onClick(position);
                }
            });
        }

        disposalView(position,viewHolder);
    }


    //处理控件视图
    private void disposalView(final int position, CommodityViewHolder viewHolder) {
        // The delete icon is hidden in default mode. Otherwise it is made visible again and gets a
        // handler for the current position.
        if (defItem){
            viewHolder.mDetele.setVisibility(View.GONE);
        }else{
            viewHolder.mDetele.setVisibility(View.VISIBLE);
            viewHolder.mDetele.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (type==0){
                        Api.deleteItem(context, uid, mList.get(position).getCommodityid(), new MyCallBack() {
                            @Override
                            public void onSuccess(String response) {
                                UserInfo userInfo = new Gson().fromJson(response, UserInfo.class);
                                // "1" is the failure code here: the toast shows the server's note
                                // and the row stays.
                                if (userInfo.getResult().equals("1")) {
                                    ToastUtils.makeText(context, userInfo.getResultNote());
                                }else {
                                    ToastUtils.makeText(context,"删除浏览记录成功");
                                    // Removing the entry at the bound position and rebinding
                                    // shifts later rows up by one.
                                    mList.remove(position);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }else {
                        // The same result handling is used for cancelling a collection. The
                        // literal 1 is passed straight to Api.cancelCollection.
                        Api.cancelCollection(context, uid, mList.get(position).getCommodityid(), 1,new MyCallBack() {
                            @Override
                            public void onSuccess(String response) {
                                Log.i("ShopDecActivity", "response: " + response);
                                Gson gson = new Gson();
                                UserInfo baseBean = gson.fromJson(response, UserInfo.class);
                                if (baseBean.getResult().equals("1")) {
                                    ToastUtils.makeText(context, baseBean.getResultNote());
                                } else {
                                    ToastUtils.makeText(context, "已取消收藏!");
                                    mList.remove(position);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    //定义回调接口
    public interface OnItemClickListener {
        public void onClick(int positon);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks up the four row views once per holder so each bind can reuse them.
     */
    public class CommodityViewHolder extends RecyclerView.ViewHolder {
        ImageView mPicture,mDetele;
        TextView mShopName, mNowPrice;

        public CommodityViewHolder(View itemView) {
            super(itemView);
            mPicture = (ImageView) itemView.findViewById(R.id.ima_more_grid_shop_picture);
            mShopName = (TextView) itemView.findViewById(R.id.text_more_grid_shop_name);
            mNowPrice = (TextView) itemView.findViewById(R.id.text_more_grid_shop_now_price);
            mDetele=(ImageView)itemView.findViewById(R.id.iv_delete_item);
        }
    }
}
