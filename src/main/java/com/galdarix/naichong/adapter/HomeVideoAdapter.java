/*
 * Supplies the pages of a swipeable video feed, where each page shows one product item with a
 * looping video, cover image, title with an optional clickable tag, share amount, distance, code
 * and action buttons. Page views are recycled through a pool: destroyItem detaches a view and
 * queues it, and instantiateItem takes the oldest queued view, reuses the ViewHolder stored in its
 * tag, and rebinds every listener and field for the new item. Taps are forwarded to a single
 * OnHomeVideoListenter. The mute toggle writes the app-wide MyApplication.isMute flag, which each
 * page reads when it is built. A preload task is added per page on creation and removed by url on
 * destruction.
 */
package com.galdarix.naichong.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dueeeke.videoplayer.player.VideoView;
import com.galdarix.naichong.R;
import com.galdarix.naichong.app.MyApplication;
import com.galdarix.naichong.bean.ProductListBean;
import com.galdarix.naichong.utils.CurrencyUtils;
import com.galdarix.naichong.utils.cache.PreloadManager;
import com.galdarix.naichong.view.controller.HomeVideoController;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoAdapter extends PagerAdapter {

    /**
     * Items backing the pages, held by reference; a null list yields zero pages.
     */
    private List<ProductListBean.ProductListItemBean> mVideoBeans;

    // 管理 ViewHolder，避免每次都重新加载布局
    private List<View> mViewPool;
    /**
     * Receives user actions from every page. The button listeners read this field at click time,
     * so it may be set after pages exist; the tag span instead captures the value current when its
     * page was built.
     */
    private OnHomeVideoListenter onHomeVideoListenter;

    public void setOnHomeVideoListenter(OnHomeVideoListenter onHomeVideoListenter) {
        this.onHomeVideoListenter = onHomeVideoListenter;
    }

    public HomeVideoAdapter(List<ProductListBean.ProductListItemBean> videos) {
        this.mViewPool = new ArrayList<>();
        this.mVideoBeans = videos;
    }

    @Override
    public int getCount() {
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Context of the pager, used for inflation, image loading, dialing and clipboard access in
        // the listeners below.
        Context context = container.getContext();
        View itemView = null;
        // Reuse the oldest detached page view if one is queued; only destroyItem fills the pool.
        if (mViewPool.size() > 0) {
            itemView = mViewPool.get(0);
            mViewPool.remove(0);
        }
        ViewHolder holder;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_home_video, container, false);
            holder = new ViewHolder(itemView);
        } else {
            // A pooled view was inflated here earlier, so the ViewHolder constructor already
            // stored it as the view's tag.
            holder = (ViewHolder) itemView.getTag();
        }

        // Captured as final so each listener below acts on the item this view currently shows.
        // Listeners are reassigned on every reuse so a recycled view does not keep the previous
        // item's handlers.
        final ProductListBean.ProductListItemBean item = mVideoBeans.get(position);

        //右侧推广按钮
        holder.tvTuiguang.setText(CurrencyUtils.format2(item.shareMoney) + "元");
        holder.rlTuiguang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onHomeVideoListenter != null) {
                    onHomeVideoListenter.onShareTuiGuang(item);
                }
            }
        });

        //右下角的声音效果
        if (MyApplication.isMute) {
            // The icon and player mute follow the shared flag, so a page built after a toggle on
            // another page starts in the new state.
            holder.ivMute.setImageResource(R.drawable.icon_mute);
            holder.mVideoView.setMute(true);
        } else {
            holder.ivMute.setImageResource(R.drawable.icon_voice);
            holder.mVideoView.setMute(false);
        }
        final ViewHolder viewHolder = holder;
        holder.ivMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the shared flag and updates only this page's player and icon; other live
                // pages keep the state they were built with until they are rebuilt.
                if (MyApplication.isMute) {
                    MyApplication.isMute = false;
                    viewHolder.mVideoView.setMute(false);
                    viewHolder.ivMute.setImageResource(R.drawable.icon_voice);
                } else {
                    MyApplication.isMute = true;
                    viewHolder.mVideoView.setMute(true);
                    viewHolder.ivMute.setImageResource(R.drawable.icon_mute);
                }
            }
        });

        //购买控件
        holder.viewBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onHomeVideoListenter != null) {
                    onHomeVideoListenter.onGoToProductDetail(item);
                }
            }
        });
        holder.viewBuy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onHomeVideoListenter != null) {
                    onHomeVideoListenter.onGoToProductDetail(item);
                }
            }
        });
        holder.viewAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        //电话
        holder.viewCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //用intent启动拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // Opens the dialer with the shop number prefilled, so the user still confirms
                    // the call. Failures such as having no dialer app are caught and logged.
                    intent.setData(Uri.parse("tel:" + item.shopMobile));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.viewCopyWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Uses the android.text.ClipboardManager type, whose setText puts plain text
                    // on the system clipboard.
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(item.weChat);
                    Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.tvCopyPetcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Same copy flow as the WeChat button, applied to the item's code.
                    clipboardManager.setText(item.code);
                    Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //关注用户
        holder.viewAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onHomeVideoListenter != null) {
                    // Passes the page position along with the item.
                    onHomeVideoListenter.onAttention(item, position);
                }
            }
        });

        //礼包提醒
        holder.tvGiftReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onHomeVideoListenter != null) {
                    onHomeVideoListenter.onGiftReminder();
                }
            }
        });

        holder.tvAbbreviation.setText(item.name);
        String videoDesc = item.videoDesc;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(videoDesc);
        // Remember where the description ends, because the tag span starts there.
        int length = videoDesc.length();
        if (!TextUtils.isEmpty(item.labelName)) {
            // The appended text is a space, '#', then the label, so it is 2 + label length
            // characters long.
            spannableStringBuilder.append(" #" + item.labelName);

            // The span needs a label bean, so one is built from the item's label name and id.
            ProductListBean.LabelListItemBean labelListItemBean = new ProductListBean.LabelListItemBean();
            labelListItemBean.name = item.labelName;
            labelListItemBean.labelId = item.labelId;

            // Example: description "abc" (length 3) and label "dog" give "abc #dog", and the span
            // covers 3 to 8, which is " #dog". EXCLUSIVE_EXCLUSIVE keeps text inserted at either
            // edge out of the span.
            spannableStringBuilder.setSpan(new MyClickableSpan(context, labelListItemBean, onHomeVideoListenter), length, length + 2 + item.labelName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //这句话必需要加上，要不点击无反应
            length = item.labelName.length();
        }

        holder.tvTitle.setMovementMethod(LinkMovementMethod.getInstance());//重要的一句代码，不加的话不仅点击事件无反应，而且整个TextView都不能滑动。
        holder.tvTitle.setText(spannableStringBuilder);

        holder.mVideoView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(item.url)) {
            // Registers the url for background caching under this position; destroyItem removes it
            // by url when the page leaves the pager.
            PreloadManager.getInstance(context).addPreloadTask(item.url, position);
        }
        // Loads the cover into the thumbnail view that belongs to the player's controller.
        Glide.with(context).load(item.coverImg).into(holder.mThumb);


        //是否关注
        //0否、1是
        if (item.isCollection == 1) {
            // Only 1 counts as followed; any other value shows the unfollowed icon.
            holder.ivAttention.setImageResource(R.drawable.icon_attentioned);
        } else {
            holder.ivAttention.setImageResource(R.drawable.icon_un_attention);
        }

        //与用户的距离
        if (TextUtils.isEmpty(item.distanceStr)) {
            // Hidden when empty so the distance prefix never shows on its own.
            holder.tvDistance.setVisibility(View.GONE);
        } else {
            holder.tvDistance.setVisibility(View.VISIBLE);
            holder.tvDistance.setText("此宠距您" + item.distanceStr);
        }

        //宠物code
        holder.tvPetcode.setText(item.code);


        // Records which item this recycled view now shows.
        holder.mPosition = position;
        // The pager needs the view added to the container here. The view itself is returned as the
        // page key, which isViewFromObject matches by identity.
        container.addView(itemView);

        return itemView;
    }


    /**
     * Styles the appended tag text and forwards taps on it to the listener with the tag's label
     * bean; it uses the listener given at construction.
     */
    public class MyClickableSpan extends ClickableSpan {


        Context context;
        ProductListBean.LabelListItemBean itemBean;
        OnHomeVideoListenter onHomeVideoListenter;

        public MyClickableSpan(Context context, ProductListBean.LabelListItemBean itemBean, OnHomeVideoListenter onHomeVideoListenter) {
            this.context = context;
            this.itemBean = itemBean;
            this.onHomeVideoListenter = onHomeVideoListenter;
        }

        /**
         * 设置文字颜色，超链接没有下划线
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Drawn white, without underline and bold at the x36 dimension, regardless of the
            // TextView's own paint.
            ds.setColor(Color.WHITE);
            ds.setUnderlineText(false);
            ds.setTextSize(context.getResources().getDimension(R.dimen.x36));
            ds.setFakeBoldText(true);
        }

        @Override
        public void onClick(@NonNull View widget) {
            // 处理超链接的跳转
            if (onHomeVideoListenter != null) {
                onHomeVideoListenter.onLabelClick(itemBean);
            }

        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View itemView = (View) object;
        // Removed from the container before pooling, since a view can have only one parent and
        // instantiateItem adds it again.
        container.removeView(itemView);
        try {
            // The lookup by position can fail once the list has shrunk; any exception skips the
            // preload removal, but the view is still pooled.
            ProductListBean.ProductListItemBean item = mVideoBeans.get(position);
            PreloadManager.getInstance(container.getContext()).removePreloadTask(item.url);
        } catch (Exception e) {
        }
        mViewPool.add(itemView);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all live
        // pages, so they pick up changed data and the current mute flag.
        return POSITION_NONE;
    }

    /**
     * Resolves the page's child views once per inflation and is stored as the view's tag, so
     * pooled views skip these lookups.
     */
    public static class ViewHolder {
        public TextView tvTitle;
        public ImageView ivMute;
        public VideoView mVideoView;
        public ImageView mThumb;
        public HomeVideoController mHomeVideoController;
        public int mPosition;
        public View viewBuy2;
        public View viewBuy;
        public View viewAttention;
        public View viewCallPhone;
        public View viewCopyWeixin;
        public ImageView ivAttention;
        public TextView tvDistance;
        public TextView tvAbbreviation;
        public TextView tvPetcode;
        public TextView tvCopyPetcode;
        public TextView tvGiftReminder;
        public TextView tvTuiguang;
        public View rlTuiguang;


        ViewHolder(View itemView) {
            mVideoView = itemView.findViewById(R.id.video_view);
            tvTuiguang = itemView.findViewById(R.id.tv_tuiguang);
            rlTuiguang = itemView.findViewById(R.id.rl_tuiguang);
            ivMute = itemView.findViewById(R.id.iv_mute);
            tvAbbreviation = itemView.findViewById(R.id.tv_abbreviation);
            tvTitle = itemView.findViewById(R.id.tv_title);
            // Player setup happens once per inflated view, not per bind: looping playback, a fixed
            // scale type and a new controller.
            mVideoView.setLooping(true);

            mVideoView.setScreenScaleType(5);

            mHomeVideoController = new HomeVideoController(itemView.getContext());

            mVideoView.setVideoController(mHomeVideoController);
            // The cover image view is looked up in the controller, not in the item layout.
            mThumb = mHomeVideoController.findViewById(R.id.iv_thumb);

            viewBuy = itemView.findViewById(R.id.view_buy);
            viewBuy2 = itemView.findViewById(R.id.view_buy2);
            viewAttention = itemView.findViewById(R.id.view_attention);
            viewCallPhone = itemView.findViewById(R.id.view_callphone);
            viewCopyWeixin = itemView.findViewById(R.id.view_copy_wx);
            ivAttention = itemView.findViewById(R.id.iv_attention);
            tvCopyPetcode = itemView.findViewById(R.id.tv_petcode_copy);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            tvPetcode = itemView.findViewById(R.id.tv_petcode);
            tvGiftReminder = itemView.findViewById(R.id.tv_gift_reminder);
            itemView.setTag(this);
        }
    }


    /**
     * Callbacks for page actions; each is invoked only when a listener is set.
     */
    public interface OnHomeVideoListenter {
        void onGoToProductDetail(ProductListBean.ProductListItemBean productListItemBean);

        void onLabelClick(ProductListBean.LabelListItemBean labelListItemBean);

        void onAttention(ProductListBean.ProductListItemBean productListItemBean, int position);

        void onShareTuiGuang(ProductListBean.ProductListItemBean item);

        void onGiftReminder();
    }
}
