/*
 * Binds a list of invited users into rows showing a shortened nickname, masked phone, source,
 * invite time, reward amount and avatar. onBindViewHolder passes each item and its index to
 * ViewHolder.setData, which also uses the adapter's list size to style the last row differently.
 */
package com.galdarix.naichong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdarix.naichong.R;
import com.galdarix.naichong.bean.MyInvitationBean;
import com.galdarix.naichong.utils.CurrencyUtils;
import com.galdarix.naichong.utils.RegexUtils;

import java.util.List;

public class MyInvitationAdapter extends RecyclerView.Adapter<MyInvitationAdapter.ViewHolder> {

    private int type;
    /**
     * Held by reference; getItemCount assumes it is non-null.
     */
    private List<MyInvitationBean.MyInvitationItemBean> datas;
    private Context mContext;

    public MyInvitationAdapter(Context mContext, List<MyInvitationBean.MyInvitationItemBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_myinvitation, null);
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

        private TextView tvName;
        private TextView tvPhone;
        private TextView tvFrom;
        private TextView tvTime;

        private TextView tvMoney;
        private ImageView imageView;

        private View itemView;
        private View viewLine;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            viewLine = itemView.findViewById(R.id.view_line);

            tvName = (TextView) itemView.findViewById(R.id.tv_name);

            tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);

            tvFrom = (TextView) itemView.findViewById(R.id.tv_from);

            tvTime = (TextView) itemView.findViewById(R.id.tv_time);

            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);

            imageView = (ImageView) itemView.findViewById(R.id.iv_img);


        }

        public void setData(Context context, MyInvitationBean.MyInvitationItemBean myInvitationItemBean, int position) {

            // Nicknames longer than 4 characters are cut to 4 plus an ellipsis, e.g. "abcdefg"
            // becomes "abcd...". Empty or null nicknames are passed through unchanged.
            String nickname = myInvitationItemBean.nickname;
            if (!TextUtils.isEmpty(nickname)) {
                if (nickname.length() > 4) {
                    nickname = nickname.substring(0, 4) + "...";
                }
            }
            tvName.setText(nickname);
            tvFrom.setText(myInvitationItemBean.fromSource);

            String mobile = myInvitationItemBean.mobile;
            if (!TextUtils.isEmpty(mobile)) {
                // Masking runs only on non-empty numbers, and RegexUtils produces the masked form.
                mobile = RegexUtils.hidePhoneNumber(mobile);
            }
            tvPhone.setText(mobile);


            tvTime.setText(myInvitationItemBean.inviteTime);
            // The amount is formatted by CurrencyUtils.format2 and wrapped in a red font tag,
            // which Html.fromHtml turns into a colored span.
            tvMoney.setText(Html.fromHtml("首推奖励：" + "<font color=\"#EF1700\">¥ " + CurrencyUtils.format2(myInvitationItemBean.totalProceeds)));


            RequestOptions options = new RequestOptions();
            // The default head icon shows while loading and when loading fails.
            options.placeholder(R.drawable.icon_head_90);
            options.error(R.drawable.icon_head_90);
            Glide.with(context).load(myInvitationItemBean.headImg).apply(options).into(imageView);

            // Both branches set the divider and background because holders are recycled between
            // positions. The last row drops its divider and gets the rounded-bottom background;
            // with 5 rows this applies only to index 4.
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
