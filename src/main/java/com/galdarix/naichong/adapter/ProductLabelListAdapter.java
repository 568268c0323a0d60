/*
 * Shows product list items as RecyclerView cards with a cover image, name, share reward, optional
 * distance and per-unit price. Taps on a card and on its share area are forwarded to one
 * OnMainListenter. The adapter holds that listener and every holder reads it at click time, so
 * with no listener set, taps do nothing.
 */
package com.galdarix.naichong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galdarix.naichong.R;
import com.galdarix.naichong.bean.ProductListBean;
import com.galdarix.naichong.listener.OnMainListenter;
import com.galdarix.naichong.utils.CurrencyUtils;
import com.galdarix.naichong.utils.GlideRoundTransform1;

import java.util.List;

public class ProductLabelListAdapter extends RecyclerView.Adapter<ProductLabelListAdapter.ViewHolder> {
    private List<ProductListBean.ProductListItemBean> datas;
    private Context mContext;

    public ProductLabelListAdapter(Context mContext, List<ProductListBean.ProductListItemBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each row view is created here and filled later by setData in onBindViewHolder.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_product_label, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(mContext, datas.get(position), position);

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class  ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivImg;
        private TextView tvName;
        private View viewTuiguang;
        private TextView tvTuiguang;
        private TextView tvPrice;
        private TextView tvtDistance;

        public ViewHolder(View view) {
            super(view);

            ivImg = (ImageView) view.findViewById(R.id.iv_img);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            viewTuiguang = view.findViewById(R.id.rl_tuiguang);
            tvTuiguang = view.findViewById(R.id.tv_tuiguang);
            tvPrice = view.findViewById(R.id.tv_price);
            tvtDistance = view.findViewById(R.id.tv_distance);
        }

        public void setData(Context context, final ProductListBean.ProductListItemBean listBean, int position) {

            // Listeners are replaced on each bind so they capture the item this holder currently
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onMainListenter != null){
                        onMainListenter.onGoToProductDetail(listBean);
                    }
                }
            });
            // Built anew on every bind. Disk caching is off, so covers are fetched again once they
            // leave the memory cache, and high priority asks Glide to schedule these loads ahead
            // of normal ones.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.default_label_pic)
                    .error(R.drawable.default_label_pic)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new GlideRoundTransform1(6));

            Glide.with(context).load(listBean.coverImg).apply(options).into(ivImg);
            tvName.setText(listBean.name);
            // The share reward is formatted with format2 and followed by the yuan character.
            tvTuiguang.setText(CurrencyUtils.format2(listBean.shareMoney)+"元");
            viewTuiguang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onMainListenter != null){
                        onMainListenter.onShareTuiGuang(listBean);
                    }
                }
            });
            // Example: distanceStr "1.2km" shows "距您1.2km". Empty or null hides the view with
            // INVISIBLE, which keeps its space in the layout, unlike GONE.
            if(!TextUtils.isEmpty(listBean.distanceStr)){
                tvtDistance.setText("距您"+listBean.distanceStr);
                tvtDistance.setVisibility(View.VISIBLE);
            }else{
                tvtDistance.setVisibility(View.INVISIBLE);
            }
            // The price uses fromatMoneyInt, unlike the share reward above, and is shown per
            // animal.
            tvPrice.setText(CurrencyUtils.fromatMoneyInt(listBean.price)+"元/只");
        }
    }
    /**
     * Shared by every holder and checked for null when a click happens, so it may be set after
     * rows are bound.
     */
    OnMainListenter onMainListenter;
    public void setOnMainListenter(OnMainListenter onMainListenter){
        this.onMainListenter = onMainListenter;
    }
}
