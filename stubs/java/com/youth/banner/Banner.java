// Stand-in for youth Banner (com.youth.banner:banner 1.4.10).
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through its images, one view per image made and filled by the image loader on start().
 * Page changes go to the page change listener with the image's 0-based index.
 */
public class Banner extends FrameLayout {

    private final ViewPager mViewPager;
    private List<?> mImages = new ArrayList<>();
    private ImageLoaderInterface mImageLoader;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** No indicator is drawn here; the only caller asks for none (0). */
    public Banner setBannerStyle(int bannerStyle) {
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        mImages = imageUrls;
        return this;
    }

    /** Pages change by swipe only; the only caller turns auto play off. */
    public Banner isAutoPlay(boolean isAutoPlay) {
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    @SuppressWarnings("unchecked")
    public Banner start() {
        final List<View> views = new ArrayList<>();
        for (Object path : mImages) {
            View view = mImageLoader.createImageView(getContext());
            mImageLoader.displayImage(getContext(), path, view);
            views.add(view);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = views.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mViewPager.setOnPageChangeListener(onPageChangeListener);
    }
}
