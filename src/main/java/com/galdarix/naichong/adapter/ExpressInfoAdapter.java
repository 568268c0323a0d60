/*
 * Lists the tracking traces of an order in a ListView as a timeline. Every row shows a trace's
 * station text and its time. The first row also shows the delivery status chosen from the
 * constructor's status, along with the pass icon. In a list longer than one, the last row is
 * labelled as the order placed and its left connector is hidden. Cells are reused through a
 * ViewHolder kept in the tag, so each branch resets what the others change.
 */
package com.galdarix.naichong.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.naichong.R;
import com.galdarix.naichong.bean.OrderExpressInfoBean;

import java.util.List;

public class ExpressInfoAdapter extends BaseAdapter {
    private Context mContext;
    //list数据源
    private List<OrderExpressInfoBean.TracesBean> mExpressInfoList;
    /**
     * Delivery state shown on the first row: 1 awaiting shipment, 2 in transit, 3 out for
     * delivery, 4 signed, 5 signing failed, 6 other.
     */
    private int mStatus;

    public ExpressInfoAdapter(Context context, List<OrderExpressInfoBean.TracesBean> expressInfoList, int status) {
        mContext = context;
        mExpressInfoList = expressInfoList;
        mStatus = status;
    }

    @Override
    public int getCount() {
        return mExpressInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        //返回该条目对象
        return mExpressInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        //返回条目ID
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_lv_express_info, null);
            holder = new ViewHolder();
            holder.leftView = view.findViewById(R.id.left_view);
            holder.bottomView = view.findViewById(R.id.bottom_view);
            holder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
            holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
            holder.tvCreateTime = (TextView) view.findViewById(R.id.tv_create_time);
            holder.ivExpressInfo = (ImageView) view.findViewById(R.id.iv_express_info);
            view.setTag(holder);//将录好子项的布局的ViewHolder对象放入View的缓存
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        OrderExpressInfoBean.TracesBean expressInfoBean = mExpressInfoList.get(position);

        holder.tvContent.setText(expressInfoBean.getAcceptStation());
        holder.tvCreateTime.setText(expressInfoBean.getAcceptTime());
        // The margin is set on the content view's existing params object, and the value is in
        // pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tvContent.getLayoutParams();
        params.topMargin = 4;
        // Position 0 sets the status, bold text and pass icon; every other row first gets the row
        // layout's plain look back, so a recycled view keeps none of them.
        if (position == 0) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.getPaint().setFakeBoldText(true);  //加粗
            holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
            holder.leftView.setVisibility(View.VISIBLE);
            holder.ivExpressInfo.setImageResource(R.drawable.pass);
            switch (mStatus) {
                case 1:
                    holder.tvStatus.setText("待发货");
                    break;
                case 2:
                    holder.tvStatus.setText("运输中");
                    break;
                case 3:
                    holder.tvStatus.setText("派件中");
                    break;
                case 4:
                    holder.tvStatus.setText("签收成功");
                    break;
                case 5:
                    holder.tvStatus.setText("签收失败");
                    break;
                case 6:
                    holder.tvStatus.setText("其他  ");
                    break;
            }
        } else {
            holder.tvStatus.setVisibility(View.GONE);
            holder.tvStatus.getPaint().setFakeBoldText(false);
            // The left connector is shown again here because the last-row branch below may have
            // hidden it on this recycled view.
            holder.leftView.setVisibility(View.VISIBLE);
            // Rows other than the first use the plain grey colour resource as their dot instead of
            // an icon.
            holder.ivExpressInfo.setImageResource(R.color.color_CCCCCC);
        }
        // This runs after the first-row branch so the last row overrides it, and a single trace
        // stays the status row. With 3 traces: row 0 has the status and pass icon, row 1 is plain
        // grey, and row 2 shows "已下单" with order_xd and no left connector.
        if (mExpressInfoList.size() > 1) {
            if (position == mExpressInfoList.size() - 1) {
                holder.leftView.setVisibility(View.GONE);
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setText("已下单");
                holder.ivExpressInfo.setImageResource(R.drawable.order_xd);
            }
        }
        return view;
    }


    //优化listView，防止多次从XML转为View造成资源浪费(优化ListView)
    class ViewHolder {
        View leftView;
        TextView tvStatus;
        TextView tvContent;
        TextView tvCreateTime;
        ImageView ivExpressInfo;
        View bottomView;
    }
}
