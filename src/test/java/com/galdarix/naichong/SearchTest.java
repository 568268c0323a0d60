/*
 * Robolectric tests cover search on a w360dp-h2400dp screen: history tags and their clearing,
 * paged and refreshed results, the empty and network error views, server refusals, and moving from
 * a result card to the pet detail. Each test opens SearchActivity from a newly built MainActivity
 * that has been given a location fix, types or taps a keyword and polls with idleUntil for result
 * cards, tags or toasts. Login state lives in static BaseActivity fields, which loggedOut clears
 * directly. The server address is read from the system property "naichong.server", which
 * emptyAndNetworkErrorViews points at an unreachable port and then restores.
 */
package com.galdarix.naichong;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.naichong.activity.home.MainActivity;
import com.galdarix.naichong.activity.login.LoginActivity;
import com.galdarix.naichong.activity.purchase.ProductDetailActivity;
import com.galdarix.naichong.activity.search.SearchActivity;
import com.galdarix.naichong.activity.search.SearchResultActivity;
import com.galdarix.naichong.base.BaseActivity;
import com.tencent.map.geolocation.TencentLocationManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SearchTest extends ShopRun {

    /** MainActivity (located at shop S2) and its search button. */
    private SearchActivity openSearch() {
        // location granted: no permission screen among the started ones
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // A new MainActivity is built on each call, so one test can open search several times.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Result distances come from this fixed location; resultOpensDetailAndGatesShareAndFollow
        // expects the A202 card to show 距您0m.
        TencentLocationManager.getInstance(main).deliverFix(new TencentLocationManager.Fix(39.9967, 116.481, "北京市"), 0, "");
        // pause precedes the tap because of the click guard.
        pause();
        main.findViewById(R.id.iv_search).performClick();
        return next(main, SearchActivity.class);
    }

    private static List<String> tags(Activity search) {
        // Tag texts come back in display order, so tests compare whole ordered lists.
        return texts(search.findViewById(R.id.tfl_props));
    }

    /** Types the keyword and presses the keyboard's search key. */
    private static SearchResultActivity search(SearchActivity search, String keyword) {
        EditText et = search.findViewById(R.id.et_search);
        et.setText(keyword);
        // The search key makes SearchActivity finish itself and start the results screen, which
        // the next two lines check.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(search.isFinishing());
        return next(search, SearchResultActivity.class);
    }

    private static void loggedOut() {
        // The static login fields are reset directly, without going through any logout screen.
        BaseActivity.accountId = "";
        BaseActivity.token = "";
        BaseActivity.inviteCode = "";
        BaseActivity.is_login = false;
    }

    /** The history shows as tags; a tag searches it; 删除 clears it on the server; 取消 closes. */
    @Test
    public void historyTagsSearchAndClear() {
        loggedIn();
        SearchActivity search = openSearch();
        // Account 10001's history starts as 柯基 then 布偶, in that order.
        idleUntil("the history", () -> tags(search).equals(Arrays.asList("柯基", "布偶")));
        // Each tag view carries its keyword as its tag, which findViewWithTag matches.
        search.findViewById(R.id.tfl_props).findViewWithTag("柯基").performClick();
        SearchResultActivity result = next(search, SearchResultActivity.class);
        idleUntil("the results for 柯基", () -> cards(result).equals(Arrays.asList("柯基 三色")));

        SearchActivity again = openSearch();
        idleUntil("the history", () -> tags(again).size() == 2);
        TextView delete = again.findViewById(R.id.tv_delete);
        assertEquals("删除", delete.getText().toString());
        // 删除 clears the history on the server; a new search then becomes its only entry.
        delete.performClick();
        idleUntil("the cleared tags", () -> tags(again).isEmpty());
        search(openSearch(), "柴犬");
        SearchActivity third = openSearch();
        idleUntil("only the new keyword", () -> tags(third).equals(Arrays.asList("柴犬")));
        third.findViewById(R.id.tv_cancle).performClick();
        assertTrue(third.isFinishing());
    }

    /**
     * A keyword opens the results (one page, then more while pages remain, a pull reloads page 1);
     * the keyword joins the history; a new search from the results' box replaces the results.
     */
    @Test
    public void searchPagesAndNewSearchReplaces() {
        loggedIn();
        SearchActivity first = openSearch();
        ((EditText) first.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The results screen is built through a controller so that newIntent can later hand a
        // single-top intent to this same instance.
        ActivityController<SearchResultActivity> run = Robolectric.buildActivity(SearchResultActivity.class,
                shadowOf(first).getNextStartedActivity()).setup();
        SearchResultActivity result = run.get();
        SwipeMenuRecyclerView list = result.findViewById(R.id.srv_list);
        idleUntil("page 1", () -> cards(result).size() == 10);
        assertEquals("布偶猫 蓝双色", cards(result).get(0));
        list.scrollToEnd();
        // Scrolling to the end loads page 2, which adds 2 rows to the 10 from page 1.
        idleUntil("page 2", () -> cards(result).size() == 12);
        ((SmartRefreshLayout) result.findViewById(R.id.refresh_layout)).autoRefresh();
        // A pull reloads page 1, so the list goes back from 12 rows to 10.
        idleUntil("the pull", () -> cards(result).size() == 10);

        result.findViewById(R.id.view_search).performClick();
        SearchActivity search = next(result, SearchActivity.class);
        EditText et = search.findViewById(R.id.et_search);
        et.setText("长毛猫");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent back = shadowOf(search).getNextStartedActivity();
        // The new search from the results' box is sent with FLAG_ACTIVITY_SINGLE_TOP, so it reuses
        // the open results screen.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        run.newIntent(back);
        // The new results replace the old rows instead of being appended to them.
        idleUntil("the new results", () -> cards(result).equals(Arrays.asList("布偶猫 蓝双色", "金吉拉", "缅因猫")));
        assertEquals("长毛猫", ((TextView) result.findViewById(R.id.tv_search)).getText().toString());

        SearchActivity later = openSearch();
        // The newest keyword goes to the front of the history.
        idleUntil("the history", () -> tags(later).equals(Arrays.asList("长毛猫", "柯基", "布偶")));
    }

    /** The results' other views: nothing found shows the empty view; a failed request the error view, whose retry loads. */
    @Test
    public void emptyAndNetworkErrorViews() {
        loggedIn();
        SearchResultActivity none = search(openSearch(), "鹦鹉");
        idleUntil("the empty view", () -> none.findViewById(R.id.ll_order_liset_empty).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", ((TextView) none.findViewById(R.id.tv_empty_top)).getText().toString());

        SearchActivity search = openSearch();
        // Port 1 on the loopback address refuses connections, so the search started next fails at
        // the network level.
        System.setProperty("naichong.server", "http://127.0.0.1:1");
        SearchResultActivity result = search(search, "猫");
        idleUntil("the error view", () -> result.findViewById(R.id.rl_error).getVisibility() == View.VISIBLE);
        assertEquals("网络连接异常,请检查网络设置", ShadowToast.getTextOfLatestToast());
        // The real address is restored before the retry, so the retry reaches the server.
        System.setProperty("naichong.server", server.baseUrl());
        result.findViewById(R.id.ib_error).performClick();
        // 猫 matches 6 pets on the server.
        idleUntil("the results", () -> cards(result).size() == 6);
        assertEquals(View.GONE, result.findViewById(R.id.rl_error).getVisibility());
    }

    /** A pull the server refuses: its msg is shown and the results stay. */
    @Test
    public void refusedRefreshShowsMsg() throws IOException {
        loggedIn();
        SearchResultActivity result = search(openSearch(), "猫");
        idleUntil("the results", () -> cards(result).size() == 6);
        // From here the server answers every request with code 1001 and its msg.
        answerAll("{\"code\":1001,\"msg\":\"搜索失败\"}");
        ((SmartRefreshLayout) result.findViewById(R.id.refresh_layout)).autoRefresh();
        idleUntil("the server's msg", () -> "搜索失败".equals(toast()));
        // A refused pull keeps the rows already shown.
        assertEquals(6, cards(result).size());
    }

    /** A page that comes without its list adds no rows; a load-more after it goes on. */
    @Test
    public void pageWithoutListThenLoadMore() throws IOException {
        loggedIn();
        // An empty keyword matches everything, so page 1 is full with 10 rows.
        SearchResultActivity result = search(openSearch(), "");
        idleUntil("page 1", () -> cards(result).size() == 10);
        // The canned answer reports success and 2 pages but a null list, so the refresh clears the
        // rows and shows the empty view.
        answerAll("{\"code\":1000,\"msg\":\"成功\",\"currentPage\":1,\"totalPage\":2,\"list\":null}");
        ((SmartRefreshLayout) result.findViewById(R.id.refresh_layout)).autoRefresh();
        idleUntil("the empty view", () -> result.findViewById(R.id.ll_order_liset_empty).getVisibility() == View.VISIBLE);
        ((SwipeMenuRecyclerView) result.findViewById(R.id.srv_list)).scrollToEnd();
        idleUntil("no rows", () -> cards(result).isEmpty());
    }

    /** Logged out: 删除 asks to log in (the server's msg, as it is). */
    @Test
    public void loggedOutDeleteAsksToLogIn() {
        loggedOut();
        SearchActivity search = openSearch();
        search.findViewById(R.id.tv_delete).performClick();
        idleUntil("the answer", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Logged out, no history is shown, and a refused 删除 leaves it that way.
        assertTrue(tags(search).isEmpty());
    }

    /** A result card opens the detail; share-to-earn and the detail's follow go through the login gate. */
    @Test
    public void resultOpensDetailAndGatesShareAndFollow() {
        loggedOut();
        SearchResultActivity result = search(openSearch(), "柴犬");
        idleUntil("the result", () -> cards(result).equals(Arrays.asList("柴犬")));
        View card = ((SwipeMenuRecyclerView) result.findViewById(R.id.srv_list)).getChildAt(0);
        assertTrue(texts(card).containsAll(Arrays.asList("5200元/只", "距您0m")));
        // The latest dialog is noted so the test can prove the gated tap opened no share dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        card.findViewById(R.id.rl_tuiguang).performClick();
        next(result, LoginActivity.class);
        assertSame(before, ShadowDialog.getLatestDialog());

        pause();
        // The same card view is reused, and pause precedes the tap because of the click guard.
        card.performClick();
        ProductDetailActivity detail = next(result, ProductDetailActivity.class);
        assertEquals("A202", detail.getIntent().getStringExtra("animalId"));
        // A202's detail is confirmed loaded by its pet code before the follow tap.
        idleUntil("the detail", () -> texts(detail.findViewById(R.id.tv_pet_code)).contains("宠物编号 NC2002 | 复制"));
        pause();
        detail.findViewById(R.id.iv_attention).performClick();
        next(detail, LoginActivity.class);

        // After logging in, the same card's 推广 opens the share dialog with A202's reward of
        // 250.00元.
        loggedIn();
        card.findViewById(R.id.rl_tuiguang).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("分享赚250.00元"));
    }
}
