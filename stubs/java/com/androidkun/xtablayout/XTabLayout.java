// Stand-in for XTabLayout (com.androidkun:XTabLayout 1.1.4).
package com.androidkun.xtablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, one TextView per page of a ViewPager titled by the adapter's getPageTitle. A tap
 * selects a tab and its page; a page change selects its tab; listeners hear of both.
 */
public class XTabLayout extends HorizontalScrollView {

    /**
     * These colours are fixed and no indicator is drawn; XTabLayout takes its text colours and
     * indicator from its XML attributes, which this stub never reads.
     */
    private static final ColorStateList TEXT_COLORS = new ColorStateList(
            new int[][]{{android.R.attr.state_selected}, {}}, new int[]{0xFF333333, 0xFF999999});

    private final LinearLayout mTabStrip;
    private final List<Tab> mTabs = new ArrayList<>();
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private Tab mSelectedTab;
    private ViewPager mViewPager;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabStrip = new LinearLayout(context);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(final ViewPager viewPager) {
        mViewPager = viewPager;
        mTabStrip.removeAllViews();
        mTabs.clear();
        mSelectedTab = null;
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(adapter.getPageTitle(i));
        }
        if (count > 0) {
            mSelectedTab = mTabs.get(Math.min(viewPager.getCurrentItem(), count - 1));
            mSelectedTab.mView.setSelected(true);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mViewPager == viewPager && position < mTabs.size() && mTabs.get(position) != mSelectedTab) {
                    selectTab(mTabs.get(position));
                }
            }
        });
    }

    private void addTab(CharSequence title) {
        TextView view = new TextView(getContext());
        view.setText(title);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(TEXT_COLORS);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        final Tab tab = new Tab(this, view, mTabs.size());
        view.setOnClickListener(v -> tab.select());
        mTabs.add(tab);
        // Every tab gets an equal share of the width, as in XTabLayout's fixed mode; the stub has
        // no scrollable mode.
        mTabStrip.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.add(listener);
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    void selectTab(Tab tab) {
        List<OnTabSelectedListener> listeners = new ArrayList<>(mListeners);
        if (tab == mSelectedTab) {
            for (OnTabSelectedListener l : listeners) {
                l.onTabReselected(tab);
            }
            return;
        }
        Tab old = mSelectedTab;
        mSelectedTab = tab;
        if (old != null) {
            old.mView.setSelected(false);
        }
        tab.mView.setSelected(true);
        if (old != null) {
            for (OnTabSelectedListener l : listeners) {
                l.onTabUnselected(old);
            }
        }
        // The pager follows before the listeners hear of the new tab, so they see it in step.
        if (mViewPager != null && mViewPager.getCurrentItem() != tab.mPosition) {
            mViewPager.setCurrentItem(tab.mPosition);
        }
        for (OnTabSelectedListener l : listeners) {
            l.onTabSelected(tab);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static final class Tab {
        private final XTabLayout mParent;
        final TextView mView;
        final int mPosition;

        Tab(XTabLayout parent, TextView view, int position) {
            mParent = parent;
            mView = view;
            mPosition = position;
        }

        public int getPosition() {
            return mPosition;
        }

        public CharSequence getText() {
            return mView.getText();
        }

        public void select() {
            mParent.selectTab(this);
        }
    }
}
