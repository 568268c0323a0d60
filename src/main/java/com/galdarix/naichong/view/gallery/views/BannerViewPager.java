package com.galdarix.naichong.view.gallery.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.galdarix.naichong.utils.DensityUtils;
import com.galdarix.naichong.view.gallery.transformer.ZoomPageTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Image gallery: a ViewPager of the given image URLs, configured in a chain
 * initBanner(..).addPageMargin(..).finishConfig().addBannerListener(..). In gallery mode the
 * neighbours show at the sides and shrink (ZoomPageTransformer).
 */
public class BannerViewPager extends RelativeLayout {

    /**
     * position is the index into the URL list of the tapped page.
     */
    public interface OnClickBannerListener {
        void onBannerClick(int position);
    }

    private ViewPager viewPager;
    private final List<String> urls = new ArrayList<>();
    private boolean isGallery;
    private int pageMarginPx;
    private int sideMarginPx;
    private int currentIndex;
    private OnClickBannerListener bannerListener;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Neighbouring pages are drawn in the side margins.
        setClipChildren(false);
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the pager; null gives an
     * empty pager. Nothing is shown until finishConfig().
     */
    public BannerViewPager initBanner(List<String> urls, boolean isGallery) {
        this.urls.clear();
        if (urls != null) {
            this.urls.addAll(urls);
        }
        this.isGallery = isGallery;
        // A new list starts again at its first page, and finishConfig() selects that page.
        currentIndex = 0;
        return this;
    }

    /**
     * pageMargin: gap between two pages; sideMargin: how much of the neighbours shows at each
     * side. Both in dp.
     */
    public BannerViewPager addPageMargin(int pageMargin, int sideMargin) {
        // Converted to px here and read in finishConfig() and instantiateItem(), so call this
        // before finishConfig() for it to take effect.
        pageMarginPx = DensityUtils.dp2px(getContext(), pageMargin);
        sideMarginPx = DensityUtils.dp2px(getContext(), sideMargin);
        return this;
    }

    /**
     * Builds the pager from the settings; a second call replaces the first pager.
     */
    public BannerViewPager finishConfig() {
        if (viewPager != null) {
            removeView(viewPager);
        }
        viewPager = new ViewPager(getContext());
        viewPager.setClipChildren(false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The pager is narrower than this layout by the side margins; with clipping off on both,
        // the neighbours are drawn in those margins.
        params.leftMargin = sideMarginPx;
        params.rightMargin = sideMarginPx;
        addView(viewPager, params);
        if (isGallery) {
            viewPager.setPageTransformer(true, new ZoomPageTransformer());
        }
        // Keeps up to three pages on each side alive, so the neighbours shown at the sides are not
        // torn down while visible.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new ImageAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
            }
        });
        // After a rebuild the page shown before is selected again.
        viewPager.setCurrentItem(currentIndex);
        return this;
    }

    public BannerViewPager addBannerListener(OnClickBannerListener listener) {
        // The field is read at click time, so this may also be called after finishConfig().
        this.bannerListener = listener;
        return this;
    }

    /**
     * Index into the URL list of the page shown; 0 before any swipe.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Half the gap on each side of every page makes one full gap between two pages.
            imageView.setPadding(pageMarginPx / 2, 0, pageMarginPx / 2, 0);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerListener != null) {
                        // position is fixed when the page is created and equals its index in urls.
                        bannerListener.onBannerClick(position);
                    }
                }
            });
            Glide.with(getContext()).load(urls.get(position)).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
