/*
 * Shows one exchange order. The intent supplies the order number, order state and goods name,
 * which are shown at once, and Api.getOrderDetail fetches the rest. The reply is read twice: as a
 * JSONObject for result and resultNote, then through Gson into OrderDetailBean for the address,
 * image, prices, quantity and times. Shipping and receipt rows are made visible only when the
 * order state is "2" or "3".
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.OrderDetailBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 兑换订单详情
 * */

public class ExchangeOrderDetailActivity extends BaseActivity{
    private TextView tvName;//收货人地址
    private ImageView ivGoods;//兑换商品图片
    private TextView tvPrice,tvNumber,tvGoodsName;//兑换商品单价、x数量、名字
    private TextView tvAllMoney;//总共兑换所花积分
    private TextView tvOrderNum,tvTime,tvSendTime,tvSendNumber,tvShouTime;
    /**
     * These defaults are overwritten in initData by getStringExtra, which gives null for a missing
     * extra.
     */
    private String orderNum="";
    private String orderType="";
    private String goodsName="";


    /**
     * Null until the detail request succeeds; it is set only inside the callback.
     */
    private OrderDetailBean bean;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_detail);
        tvName= (TextView) findViewById(R.id.tv_name);
        ivGoods=(ImageView) findViewById(R.id.iv_goods);
        tvNumber= (TextView) findViewById(R.id.tv_number);
        tvGoodsName= (TextView) findViewById(R.id.tv_goods_name);
        tvPrice=(TextView) findViewById(R.id.tv_price);
        tvAllMoney=(TextView) findViewById(R.id.tv_all_money);
        tvOrderNum=(TextView) findViewById(R.id.tv_order_num);
        tvTime=(TextView) findViewById(R.id.tv_time);
        tvSendTime=(TextView) findViewById(R.id.tv_send_time);
        tvSendNumber=(TextView) findViewById(R.id.tv_send_number);
        tvShouTime=(TextView) findViewById(R.id.tv_shou_time);
    }

    @Override
    protected void initData() {
        initTitle("订单详情");
        orderNum=getIntent().getStringExtra("orderNum");
        orderType=getIntent().getStringExtra("orderType");
        goodsName=getIntent().getStringExtra("goodsName");
        tvGoodsName.setText(""+goodsName);
        // Shown before the request so the number appears even if the request fails.
        tvOrderNum.setText("订单号"+orderNum);

        Api.getOrderDetail(context, uid, orderNum, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                // result stays "" if the reply lacks it, which sends it to the toast branch. A reply
                // that is not JSON gets the network failure toast.
                String result = "";
                String resultNote = "";
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("result") && !object.isNull("result")){
                        result = object.getString("result");
                    }
                    if (object.has("resultNote") && !object.isNull("resultNote")){
                        resultNote = object.getString("resultNote");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The whole reply is mapped onto the bean, so its fields come from top-level keys
                // of the same JSON that holds result.
                Gson gson = new Gson();
                bean = gson.fromJson(response, OrderDetailBean.class);
                if (result.equals("0")){
                    //收货人地址
                    tvName.setText(bean.getAddName()+"\t\t"+bean.getAddTel()+"\n"+bean.getAddDateils());
                    //兑换商品图片
                    PicassoUtils.showPhoto(context,bean.getGoodsIcon(),ivGoods);
                    //兑换商品单价
                    tvPrice.setText(bean.getUnitPrice()+"积分");
                    //总共兑换所花积分
                    tvAllMoney.setText(bean.getTotalPrice()+"积分");
                    //x数量
                    tvNumber.setText("x"+bean.getGoodsNum());
                    tvTime.setText("兑换时间："+bean.getOrderTime());

                    // State "2" adds shipping time and tracking number, and state "3" also adds
                    // receipt time. Any other state, such as "1", leaves those rows as the layout
                    // defines them.
                    if(orderType.equals("2")){//待收货
                        tvSendTime.setVisibility(View.VISIBLE);
                        tvSendNumber.setVisibility(View.VISIBLE);
                        tvSendTime.setText("发货时间："+bean.getFaHuoTime());
                        tvSendNumber.setText("物流单号："+bean.getWuLiuOrder());
                    }
                    else if(orderType.equals("3")){//已完成
                        tvSendTime.setVisibility(View.VISIBLE);
                        tvSendNumber.setVisibility(View.VISIBLE);
                        tvShouTime.setVisibility(View.VISIBLE);
                        tvSendTime.setText("发货时间："+bean.getFaHuoTime());
                        tvSendNumber.setText("物流单号："+bean.getWuLiuOrder());
                        tvShouTime.setText("收货时间："+bean.getShouHuoTime());
                    }
                }else {
                    // Shows the server's explanation, which may be empty when the reply had no
                    // resultNote.
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void initEvent() {

    }
}
