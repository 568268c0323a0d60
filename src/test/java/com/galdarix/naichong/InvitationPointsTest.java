/*
 * Robolectric tests for the invitation list, the invite-poster screen and the points screen, run
 * against the `server` field inherited from ShopRun. Each test logs in or picks an account, builds
 * the activity and waits for its rows before it taps, scrolls or pulls to refresh. `answerAll`
 * makes the screens receive a fixed JSON reply, so refusals and lists missing from a page can be
 * tested. The `naichong.server` property switches the app between the test server and an
 * unreachable address. Points rows are added by posting `shareGetPoint` to the server before the
 * screen opens.
 */
package com.galdarix.naichong;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galdarix.naichong.activity.MyWebViewActivity;
import com.galdarix.naichong.activity.mycenter.InvitationActivity;
import com.galdarix.naichong.activity.mycenter.MyInvitationActivity;
import com.galdarix.naichong.activity.mycenter.MyPointsActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.moments.WechatMoments;

import static com.galdarix.naichong.MyCenterTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvitationPointsTest extends ShopRun {

    /**
     * The same list id is used by both the invitation and the points screens, so one helper serves
     * both.
     */
    private static SwipeMenuRecyclerView list(Activity a) {
        return a.findViewById(R.id.srv_list);
    }

    /**
     * Reads the texts of the i-th attached child view, so `i` must be a row that is currently laid
     * out.
     */
    private static List<String> row(Activity a, int i) {
        return texts(list(a).getChildAt(i));
    }

    /**
     * Asks the server for account 10001's total, so the check does not depend on what the screen
     * shows.
     */
    private int serverPoints() {
        return post(server, "myPoints", "accountId", "10001").get("totalPoints").getAsInt();
    }

    /** The invitations, newest first, cut and masked; a scroll to the end loads page 2; the button opens the posters. */
    @Test
    public void listsInvitationsAndPages() {
        loggedIn();
        MyInvitationActivity a = Robolectric.buildActivity(MyInvitationActivity.class).setup().get();
        // Ten rows is one full first page, so later checks can tell page 2 apart by the eleventh
        // row.
        idleUntil("the invitations", () -> list(a).getChildCount() == 10);
        assertEquals(Arrays.asList("喵星人", "136****0004", "微信邀请", "2024-04-28 19:20:00", "首推奖励：¥ 0.00"), row(a, 0));
        assertTrue(row(a, 2).containsAll(Arrays.asList("小橘子和...", "139****0002", "首推奖励：¥ 50.00")));
        // Scrolling to the end triggers the load-more; page 2 here adds a single row, so the count
        // goes from 10 to 11.
        list(a).scrollToEnd();
        idleUntil("page 2", () -> list(a).getChildCount() == 11);
        assertTrue(row(a, 10).containsAll(Arrays.asList("最早的宠...", "135****0018", "首推奖励：¥ 10.00")));
        a.findViewById(R.id.btn_submit).performClick();
        next(a, InvitationActivity.class);
    }

    /** A refused refresh is told and keeps the rows; a load-more page without its list adds none, and more may load. */
    @Test
    public void invitationsKeepRowsOnBadAnswers() throws IOException {
        loggedIn();
        MyInvitationActivity a = Robolectric.buildActivity(MyInvitationActivity.class).setup().get();
        idleUntil("the invitations", () -> list(a).getChildCount() == 10);
        // From here on every request gets this refusal, including the refresh started just below.
        answerAll("{\"code\":1001,\"msg\":\"系统繁忙\"}");
        ((SmartRefreshLayout) a.findViewById(R.id.refresh_layout)).autoRefresh();
        idleUntil("the refusal", () -> "系统繁忙".equals(toast()));
        // Ten rows left after the refusal show that a failed refresh does not clear the rows
        // already shown.
        assertEquals(10, list(a).getChildCount());

        answerAll("{\"code\":1000,\"msg\":\"成功\",\"currentPage\":2,\"totalPage\":3,\"list\":null}");
        list(a).scrollToEnd();
        // Each check scrolls again so another load-more can fire; two answered requests show that
        // a second load-more followed the first page that had no list.
        idleUntil("a second load-more", () -> {
            list(a).scrollToEnd();
            return answered() == 2;
        });
        // Neither page without a list added a row.
        assertEquals(10, list(a).getChildCount());
    }

    /** The posters of the invite code in the gallery; 保存 asks for storage first, then saves; 分享 shares the current one and earns points. */
    @Test
    public void savesAndSharesCurrentPoster() {
        loggedIn();
        OnekeyShare.lastShared = null;
        InvitationActivity a = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        ViewGroup banner = a.findViewById(R.id.banner);
        // Once the posters load, the banner holds one child, the ViewPager that this test pages
        // through.
        idleUntil("the posters", () -> banner.getChildCount() == 1);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);

        // Without the storage permission, the first tap only asks for it; the save itself happens
        // on the second tap, after the grant.
        a.findViewById(R.id.btn_save).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.btn_save).performClick();
        idleUntil("the save toast", () -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));

        a.findViewById(R.id.btn_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_wechat_moment).performClick();
        assertEquals(WechatMoments.NAME, OnekeyShare.lastPlatform);
        // Item 1 is the second poster, so its image name ends in `_2`.
        assertEquals(server.baseUrl() + "/img/invite_NC8K2Q_2.png", OnekeyShare.lastShared.imageUrl);
        idleUntil("the share points", () -> serverPoints() == 30);
    }

    /** The total and the rows (+n green, -n red), page 2 on a scroll to the end; 积分规则 opens the rules page. */
    @Test
    public void listsPointsAndOpensRules() {
        loggedIn();
        // Each post adds a +5 share row. Newest first, these eight take rows 0–7, so the -5
        // exchange row lands at row 8, a gain at row 9 and 注册奖励 alone on page 2, 11 rows in all.
        for (int i = 0; i < 8; i++) {
            post(server, "shareGetPoint", "shareAccId", "10001");
        }
        MyPointsActivity a = Robolectric.buildActivity(MyPointsActivity.class).setup().get();
        idleUntil("the points", () -> list(a).getChildCount() == 10);
        assertEquals("65", text(a, R.id.tv_all_points));
        assertTrue(row(a, 0).containsAll(Arrays.asList("分享奖励", "分享获得积分", "+5")));
        assertEquals(Arrays.asList("积分兑换", "兑换宠物零食", "2024-04-30 16:00:00", "-5"), row(a, 8));
        TextView minus = list(a).getChildAt(8).findViewById(R.id.tv_points);
        // Row 8 is a deduction and row 9 a gain, so their point colours are checked against each
        // other.
        assertEquals(0xFFEF1700, minus.getCurrentTextColor());
        TextView plus = list(a).getChildAt(9).findViewById(R.id.tv_points);
        assertEquals(0xFF24AF41, plus.getCurrentTextColor());
        list(a).scrollToEnd();
        idleUntil("page 2", () -> list(a).getChildCount() == 11);
        assertTrue(row(a, 10).containsAll(Arrays.asList("注册奖励", "+10")));

        a.findViewById(R.id.tv_points_info).performClick();
        MyWebViewActivity web = next(a, MyWebViewActivity.class);
        assertEquals("积分规则", text(web, R.id.tv_page_title));
        WebView view = web.findViewById(R.id.webview);
        // The rules page is a WebView, so the check reads the URL it last loaded.
        assertEquals("https://h5.app.example/mine/rule?appTag=app", shadowOf(view).getLastLoadedUrl());
    }

    /** A load-more the server refuses is told and asks for the same page again; a page without its list adds none. */
    @Test
    public void pointsLoadMoreSurvivesBadAnswers() throws IOException {
        loggedIn();
        // Eighteen share rows plus the older rows fill two pages of ten and part of a third, so
        // page 2 brings the list to exactly 20.
        for (int i = 0; i < 18; i++) {
            post(server, "shareGetPoint", "shareAccId", "10001");
        }
        MyPointsActivity a = Robolectric.buildActivity(MyPointsActivity.class).setup().get();
        idleUntil("the points", () -> list(a).getChildCount() == 10);
        answerAll("{\"code\":1001,\"msg\":\"系统繁忙\"}");
        list(a).scrollToEnd();
        idleUntil("the refusal", () -> "系统繁忙".equals(toast()));
        // Pointing the app back at the test server lets the retried load-more get real rows; the
        // 20 rows that follow show it asked for page 2 again and not page 3.
        System.setProperty("naichong.server", server.baseUrl());
        list(a).scrollToEnd();
        idleUntil("page 2", () -> list(a).getChildCount() == 20);

        // This reply claims page 3 of 3 with a null list and a zero total, so only the total text
        // changes while the row count stays at 20.
        answerAll("{\"code\":1000,\"msg\":\"成功\",\"currentPage\":3,\"totalPage\":3,\"totalPoints\":0,\"data\":null}");
        list(a).scrollToEnd();
        idleUntil("the empty page", () -> "0".equals(text(a, R.id.tv_all_points)));
        assertEquals(20, list(a).getChildCount());
    }

    /** An account with no invitations or points: the error view on an unreachable server, then retry gives the empty view. */
    @Test
    public void errorViewRetryAndEmptyView() {
        MyCenterTest.asNonShop();
        // Nothing listens on port 1 of the loopback address, so both screens' first requests fail.
        System.setProperty("naichong.server", "http://127.0.0.1:1");
        MyInvitationActivity invites = Robolectric.buildActivity(MyInvitationActivity.class).setup().get();
        MyPointsActivity points = Robolectric.buildActivity(MyPointsActivity.class).setup().get();
        idleUntil("the error views", () -> invites.findViewById(R.id.rl_error).isShown()
                && points.findViewById(R.id.rl_error).isShown());
        System.setProperty("naichong.server", server.baseUrl());
        // The retry on each error view reloads from the test server address set just above.
        invites.findViewById(R.id.ib_error).performClick();
        points.findViewById(R.id.ib_error).performClick();
        idleUntil("the empty views", () -> invites.findViewById(R.id.ll_order_liset_empty).isShown()
                && points.findViewById(R.id.ll_order_liset_empty).isShown());
        assertEquals("暂无数据", text(invites, R.id.tv_empty_top));
        assertEquals("0", text(points, R.id.tv_all_points));
    }
}
