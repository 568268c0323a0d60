/*
 * Lists balance records in a RecyclerView in one of three modes fixed by the type given to the
 * constructor: 0 for balance detail, 1 for profit share, 2 for withdrawals. ViewHolder.setData
 * picks texts and colours per mode from each item's money, time, status and proceedsType. It then
 * gives the last row a rounded bottom background and no divider. The list is read on every bind,
 * so changing its contents needs a notify call before rows update.
 */
package com.galdarix.naichong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.naichong.R;
import com.galdarix.naichong.bean.BalanceBean;
import com.galdarix.naichong.utils.CurrencyUtils;

import java.util.List;

public class BalanceAdapter extends RecyclerView.Adapter<BalanceAdapter.ViewHolder> {
    private List<BalanceBean.BalanceItemBean> datas;
    private Context mContext;
    /**
     * Set only in the constructor. A value outside 0 to 2 matches no case, so only the last-row
     * styling is applied.
     */
    private int type;

    public BalanceAdapter(Context context, List<BalanceBean.BalanceItemBean> datas, int type) {
        mContext = context;
        this.datas = datas;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_balance, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(mContext, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // The list must not be null here.
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private View viewLine;
        private TextView tvBalanceTitle;     //余额
        private TextView tvBalanceTime;      //余额出账入账时间
        private TextView tvBalanceMoney;     //金额
        private TextView tvBalanceState;     //状态
        private TextView tvBalanceType;      //类型

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            viewLine = itemView.findViewById(R.id.view_line);
            tvBalanceTitle = itemView.findViewById(R.id.tv_balance_title);
            tvBalanceTime = itemView.findViewById(R.id.tv_balance_time);
            tvBalanceMoney = itemView.findViewById(R.id.tv_balance_money);
            tvBalanceState = itemView.findViewById(R.id.tv_balance_state);
            tvBalanceType = itemView.findViewById(R.id.tv_balance_type);
        }

        public void setData(Context context, BalanceBean.BalanceItemBean bean, int position) {
            // Colours are looked up on each bind from the context the adapter passes in.
            int color_333333 = ContextCompat.getColor(context, R.color.color_333333);
            int color_666666 = ContextCompat.getColor(context, R.color.color_666666);
            int color_999999 = ContextCompat.getColor(context, R.color.color_999999);
            int color_24AF41 = ContextCompat.getColor(context, R.color.color_24AF41);
            int color_EF1700 = ContextCompat.getColor(context, R.color.color_EF1700);

            // 对tview赋值
            switch (type) {
                case 0:  //余额明细
                    tvBalanceType.setVisibility(View.GONE);
                    // The amount always carries a plus sign and a yen mark in front of
                    // CurrencyUtils.format2's text for the money.
                    tvBalanceMoney.setText("+ "+ "¥" + CurrencyUtils.format2(bean.money));
                    tvBalanceTime.setText(bean.createTime);
                    // Status values other than 0 and 2 (e.g. credited) show no state text and the
                    // green amount, so a recycled row keeps nothing of the previous entry.
                    if (bean.status == 0) {
                        tvBalanceState.setText("待入账");
                        tvBalanceState.setTextColor(color_666666);
                        tvBalanceMoney.setTextColor(color_24AF41);
                    } else if (bean.status == 2) {
                        tvBalanceState.setText("商品退款");
                        tvBalanceState.setTextColor(color_EF1700);
                        tvBalanceMoney.setTextColor(color_999999);
                    } else {
                        tvBalanceState.setText("");
                        tvBalanceMoney.setTextColor(color_24AF41);
                    }
                    // proceedsType picks the title: 1 is pet sale income, 2 is profit from selling
                    // for a peer, 3 is share earnings; any other value clears the title.
                    if (bean.proceedsType == 1) {
                        tvBalanceTitle.setText("出售宠物收入");
                    } else if (bean.proceedsType == 2) {
                        tvBalanceTitle.setText("同行代卖利润");
                    } else if (bean.proceedsType == 3) {
                        tvBalanceTitle.setText("分享赚");
                    }else if (bean.proceedsType == 3) {
                        tvBalanceTitle.setText("分享赚");
                    }else {
                        tvBalanceTitle.setText("");
                    }

                    break;
                case 1: //分润盈利
                    tvBalanceType.setVisibility(View.GONE);
                    // Profit-share rows always show a green amount and an empty state, whatever
                    // the status.
                    tvBalanceMoney.setText("+ "+ "¥" + CurrencyUtils.format2(bean.money));
                    tvBalanceMoney.setTextColor(color_24AF41);
                    tvBalanceTime.setText(bean.createTime);
                    tvBalanceState.setText("");
                    if (bean.proceedsType == 1) {
                        tvBalanceTitle.setText("出售宠物收入");
                    } else if (bean.proceedsType == 2) {
                        tvBalanceTitle.setText("同行代卖利润");
                    } else if (bean.proceedsType == 3) {
                        tvBalanceTitle.setText("分享赚");
                    }else if (bean.proceedsType == 3) {
                        tvBalanceTitle.setText("分享赚");
                    }else {
                        tvBalanceTitle.setText("");
                    }

                    break;
                case 2:  //余额提现
                    tvBalanceTitle.setText("余额提现");
                    // One line shows both the requested amount and the amount actually received,
                    // each formatted through CurrencyUtils.format2.
                    tvBalanceMoney.setText("提现" + CurrencyUtils.format2(bean.money) +"元  |  实际到账"+ CurrencyUtils.format2(bean.actualAmount) + "元");
                    tvBalanceTime.setText(bean.createTime);
                    tvBalanceMoney.setTextColor(color_333333);
                    tvBalanceType.setVisibility(View.GONE);
                    // Status 0 means under review (grey), 1 received (green), 2 not received
                    // (red).
                    if (bean.status == 0) {
                        tvBalanceState.setText("审核中");
                        tvBalanceState.setTextColor(color_666666);
                    } else if (bean.status == 1) {
                        tvBalanceState.setText("已到账");
                        tvBalanceState.setTextColor(color_24AF41);
                    } else if (bean.status == 2) {
                        tvBalanceState.setText("未到账");
                        tvBalanceState.setTextColor(color_EF1700);
                    }

                    break;

            }

            // With 5 items, only position 4 hides the divider and takes bg_white_bottom_r12. The
            // other rows reset to plain white with a visible line, which a recycled former last
            // row needs.
            if (position == datas.size() - 1) {
                viewLine.setVisibility(View.GONE);
                itemView.setBackgroundResource(R.drawable.bg_white_bottom_r12);
            } else {
                viewLine.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(Color.WHITE);
            }

        }

    }
}
