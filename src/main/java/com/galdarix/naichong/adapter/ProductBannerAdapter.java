/*
 * Pages a product's banner entries in a ViewPager, showing each one as a looping video with a
 * thumbnail or as a plain image. Pages removed by destroyItem go into mViewPool and are taken back
 * out by instantiateItem. Each page therefore keeps its ViewHolder in its tag, and every bind sets
 * the visibility of both the video view and the image view. Video entries also queue a preload of
 * their URL and record their page position in the holder.
 */
package com.galdarix.naichong.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dueeeke.videoplayer.player.VideoView;
import com.galdarix.naichong.R;
import com.galdarix.naichong.app.MyApplication;
import com.galdarix.naichong.bean.ProductDetailBean;
import com.galdarix.naichong.utils.cache.PreloadManager;
import com.galdarix.naichong.view.controller.HomeVideoController;

import java.util.ArrayList;
import java.util.List;

public class ProductBannerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Holds pages detached from the container. The first page added is the first one reused.
     */
    private List<View> mViewPool = new ArrayList<>();
    private List<ProductDetailBean.Banner> datas;
    public ProductBannerAdapter(Context mContext, List<ProductDetailBean.Banner> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = null;
        // Pooled pages are not tied to a position, so a page may be rebound to a different banner
        // entry.
        if(mViewPool.size()>0){
            itemView = mViewPool.get(0);
            mViewPool.remove(0);
        }
        ViewHolder viewHolder = null;
        if(itemView == null){
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_product_banner, container, false);
            // The ViewHolder constructor stores itself as the view's tag, which the reuse branch
            // depends on.
            viewHolder = new ViewHolder(itemView);
        }else {
            viewHolder = (ViewHolder) itemView.getTag();
        }
        ProductDetailBean.Banner banner = datas.get(position);
        // Type 1 is a video entry; every other type is shown as an image.
        if(banner.type == 1){
            viewHolder.mVideoView.setVisibility(View.VISIBLE);
            viewHolder.mIvImage.setVisibility(View.GONE);
            // Queues the video URL together with this page position, and loads the banner url as
            // the video's thumbnail.
            PreloadManager.getInstance(mContext).addPreloadTask(banner.videoUrl, position);
            Glide.with(mContext).load(banner.url).into(viewHolder.mThumb);
            // mPosition holds the page index on video pages and -1 on image pages, which marks
            // that no video belongs to the page.
            viewHolder.mPosition = position;
            // The mute state is copied from the global flag at bind time and is not updated
            // afterwards by this adapter.
            if (MyApplication.isMute) {
                viewHolder.mVideoView.setMute(true);
            } else {
                viewHolder.mVideoView.setMute(false);
            }
        }else{
            viewHolder.mVideoView.setVisibility(View.GONE);
            viewHolder.mIvImage.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(banner.url).into(viewHolder.mIvImage);
            viewHolder.mPosition = -1;
        }

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
       View view = (View) object;
       container.removeView(view);
        // The removed page is kept for reuse by instantiateItem rather than dropped.
        mViewPool.add(view);
    }


    public static class ViewHolder {
        public int mPosition;
        public VideoView mVideoView;
        public ImageView mIvImage;
        public ImageView mThumb;
        public HomeVideoController mHomeVideoController;


        ViewHolder(View itemView) {
            mVideoView = itemView.findViewById(R.id.video_view);
            mIvImage = itemView.findViewById(R.id.iv_img);
            // Each holder creates its own controller. The thumbnail ImageView is looked up inside
            // the controller's views, not in the page layout.
            mHomeVideoController = new HomeVideoController(itemView.getContext());
            // Videos restart automatically when they reach the end.
            mVideoView.setLooping(true);
            mVideoView.setVideoController(mHomeVideoController);
            mThumb = mHomeVideoController.findViewById(R.id.iv_thumb);
            itemView.setTag(this);
        }
    }
}
