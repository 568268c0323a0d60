/*
 * Builds the 我的订单 screen as a tab strip over a ViewPager, with one OrderListFragment per title.
 * Each fragment gets the same list URL and its tab index as type. The fragments are created once
 * and held in a list that the pager adapter hands out, and setupWithViewPager takes the tab labels
 * from getPageTitle.
 */
package com.galdarix.naichong.activity.mycenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.galdarix.naichong.R;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.config.Config;
import com.galdarix.naichong.fragment.OrderListFragment;
import com.galdarix.naichong.utils.LogUtil;

import java.util.ArrayList;

//我的订单: one tab per order state, each page an OrderListFragment that loads its own rows
public class OrderListActivity extends BaseActivity {

    /**
     * Tab titles; the index is the "type" sent with the list request (0 all, then the
     * orderStatus values of OrderListAdapter).
     */
    private static final String[] TITLES = {"全部", "待发货", "待收货", "已完成", "售后"};

    private XTabLayout tlUserOrder;
    private ViewPager vpUserOder;
    private ArrayList<Fragment> fragments;
    private boolean fromMsgCenter;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    public void initView() {
        // Sent by My Centre; the list opens on the first tab either way.
        fromMsgCenter = getIntent().getBooleanExtra("fromMsgCenter", false);
        LogUtil.e("fromMsgCenter==" + fromMsgCenter);
        TextView tvPageTitle = (TextView) findViewById(R.id.tv_page_title);
        tvPageTitle.setVisibility(View.VISIBLE);
        tvPageTitle.setText("我的订单");
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tlUserOrder = (XTabLayout) findViewById(R.id.tl_user_order);
        vpUserOder = (ViewPager) findViewById(R.id.vp_user_order);

        fragments = new ArrayList<>();
        // Example: the 待收货 tab has index 2, so its fragment asks for type 2.
        for (int type = 0; type < TITLES.length; type++) {
            fragments.add(OrderListFragment.newInstance(Config.BASEURL + Config.getOrderListUserSplit, type));
        }
        // getItem is only consulted when the fragment manager has no fragment for that position
        // yet. Returning the prebuilt instances keeps each tab's type fixed.
        vpUserOder.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // This must follow setAdapter, because the tabs are built from the adapter's page count
        // and titles.
        tlUserOrder.setupWithViewPager(vpUserOder);
        // A limit equal to the tab count keeps all five pages attached while the user switches
        // between tabs.
        vpUserOder.setOffscreenPageLimit(TITLES.length);
        vpUserOder.setCurrentItem(0);
    }
}
