/*
 * Binds order records to RecyclerView rows. Each row shows the order number, animal image and
 * name, a per-unit and a total amount, and a status label whose text, colour and bottom bar depend
 * on orderStatus, and on saleStatus for after-sale orders. The adapter holds the list and one
 * optional OnClickCallBack. Every ViewHolder reads that shared callback only when a click happens,
 * so setOnClickCallBack may be called before or after rows are bound. Row taps go to the
 * after-sale detail callback or the normal detail callback depending on status, and the bottom
 * button reports the order id and the row position.
 */
package com.galdarix.naichong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdarix.naichong.R;
import com.galdarix.naichong.bean.OrderListBean;
import com.galdarix.naichong.utils.CurrencyUtils;
import com.galdarix.naichong.view.MoneyView;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Stored as given, so the caller's later changes to this list are what getItemCount and
     * binding read after a notify call.
     */
    private List<OrderListBean.ListBean> mOrderList;

    public OrderListAdapter(Context mContext, List<OrderListBean.ListBean> mOrderList) {
        this.mContext = mContext;
        this.mOrderList = mOrderList;
    }

    @Override
    public void onBindViewHolder(OrderListAdapter.ViewHolder holder, int position) {
        // The position passed here is captured by the bottom-button listener, so
        // btnForGoodsCallBack reports the position from this row's most recent bind.
        holder.setData(mContext, mOrderList.get(position), position);
    }

    @Override
    public OrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_srv_order_list, null);
        return new OrderListAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mOrderList.size();
    }
    /**
     * Shared by every holder and read at click time; while it is null, taps on rows and buttons do
     * nothing.
     */
    private OnClickCallBack onClickCallBack;
    public void setOnClickCallBack(OnClickCallBack onClickCallBack){
        this.onClickCallBack = onClickCallBack;
    }
    /**
     * Callbacks receive the order's id, not the bean; only btnForGoodsCallBack also gets the row
     * position.
     */
    public interface OnClickCallBack{

        public void btnDetailCallBack( int orderId);
        public void btnForGoodsCallBack(int orderId, int position);
        public void btnAfterSaleDetailCallBack(int orderId);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvOrderNo;
        private final TextView tvOrderStatus;
        ImageView ivIcon;
        TextView tvTitle;

        TextView tvOrderPrice;
        private final MoneyView tvOrderListTotalPrice;

        private final TextView btnForGoods;
        private final TextView tvDeliverytime;

        LinearLayout llBottom;


        public ViewHolder(View view) {
            super(view);
            tvOrderNo = (TextView) view.findViewById(R.id.tv_orderNo);
            tvOrderStatus = view.findViewById(R.id.tv_order_Status);
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvOrderPrice = view.findViewById(R.id.tv_order_price);
            tvOrderListTotalPrice = view.findViewById(R.id.tv_order_total_price);

            btnForGoods = view.findViewById(R.id.btn_for_goods);
            tvDeliverytime = view.findViewById(R.id.tv_deliverytime);
            // Set once per holder, because the paint setting stays on the view across later
            // rebinds.
            tvOrderListTotalPrice.getPaint().setFakeBoldText(true);
            llBottom = view.findViewById(R.id.ll_bottom);
        }

        /**
         * Holders are reused, so every view that depends on the order is rewritten here.
         * tvDeliverytime is written only for status 2, which is also the only status that makes
         * llBottom visible.
         */
        public void setData(Context context, final OrderListBean.ListBean listBean, final int position) {
            tvOrderNo.setText("订单编号: " + listBean.orderNo);
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.setting_icon);
            options.error(R.drawable.setting_icon);
            // setting_icon is shown while the image loads and stays if the load fails.
            Glide.with(context).load(listBean.animalImg).apply(options).into(ivIcon);
            tvTitle.setText(listBean.animalName);

            // 单价按整数显示
            tvOrderPrice.setText( CurrencyUtils.fromatMoneyInt(listBean.paymentFee)+"元/只");

            // This is the same paymentFee as the unit price, formatted with format2 instead of
            // fromatMoneyInt.
            tvOrderListTotalPrice.setMoneyText(CurrencyUtils.format2(listBean.paymentFee));
            // Statuses 1 to 3 set fixed text and colour. Status 4 takes its text from saleStatus.
            // Any other value only blanks the text, leaving the colour and llBottom visibility as
            // the previous bind set them.
            switch (listBean.orderStatus){
                case 1://待发货
                    tvOrderStatus.setText("待发货");
                    tvOrderStatus.setTextColor(Color.parseColor("#333333"));
                    llBottom.setVisibility(View.GONE);
                    break;
                // Only this status shows llBottom and fills in the automatic receipt-confirmation
                // time from confirmReceiptTime.
                case 2:
                    tvOrderStatus.setText("待收货");
                    tvOrderStatus.setTextColor(Color.parseColor("#EF1700"));
                    tvDeliverytime.setText( "自动确认收货："+listBean.confirmReceiptTime);
                    llBottom.setVisibility(View.VISIBLE);
                    break;
                case 3://已完成
                    tvOrderStatus.setText("已完成");
                    tvOrderStatus.setTextColor(Color.parseColor("#333333"));
                    llBottom.setVisibility(View.GONE);
                    break;
                case 4:// 售后
                {
                    // After-sale rows hide the bottom bar whatever their saleStatus is.
                    llBottom.setVisibility(View.GONE);
                    switch (listBean.saleStatus) {
                        // 0=待审核  2=审核通过  4=审核不通过  8=退款中  10=售后完成
                        case 0:
                            tvOrderStatus.setText("待审核");
                            tvOrderStatus.setTextColor(Color.parseColor("#333333"));
                            break;
                        case 2:
                            tvOrderStatus.setText("审核通过");
                            tvOrderStatus.setTextColor(Color.parseColor("#333333"));
                            break;
                        case 4:
                            tvOrderStatus.setText("审核不通过");
                            tvOrderStatus.setTextColor(Color.parseColor("#999999"));
                            break;
                        case 8:
                            tvOrderStatus.setText("退款中");
                            tvOrderStatus.setTextColor(Color.parseColor("#333333"));
                            break;
                        case 10:
                            tvOrderStatus.setText("售后完成");
                            tvOrderStatus.setTextColor(Color.parseColor("#333333"));
                            break;
                        // An unlisted saleStatus clears the text but keeps whatever colour the
                        // previous bind set.
                        default:
                            tvOrderStatus.setText("");
                            break;
                    }
                    break;
                }
                default:
                    tvOrderStatus.setText("");
                    break;
            }

            // A new listener replaces the previous one on each bind, so the captured listBean is
            // always the order this holder currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: orderStatus 4 with orderId 17 calls btnAfterSaleDetailCallBack(17);
                    // statuses 1, 2 and 3 call btnDetailCallBack with the id instead.
                    if(onClickCallBack != null){
                        // 点击售后
                        if(listBean.orderStatus == 4){
                            onClickCallBack.btnAfterSaleDetailCallBack(listBean.orderId);
                        }else {
                            onClickCallBack.btnDetailCallBack(listBean.orderId);
                        }

                    }
                }
            });

            // Set on every bind regardless of status, and reports the order id with the position
            // captured at this bind.
            btnForGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onClickCallBack != null){
                        onClickCallBack.btnForGoodsCallBack(listBean.orderId,position);
                    }
                }
            });
        }
    }


}
