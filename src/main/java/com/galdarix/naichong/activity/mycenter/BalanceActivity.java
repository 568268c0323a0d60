/*
 * Shows the user's balance above three tabbed pages: expected income, income records and
 * withdrawal records. Each page is a BalanceFragment built with index 0, 1 or 2, paged by a
 * ViewPager that is linked to an XTabLayout. The balance figure arrives through onBalance from the
 * OnBalanceListenter interface. The withdraw button does not withdraw; it asks in a dialog whether
 * to continue in a WeChat mini program and, on confirm, sends a launch request through
 * MyApplication.mWxApi.
 */
package com.galdarix.naichong.activity.mycenter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.galdarix.naichong.R;
import com.galdarix.naichong.app.MyApplication;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.fragment.BalanceFragment;
import com.galdarix.naichong.listener.OnBalanceListenter;
import com.galdarix.naichong.utils.CurrencyUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.view.PopupDialog2;

import java.util.ArrayList;

//我的余额(提现暂时跳转至小程序)
public class BalanceActivity extends BaseActivity implements OnBalanceListenter {


    private TextView ibBack;
    private TextView tvPageTitle;

    private XTabLayout tlUserOrder;
    private ViewPager vpUserOder;
    private TextView tvBalance;

    /**
     * Page to open first; nothing shown assigns it, so page 0 is selected.
     */
    private int currentPager = 0;
    private ArrayList<Fragment> fragments;
    private boolean fromMsgCenter;

    /**
     * Views are looked up by id here rather than bound by annotations, and initData runs only
     * after all of them have been found.
     */
    @Override
    public void initView() {
        ibBack = (TextView) findViewById(R.id.ib_back);
        tvPageTitle = (TextView) findViewById(R.id.tv_page_title);
        tlUserOrder = (XTabLayout) findViewById(R.id.tl_user_order);
        vpUserOder = (ViewPager) findViewById(R.id.vp_user_order);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvPageTitle.setVisibility(View.VISIBLE);
        tvPageTitle.setText("我的余额");
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        findViewById(R.id.btn_withdraw).setOnClickListener(new View.OnClickListener() {//申请提现(暂时跳转到小程序)
            @Override
            public void onClick(View view) {
                //点击跳转到小程序
                showMiniProgramDialog();
            }
        });

        initData();
    }

    /**
     * Only the confirm action does anything: it builds a WXLaunchMiniProgram request for the
     * release version and sends it with the app-wide WeChat API object; the cancel listener is
     * empty.
     */
    private void showMiniProgramDialog() {
        PopupDialog2.create(this,
                "跳转小程序",
                "此功能正在火速开发中，是否跳到微信小程序继续操作此功能？",
                "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        // userName carries the mini program's raw id, which is how the WeChat SDK
                        // picks the program to launch.
                        req.userName = "YOUR_MINI_PROGRAM_ID";// 小程序原始id
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                        MyApplication.mWxApi.sendReq(req);
                    }
                },
                "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                },
                true, true, false).show();
    }

    /**
     * Only logs and delegates; nothing is read from the new intent, so the shown page and balance
     * stay as they were.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.e("执行了此方法====onNewIntent====");
        super.onNewIntent(intent);
    }

    private void initData() {

        // Fragment instances are built once and held in this list; the adapter hands them out by
        // position instead of creating new ones.
        fragments = new ArrayList<>();

        fragments.add(BalanceFragment.newInstance(0));
        fragments.add(BalanceFragment.newInstance(1));
        fragments.add(BalanceFragment.newInstance(2));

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
                switch (position) {
                    case 0:
                        return "预计收益";
                    case 1:
                        return "收益记录";
                    case 2:
                        return "提现记录";
                    default:
                        return "没有标题";
                }
            }
        });
        tlUserOrder.setupWithViewPager(vpUserOder);
        // A limit of 4 is above the three pages, so every page stays alive once created and
        // swiping never rebuilds a fragment.
        vpUserOder.setOffscreenPageLimit(4);
        // Positions 0 to 2 select the matching page and any other value falls back to page 0.
        switch (currentPager) {
            case 0:
                vpUserOder.setCurrentItem(0);
                break;
            case 1:
                vpUserOder.setCurrentItem(1);
                break;
            case 2:
                vpUserOder.setCurrentItem(2);
                break;
            default:
                vpUserOder.setCurrentItem(0);
                break;
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_balance;
    }

    /**
     * Writes the balance reported by a fragment into tvBalance, which is only found in initView,
     * so it relies on initView having already run.
     */
    @Override
    public void onBalance(double balance) {
        tvBalance.setText(CurrencyUtils.format2(balance));
    }
}
