/*
 * Fills a ListView with the goods of an order being prepared, one row per GoodsBean. Each row
 * shows the image, name, a price built from price plus discountPrice, and the quantity. Rows are
 * recycled through convertView, and the views each row looks up are cached in a ViewHolder stored
 * as the view's tag.
 */
package com.galdarix.naichong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdarix.naichong.R;
import com.galdarix.naichong.bean.GoodsBean;
import com.galdarix.naichong.utils.CurrencyUtils;
import com.galdarix.naichong.utils.LogUtil;

import java.math.BigDecimal;
import java.util.List;

public class PreOrderLvAdapter extends BaseAdapter {
    private Context mContext;
    private List<GoodsBean> mOrderList;
    private boolean isGroup;

    public PreOrderLvAdapter(Context mContext, List<GoodsBean> mOrderList) {
        this.mContext = mContext;
        this.mOrderList = mOrderList;
        this.isGroup = isGroup;
        // Calls size() on the list, so the list must be non-null when the adapter is built.
        LogUtil.e("addatpter  mOrderList==" + mOrderList.size());
    }

    @Override
    public int getCount() {
        return mOrderList.size();
    }

    @Override
    public GoodsBean getItem(int position) {
        return mOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_pre_order, null);
            // holder is a field reassigned on every getView call; the tag set on convertView is
            // what ties a holder to its row.
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvOrderPropsName = (TextView) convertView.findViewById(R.id.tv_order_props_name);
            holder.tvOrderPrice = (TextView) convertView.findViewById(R.id.tv_order_price);
            holder.tvOrderCount = convertView.findViewById(R.id.tv_order_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Glide loads into the recycled ImageView, which replaces any image left from a previous
        // row.
        GoodsBean item = getItem(position);
        RequestOptions options = new RequestOptions();
        options.error(R.drawable.setting_icon);
        Glide.with(mContext).load(item.img).apply(options).into(holder.ivIcon);
        holder.tvTitle.setText(item.name);
        // BigDecimal is used for the sum. Example: price 10.5 and discountPrice 2 add to 12.5,
        // which is passed to format2 as a double.
        try {
            //两个bigdecimal数值相加
            BigDecimal b1 = new BigDecimal(item.price);
            BigDecimal b2 = new BigDecimal(item.discountPrice);
            BigDecimal b3 = b1.add(b2);
            holder.tvOrderPrice.setText(CurrencyUtils.format2(b3.doubleValue()));
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvOrderPrice.setText(CurrencyUtils.format2(item.price));
        }
        // The quantity is shown as plain text after the label, e.g. buyCount 3 gives "数量：3".
        holder.tvOrderCount.setText("数量：" + item.buyCount);
        return convertView;
    }

    ViewHolder holder;

    class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvOrderPropsName;
        TextView tvOrderPrice;
        TextView tvOrderCount;
    }
}
