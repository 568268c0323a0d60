/*
 * Binds point-history entries into rows with type, account info, time and a signed, colored point
 * change. Each ViewHolder reads the adapter's list size to round the corners of the first and last
 * rows, so the list looks like one card.
 */
package com.galdarix.naichong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.naichong.R;
import com.galdarix.naichong.bean.MyPointsBean;

import java.util.List;

public class MyPointsAdapter extends RecyclerView.Adapter<MyPointsAdapter.ViewHolder> {

    /**
     * Held by reference; getItemCount assumes it is non-null.
     */
    private List<MyPointsBean.MyPointsBeanItemBean> datas;
    private Context mContext;

    public MyPointsAdapter(Context mContext, List<MyPointsBean.MyPointsBeanItemBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_points, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.setData(mContext, datas.get(i), i);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvFrom;
        private TextView tvTime;

        private TextView tvPoints;

        private View itemView;
        private View viewLine;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            viewLine = itemView.findViewById(R.id.view_line);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);

            tvFrom = (TextView) itemView.findViewById(R.id.tv_from);

            tvTime = (TextView) itemView.findViewById(R.id.tv_time);

            tvPoints = (TextView) itemView.findViewById(R.id.tv_points);


        }

        public void setData(Context context, MyPointsBean.MyPointsBeanItemBean itemBean, int position) {

            tvTitle.setText(itemBean.pointType);
            tvFrom.setText(itemBean.accountInfo);
            // Zero and gains show with '+' in green. Losses show '-' with the absolute value in
            // red, e.g. -20 becomes "-20".
            if (itemBean.point >= 0) {
                tvPoints.setText("+" + itemBean.point);
                tvPoints.setTextColor(Color.parseColor("#24AF41"));
            } else {
                tvPoints.setText("-" + Math.abs(itemBean.point));
                tvPoints.setTextColor(Color.parseColor("#EF1700"));
            }
            tvTime.setText(itemBean.createTime);


            //数据只有1，0条的情况
            if (datas.size() == 1 && position == 0) {
                // A single row is both first and last, so it gets all corners rounded and no
                // divider.
                viewLine.setVisibility(View.GONE);
                itemView.setBackgroundResource(R.drawable.bg_white_r12);
            } else if (position == 0) {
                // With several rows, the first keeps its divider and rounds only the top. For 3
                // rows: index 0 is top-rounded, 1 is plain white, 2 is bottom-rounded.
                viewLine.setVisibility(View.VISIBLE);
                itemView.setBackgroundResource(R.drawable.bg_white_top_r12);
            } else if (position == datas.size() - 1) {
                // The last row drops its divider since nothing follows it.
                viewLine.setVisibility(View.GONE);
                itemView.setBackgroundResource(R.drawable.bg_white_bottom_r12);
            } else {
                // Middle rows reset to plain white with a divider; this reset is needed because
                // recycled holders may carry a first or last row's styling.
                viewLine.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(Color.WHITE);
            }
        }
    }
}
