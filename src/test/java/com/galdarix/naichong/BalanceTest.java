/*
 * Robolectric tests of the balance screen reached from the personal center: its three record tabs,
 * paging, pull-to-refresh, the error and empty views, and the withdraw dialog. Each tab is a
 * BalanceFragment in a ViewPager, found by the tag FragmentPagerAdapter gives it. Rows are read as
 * their lists of texts and by the colour of the money text. Each tab loads on its own, so tests
 * poll the child counts of each tab's list. Some tests replace the server answers, or point the
 * app at an unreachable address and then set it back before a retry.
 */
package com.galdarix.naichong;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galdarix.naichong.activity.mycenter.BalanceActivity;
import com.galdarix.naichong.activity.mycenter.MyCenterActivity;
import com.galdarix.naichong.view.PopupDialog2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BalanceTest extends ShopRun {
    /**
     * Expected colours of a row's amount: green for most rows, grey for the refunded one in the
     * first test.
     */
    private static final int GREEN = 0xFF24AF41, GREY = 0xFF999999;

    /** Main → 我 → 余额. */
    private static BalanceActivity openBalance() {
        MyCenterActivity me = MyCenterTest.openMe().get();
        pause();
        me.findViewById(R.id.ll_yue).performClick();
        return next(me, BalanceActivity.class);
    }

    /** The view of tab i's BalanceFragment. */
    private static View tab(BalanceActivity a, int i) {
        ViewPager vp = a.findViewById(R.id.vp_user_order);
        // FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<position>", so
        // this finds tab i without asking the adapter.
        return a.getFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":" + i).getView();
    }

    private static RecyclerView list(View tab) {
        return tab.findViewById(R.id.srv_balance_list);
    }

    private static List<String> row(View tab, int i) {
        // i counts laid-out rows, not adapter positions.
        return texts(list(tab).getChildAt(i));
    }

    private static int moneyColor(View tab, int i) {
        // The resolved ARGB colour, so it compares directly with GREEN and GREY.
        return ((TextView) list(tab).getChildAt(i).findViewById(R.id.tv_balance_money)).getCurrentTextColor();
    }

    /** The three tabs list their records with their totals, tab 0 pages on, the balance reaches the header. */
    @Test
    public void tabsListRecordsAndPage() {
        loggedIn();
        BalanceActivity a = openBalance();
        // The header balance and two tabs' counts are waited on together because each loads
        // separately; 10 rows is tab 0's first page.
        idleUntil("the records", () -> "1230.00".equals(text(a, R.id.tv_balance))
                && list(tab(a, 0)).getChildCount() == 10 && list(tab(a, 2)).getChildCount() == 3);
        assertTrue(texts(a.findViewById(R.id.tl_user_order)).containsAll(Arrays.asList("预计收益", "收益记录", "提现记录")));

        View pre = tab(a, 0);
        assertEquals("预计收益：¥5180.00", text(pre, R.id.tv_total));
        assertTrue(row(pre, 0).containsAll(Arrays.asList("出售宠物收入", "+ ¥4500.00", "待入账", "2024-05-10 12:00:00")));
        assertEquals(GREEN, moneyColor(pre, 0));
        assertTrue(row(pre, 1).containsAll(Arrays.asList("分享赚", "+ ¥120.00", "商品退款")));
        assertEquals(GREY, moneyColor(pre, 1));
        ((SwipeMenuRecyclerView) list(pre)).scrollToEnd();
        idleUntil("page 2", () -> list(pre).getChildCount() == 11);
        assertTrue(row(pre, 10).containsAll(Arrays.asList("同行代卖利润", "+ ¥600.00", "2024-04-30 10:00:00")));

        View proceeds = tab(a, 1);
        assertEquals("累计收益：¥2730.00", text(proceeds, R.id.tv_total));
        assertEquals(3, list(proceeds).getChildCount());
        assertTrue(row(proceeds, 1).containsAll(Arrays.asList("同行代卖利润", "+ ¥380.00")));

        View cashouts = tab(a, 2);
        // The withdraw tab writes its totals with 元 and a bar, unlike the ¥ form of the other two
        // tabs.
        assertEquals("累计提现：1000.00元  |  累计实际到账：1230.00元", text(cashouts, R.id.tv_total));
        // Row 0 is compared whole, which also fixes the order of its four texts.
        assertEquals(Arrays.asList("余额提现", "2024-05-06 09:00:00", "提现200.00元  |  实际到账0.00元", "未到账"), row(cashouts, 0));
        assertTrue(row(cashouts, 1).containsAll(Arrays.asList("提现500.00元  |  实际到账497.00元", "审核中")));
        assertTrue(row(cashouts, 2).contains("已到账"));
    }

    /** A pull that brings credited entries (status 1) shows none of the old rows' 待入账 or 商品退款, and their amounts green. */
    @Test
    public void creditedEntriesKeepNoOldState() throws Exception {
        loggedIn();
        BalanceActivity a = openBalance();
        idleUntil("the records", () -> list(tab(a, 0)).getChildCount() == 10);
        View pre = tab(a, 0);
        String credited = "{\"proceedsType\":3,\"money\":10,\"status\":1,\"createTime\":\"2024-05-11 10:00:00\"}";
        // One page with two status-1 entries; a refresh replaces page 1 with it rather than adding
        // to it.
        answerAll("{\"code\":1000,\"msg\":\"成功\",\"currentPage\":1,\"totalPage\":1,\"list\":[" + credited + "," + credited + "]}");
        ((SmartRefreshLayout) pre.findViewById(R.id.refresh_balance_list)).autoRefresh();
        idleUntil("the credited entries", () -> list(pre).getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            // The row must equal exactly these three texts, so no status label or refund label
            // left over in the reused row views may show.
            assertEquals(Arrays.asList("分享赚", "2024-05-11 10:00:00", "+ ¥10.00"), row(pre, i));
            assertEquals(GREEN, moneyColor(pre, i));
        }
    }

    /** A load-more answer whose list is null adds nothing; the next load-more brings page 2. */
    @Test
    public void loadMoreAnswerWithoutListAddsNothing() throws Exception {
        loggedIn();
        BalanceActivity a = openBalance();
        idleUntil("page 1", () -> list(tab(a, 0)).getChildCount() == 10);
        SwipeMenuRecyclerView pre = (SwipeMenuRecyclerView) list(tab(a, 0));
        // A list of null with totalPage 2 must add no rows and must still let a later load-more
        // fetch page 2.
        answerAll("{\"code\":1000,\"msg\":\"成功\",\"currentPage\":1,\"totalPage\":2,\"list\":null}");
        pre.scrollToEnd();
        System.setProperty("naichong.server", server.baseUrl());
        idleUntil("page 2", () -> {
            // The scroll is repeated on each poll, since the first load-more took the faked
            // answer; a later one must still bring page 2, 10 rows becoming 11.
            pre.scrollToEnd();
            return pre.getChildCount() == 11;
        });
    }

    /** Unreachable server: each tab shows the error view; retry loads, an account without records gets the empty view. */
    @Test
    public void errorViewRetryAndEmptyView() {
        // Uses an account whose tab 0 has no records, as the retry assertions below expect.
        MyCenterTest.asNonShop();
        System.setProperty("naichong.server", "http://127.0.0.1:1");
        BalanceActivity a = openBalance();
        idleUntil("the error views", () -> tab(a, 0).findViewById(R.id.rl_error).isShown()
                && tab(a, 2).findViewById(R.id.rl_error).isShown());
        assertEquals("网络连接异常，点击重试", text(tab(a, 0), R.id.ib_error));
        System.setProperty("naichong.server", server.baseUrl());
        tab(a, 0).findViewById(R.id.ib_error).performClick();
        // Only tabs 0 and 1 retry; tab 2 keeps its error view, as checked at the end.
        tab(a, 1).findViewById(R.id.ib_error).performClick();
        idleUntil("the retry", () -> tab(a, 0).findViewById(R.id.ll_order_liset_empty).isShown()
                && list(tab(a, 1)).getChildCount() == 1);
        assertEquals("暂无数据", text(tab(a, 0), R.id.tv_empty_top));
        assertTrue(row(tab(a, 1), 0).contains("+ ¥250.00"));
        // A retry's answer also sets the header balance.
        assertEquals("250.00", text(a, R.id.tv_balance));
        assertTrue(tab(a, 2).findViewById(R.id.rl_error).isShown());
    }

    /** 申请提现 offers the mini program; 确定 sends the launch request to WeChat. */
    @Test
    public void withdrawLaunchesMiniProgram() {
        loggedIn();
        // Clears the captured request so one left by an earlier test can't satisfy the checks
        // below.
        WXAPIFactory.lastReq = null;
        BalanceActivity a = openBalance();
        a.findViewById(R.id.btn_withdraw).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The confirm dialog must be a PopupDialog2, whose tv_popup_confirm starts the launch.
        assertTrue(d instanceof PopupDialog2);
        d.findViewById(R.id.tv_popup_confirm).performClick();
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) WXAPIFactory.lastReq;
        assertEquals("YOUR_MINI_PROGRAM_ID", req.userName);
        // In the WeChat SDK a miniprogramType of 0 is the release build.
        assertEquals(0, req.miniprogramType);
    }
}
