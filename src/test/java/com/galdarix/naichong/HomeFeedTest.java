/*
 * Drives MainActivity's home video feed end to end under Robolectric against the inherited test
 * server. Each test calls start() to build the activity and wait until the recommended tab has
 * items. Helpers then reach tabs, pagers and page holders by walking the view tree using tab index
 * and adapter position. page() only finds holders whose views are attached to the pager. Flows
 * that open another screen pause and stop the controller, take the next started activity, return
 * its result to main, and resume. guarded() and settledDialog() let pending answers come in before
 * a click or a read.
 */
package com.galdarix.naichong;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;
import com.galdarix.naichong.activity.home.MainActivity;
import com.galdarix.naichong.activity.home.ProductLabelListActivity;
import com.galdarix.naichong.activity.login.LoginActivity;
import com.galdarix.naichong.activity.purchase.ProductDetailActivity;
import com.galdarix.naichong.adapter.HomeVideoAdapter;
import com.galdarix.naichong.app.MyApplication;
import com.galdarix.naichong.utils.PrefUtil;
import com.galdarix.naichong.utils.cache.PreloadManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Supplier;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static com.dueeeke.videoplayer.player.VideoView.STATE_IDLE;
import static com.dueeeke.videoplayer.player.VideoView.STATE_PAUSED;
import static com.dueeeke.videoplayer.player.VideoView.STATE_PLAYING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home video feed and what MainActivity offers. Tabs: 0 想买, 1 推荐, 2 猫咪, 3 狗狗. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends ShopRun {
    /**
     * The toast text shown when a feed request fails; both retry waits poll for it.
     */
    private static final String NET_ERROR = "网络连接异常,请检查网络设置";
    /**
     * Set by each start(). A test that calls start() again replaces both, so the helpers always
     * look at the newest activity.
     */
    private ActivityController<MainActivity> ctl;
    private MainActivity main;

    /** Paging: load-more only on the last item, pull-to-refresh only on the first. */
    @Test
    public void recommendedFeedPagesAtTheLastAndReloadsAtTheFirst() {
        start();
        SmartRefreshLayout pull = refresh(1);
        // The first page holds 10 items, and at item 0 a load-more is refused.
        assertEquals(10, count(1));
        assertFalse(pull.autoLoadMore());
        // At the last item, 9, pull-to-refresh is refused and load-more accepted.
        feed(1).setCurrentItem(9);
        assertFalse(pull.autoRefresh());
        assertTrue(pull.autoLoadMore());
        // The second page adds 2 items, giving 12, and ends with the animal checked next.
        idleUntil("the second page", () -> count(1) == 12);
        assertEquals("边境牧羊犬", name(1, 11));
        feed(1).setCurrentItem(0);
        // A refresh back at item 0 reloads only the first page, so the count drops back to 10.
        assertTrue(pull.autoRefresh());
        idleUntil("the first page again", () -> count(1) == 10);
    }

    /** A failed load says so; a failed load-more is asked again for the same page. */
    @Test
    public void failedLoadShowsTheToastAndLoadMoreRetriesTheSamePage() {
        start();
        // The server address is read from this property at request time. Pointing it at port 1 on
        // loopback makes requests fail until it is restored.
        String live = server.baseUrl();
        System.setProperty("naichong.server", "http://127.0.0.1:1");
        assertTrue(refresh(1).autoRefresh());
        idleUntil("the error toast", () -> NET_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        // A failed refresh keeps the 10 items already shown.
        assertEquals(10, count(1));
        feed(1).setCurrentItem(9);
        // Cleared so the next wait sees a new toast rather than the one from the failed refresh.
        ShadowToast.reset();
        assertTrue(refresh(1).autoLoadMore());
        idleUntil("the error toast", () -> NET_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("naichong.server", live);
        // After the address is restored the load-more is accepted again and brings the second
        // page, giving 12.
        assertTrue(refresh(1).autoLoadMore());
        idleUntil("the second page", () -> count(1) == 12);
    }

    /** Titles follow the kinds: 猫咪 shows the cats (petKind 1), 狗狗 the dogs (petKind 2). */
    @Test
    public void kindTabsShowTheKindTheyAreTitled() {
        start();
        // The titles are read from the tab strip in display order.
        assertEquals(Arrays.asList("想买", "推荐", "猫咪", "狗狗"), texts(main.findViewById(R.id.tl_main)));
        tab("狗狗").performClick();
        idleUntil("the dogs", () -> count(3) == 6);
        tab("猫咪").performClick();
        idleUntil("the cats", () -> count(2) == 6);
        for (int i = 0; i < 5; i++) {
            // Dog pet codes start with NC2 and cat codes with NC1, so each tab must hold only its
            // own kind.
            assertTrue(page(3, i).tvPetcode.getText().toString().startsWith("NC2"));
            assertTrue(page(2, i).tvPetcode.getText().toString().startsWith("NC1"));
        }
    }

    /** 想买 asks for a login; leaving the login screen goes back to 推荐, logging in shows the wishes. */
    @Test
    public void wishTabIsBehindTheLogin() throws Exception {
        start();
        tab("想买").performClick();
        // Closing the login screen without logging in returns the pager to index 1, the
        // recommended tab.
        login(false);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        tab("想买").performClick();
        login(true);
        idleUntil("the wishes", () -> count(0) == 2);
        assertEquals("布偶猫 蓝双色", name(0, 0));
        assertEquals("金毛寻回犬", name(0, 1));
    }

    /** The selected page plays; leaving the page, the tab or the screen pauses; tap, 静音, preloads. */
    @Test
    public void selectedPagePlaysAndLeavingItPauses() throws Exception {
        // isMute is a static, app-wide flag. It is reset here so the play and mute checks start
        // unmuted whatever ran before.
        MyApplication.isMute = false;
        start();
        HomeVideoAdapter.ViewHolder first = page(1, 0);
        assertEquals(STATE_PLAYING, first.mVideoView.getCurrentPlayState());
        // Tapping the controller toggles between paused and playing.
        first.mHomeVideoController.performClick();
        assertEquals(STATE_PAUSED, first.mVideoView.getCurrentPlayState());
        first.mHomeVideoController.performClick();
        assertEquals(STATE_PLAYING, first.mVideoView.getCurrentPlayState());
        // The mute button flips both the global flag and this view's player, and swaps the icon to
        // match.
        first.ivMute.performClick();
        assertTrue(MyApplication.isMute && first.mVideoView.isMute());
        assertEquals(R.drawable.icon_mute, icon(first.ivMute));
        first.ivMute.performClick();
        assertFalse(MyApplication.isMute || first.mVideoView.isMute());
        assertEquals(R.drawable.icon_voice, icon(first.ivMute));

        // Selecting page 1 plays it and pauses page 0.
        feed(1).setCurrentItem(1);
        assertEquals(STATE_PLAYING, page(1, 1).mVideoView.getCurrentPlayState());
        assertEquals(STATE_PAUSED, first.mVideoView.getCurrentPlayState());
        // The preload tasks are read by reflection and keyed by video URL.
        Map<?, ?> preloads = preloads();
        // At position 1 A101's video is preloaded. At position 9 it is dropped and A106's is
        // present.
        assertTrue(preloads.containsKey(video("A101")));
        feed(1).setCurrentItem(9);
        assertFalse(preloads.containsKey(video("A101")));
        assertTrue(preloads.containsKey(video("A106")));

        VideoView recommended = page(1, 9).mVideoView;
        // Switching tabs pauses the recommended tab's video before the cat tab starts its own.
        tab("猫咪").performClick();
        assertEquals(STATE_PAUSED, recommended.getCurrentPlayState());
        idleUntil("a cat playing", () -> count(2) > 0 && page(2, 0).mVideoView.isPlaying());
        // Pausing the activity pauses the video that is playing.
        ctl.pause();
        assertEquals(STATE_PAUSED, page(2, 0).mVideoView.getCurrentPlayState());
    }

    /** 关注 asks for a login, then wishOrCanel; the icon follows the answer and the wish list follows. */
    @Test
    public void followFromTheFeedGoesThroughTheLogin() throws Exception {
        start();
        assertEquals(R.drawable.icon_un_attention, icon(page(1, 1).ivAttention));
        // Following while logged out opens the login screen instead.
        guarded(() -> page(1, 1).viewAttention);
        login(true);
        // After logging in, the pending follow goes through and the feed reloads. Page 0, already
        // a wish of this account, shows as followed as well.
        idleUntil("柯基 followed, the feed reloaded with the account's wishes",
                () -> icon(page(1, 1).ivAttention) == R.drawable.icon_attentioned
                        && icon(page(1, 0).ivAttention) == R.drawable.icon_attentioned);
        // A second click on an animal already followed unfollows it.
        guarded(() -> page(1, 0).viewAttention);
        idleUntil("布偶猫 unfollowed", () -> icon(page(1, 0).ivAttention) == R.drawable.icon_un_attention);
        tab("想买").performClick();
        idleUntil("the wish list", () -> count(0) == 2);
        // The wish list reflects both changes: 柯基 added and 布偶猫 removed.
        assertEquals("柯基 三色", name(0, 0));
        assertEquals("金毛寻回犬", name(0, 1));
    }

    /** On 想买 an unfollowed animal leaves the list; with none left the empty view says 暂无关注~. */
    @Test
    public void unfollowOnTheWishTabTakesTheAnimalOff() throws Exception {
        // Logged in before start, so the wish tab opens without the login gate.
        loggedIn();
        start();
        tab("想买").performClick();
        idleUntil("the wishes", () -> count(0) == 2);
        // Each unfollow on this tab removes the top item, taking the count from 2 to 1 to 0.
        guarded(() -> page(0, 0).viewAttention);
        idleUntil("布偶猫 off the list", () -> count(0) == 1);
        assertEquals("金毛寻回犬", name(0, 0));
        guarded(() -> page(0, 0).viewAttention);
        idleUntil("the list empty", () -> count(0) == 0);
        View tab = tabView(0);
        // With no wishes left, the empty view replaces the list.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_order_liset_empty).getVisibility());
        assertEquals("暂无关注~", ((TextView) tab.findViewById(R.id.tv_empty_top)).getText().toString());
    }

    /** 分享赚 opens the share only for a user who was logged in already; 微信 shares the animal's card. */
    @Test
    public void shareToEarnOpensForALoggedInUser() throws Exception {
        start();
        // A click while logged out opens the login screen.
        guarded(() -> page(1, 0).rlTuiguang);
        login(true);
        // Logging in does not open the share dialog by itself; a second click is needed.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        guarded(() -> page(1, 0).rlTuiguang);
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(share.getWindow().getDecorView()).contains("分享赚300.00元"));
        // Cleared so the wait below sees the share made by this click.
        OnekeyShare.lastShared = null;
        share.findViewById(R.id.tv_wechat).performClick();
        idleUntil("the share", () -> OnekeyShare.lastShared != null);
        assertEquals("布偶猫 蓝双色", OnekeyShare.lastShared.title);
        // The mini-program path ends with the animal id and the account's invite code.
        assertTrue(OnekeyShare.lastShared.wxPath.endsWith("A101&inviteCode=NC8K2Q"));
    }

    /** 我想买 stops the video and opens the detail; unfollowing there updates the feed item on return. */
    @Test
    public void detailOpensAndItsFollowComesBack() throws Exception {
        loggedIn();
        start();
        HomeVideoAdapter.ViewHolder first = page(1, 0);
        assertEquals(R.drawable.icon_attentioned, icon(first.ivAttention));
        // 我想买 stops playback entirely, leaving the player idle rather than paused.
        guarded(() -> first.viewBuy);
        assertEquals(STATE_IDLE, first.mVideoView.getCurrentPlayState());
        // Main is paused and stopped before the detail screen is taken, as it would be in the
        // background.
        ctl.pause().stop();
        ProductDetailActivity detail = next(main, ProductDetailActivity.class);
        assertEquals("A101", detail.getIntent().getStringExtra("animalId"));
        ImageView follow = detail.findViewById(R.id.iv_attention);
        idleUntil("the detail", () -> icon(follow) == R.drawable.icon_attentioned);
        guarded(() -> follow);
        idleUntil("unfollowed there", () -> icon(follow) == R.drawable.icon_un_attention);
        // Back from the detail, returnResult passes the detail's result to main.
        guarded(() -> detail.findViewById(R.id.ib_back));
        returnResult(main, detail);
        // On resume the feed item shows the unfollow made on the detail screen, and playback
        // restarts.
        ctl.start().resume();
        assertEquals(R.drawable.icon_un_attention, icon(page(1, 0).ivAttention));
        assertEquals(STATE_PLAYING, page(1, 0).mVideoView.getCurrentPlayState());
    }

    /** The #label in the title opens that label's list. */
    @Test
    public void labelLinkOpensThatLabel() throws Exception {
        start();
        TextView title = page(1, 0).tvTitle;
        assertEquals("会撒娇的小布偶 #长毛猫", title.getText().toString());
        // The #label in the title is a ClickableSpan; the first span is the label link.
        ClickableSpan[] spans = ((Spanned) title.getText()).getSpans(0, title.length(), ClickableSpan.class);
        pause();
        spans[0].onClick(title);
        ProductLabelListActivity labels = next(main, ProductLabelListActivity.class);
        // The label list is opened with that label's id and shows the label's name.
        assertEquals("L02", labels.getIntent().getStringExtra("labelId"));
        assertTrue(texts(labels.getWindow().getDecorView()).contains("长毛猫"));
    }

    /** 电话 dials the shop; 微信 and 复制 copy the shop's WeChat id and the pet code; 礼包提醒 copies its account. */
    @Test
    public void contactDialsAndCopies() {
        start();
        HomeVideoAdapter.ViewHolder first = page(1, 0);
        first.viewCallPhone.performClick();
        // Calling the shop starts a dial intent with the shop's number rather than placing a call.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:057188880001", dial.getDataString());
        first.viewCopyWeixin.performClick();
        assertEquals("ahuang_pets", clip());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        first.tvCopyPetcode.performClick();
        assertEquals("NC1001", clip());
        first.tvGiftReminder.performClick();
        AlertDialog gift = ShadowAlertDialog.getLatestAlertDialog();
        // The copy button in the gift dialog copies the account and closes the dialog.
        gift.findViewById(R.id.tv_copy).performClick();
        assertEquals("demo_service01", clip());
        assertFalse(gift.isShowing());
    }

    /** 1.0.0 as installed: nothing. Older: an optional dialog; update opens the URL, closing keeps it away for that version. */
    @Test
    public void optionalUpdateStaysAwayOnceClosed() throws Exception {
        start();
        // When the installed version already matches the latest, no dialog appears even after the
        // answer has had time to arrive.
        assertNull(settledDialog());
        installed("0.9.0");
        start();
        // Passing null waits for any dialog, since none was shown before.
        AlertDialog dialog = newDialog(null);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("1.修复已知问题;2.优化视频播放体验"));
        dialog.findViewById(R.id.btn_update_dialog).performClick();
        // Update opens the download URL. For an optional update the dialog closes and the app
        // stays open.
        assertEquals(server.baseUrl() + "/download/naichong-1.0.0.apk", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing() || main.isFinishing());
        // A new start shows a new dialog, so the update does not mark the version as seen.
        start();
        dialog = newDialog(dialog);
        dialog.findViewById(R.id.iv_update_dialog_close).performClick();
        assertFalse(dialog.isShowing());
        // Closing stores the offered version. At the next start that version's dialog is not shown
        // again.
        assertEquals("1.0.0", PrefUtil.getString(main, "new_version", ""));
        start();
        // The latest dialog is still the closed one, so none was created.
        assertSame(dialog, settledDialog());
    }

    /** Far older: a forced dialog with no way out but the update, which opens the URL and ends the app. */
    @Test
    public void forcedUpdateEndsTheApp() throws Exception {
        installed("0.4.0");
        start();
        AlertDialog dialog = newDialog(null);
        // A forced dialog hides the close icon and cannot be cancelled, leaving update as the only
        // way out.
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_update_dialog_close).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.btn_update_dialog).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        // After opening the download, the activity finishes.
        assertTrue(main.isFinishing());
    }

    /** The first back only says 再按一次退出程序; a second within 2 s exits. */
    @Test
    public void backTwiceExits() {
        start();
        // The first back only shows the toast. A second within the window finishes the activity.
        back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }

    /** A failed fix stores nothing; the first fix stores place and province, later ones are not heard; the feed sends it. */
    @Test
    public void firstFixIsStoredAndUpdatesStop() {
        start();
        TencentLocationManager location = TencentLocationManager.getInstance(main);
        // A nonzero error code is ignored, so nothing is stored.
        location.deliverFix(new TencentLocationManager.Fix(1, 2, "无"), 404, "no fix");
        assertNull(PrefUtil.getString(main, "latitude", null));
        // The first successful result is stored. The second one is never heard, so its values do
        // not overwrite the first.
        location.deliverFix(new TencentLocationManager.Fix(30.2741, 120.1551, "浙江省"), 0, "");
        location.deliverFix(new TencentLocationManager.Fix(39.9967, 116.481, "北京市"), 0, "");
        assertEquals("30.2741", PrefUtil.getString(main, "latitude", null));
        assertEquals("120.1551", PrefUtil.getString(main, "longitude", null));
        assertEquals("浙江省", PrefUtil.getString(main, "Province", null));
        // The refresh sends the stored position, and the distance shown comes from the server's
        // answer.
        assertTrue(refresh(1).autoRefresh());
        idleUntil("the distance from the fix", () -> page(1, 0).tvDistance.getText().toString().equals("此宠距您0m"));
    }

    private void start() {
        // setup() runs the activity through create, start and resume. The method returns only once
        // the recommended tab has items.
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        main = ctl.get();
        idleUntil("the recommended feed", () -> count(1) > 0);
    }

    /** The gate's login screen: logs in by SMS code as 13800000001, or is closed. */
    private void login(boolean logIn) throws Exception {
        // Main is paused and stopped before the login screen is read, matching its state behind
        // that screen.
        ctl.pause().stop();
        LoginActivity screen = next(main, LoginActivity.class);
        if (logIn) {
            ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000001");
            screen.findViewById(R.id.btn_get_smscode).performClick();
            // The server records the code it sends, so the test waits for it and types it in.
            idleUntil("the SMS code", () -> server.smsCode("13800000001") != null);
            ((EditText) screen.findViewById(R.id.et_code_sms)).setText(server.smsCode("13800000001"));
            guarded(() -> screen.findViewById(R.id.btn_confirm));
        } else {
            screen.findViewById(R.id.iv_close).performClick();
        }
        // The test waits for the login screen to finish before passing its result back and
        // resuming main.
        idleUntil("the login screen closing", screen::isFinishing);
        returnResult(main, screen);
        ctl.start().resume();
    }

    /** Clicks a control guarded by ButtonUtils, found after what was in flight has come in. */
    private static void guarded(Supplier<View> v) {
        // The wait uses an always-true condition only to let queued work run. The supplier is
        // evaluated afterwards, so the view is looked up after any rebinding.
        pause();
        idleUntil("the answers in flight", () -> true);
        v.get().performClick();
    }

    private View tabView(int tab) {
        // Tab pages are taken as the pager's children in tab order, so all four must be attached.
        return ((ViewGroup) main.findViewById(R.id.vp_main)).getChildAt(tab);
    }

    private ViewPager feed(int tab) {
        return tabView(tab).findViewById(R.id.vvp);
    }

    private SmartRefreshLayout refresh(int tab) {
        return tabView(tab).findViewById(R.id.refresh_layout);
    }

    private int count(int tab) {
        return feed(tab).getAdapter().getCount();
    }

    private HomeVideoAdapter.ViewHolder page(int tab, int position) {
        ViewPager feed = feed(tab);
        // Only attached children are scanned. A position whose page is not laid out fails with an
        // AssertionError.
        for (int i = 0; i < feed.getChildCount(); i++) {
            HomeVideoAdapter.ViewHolder holder = (HomeVideoAdapter.ViewHolder) feed.getChildAt(i).getTag();
            if (holder.mPosition == position) {
                return holder;
            }
        }
        throw new AssertionError("no page " + position + " on tab " + tab);
    }

    private String name(int tab, int position) {
        return page(tab, position).tvAbbreviation.getText().toString();
    }

    private TextView tab(String title) {
        // The first child of the tab layout is the strip holding one TextView per tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_main)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView t = (TextView) strip.getChildAt(i);
            // contentEquals compares characters whatever the CharSequence type, so a styled tab
            // title still matches.
            if (title.contentEquals(t.getText())) {
                return t;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private String clip() {
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the text of the first clip item; each copy in these tests puts one item.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private String video(String animalId) {
        // Builds a video URL in the form the server serves, used as a preload key.
        return server.baseUrl() + "/video/pet_" + animalId + ".mp4";
    }

    private Map<?, ?> preloads() throws Exception {
        // The private mPreloadTasks field of the singleton is opened by reflection, because the
        // tests need to see which videos are preloaded.
        Field tasks = PreloadManager.class.getDeclaredField("mPreloadTasks");
        tasks.setAccessible(true);
        return (Map<?, ?>) tasks.get(PreloadManager.getInstance(main));
    }

    private static void installed(String versionName) {
        Context app = RuntimeEnvironment.getApplication();
        // Overwrites the versionName in Robolectric's package manager, so the next MainActivity
        // reads it as the installed version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    /** The latest update-style dialog once the update answer has had time to come in. */
    private static AlertDialog settledDialog() throws InterruptedException {
        // Gives the update request real time on its background thread, then runs what it posted to
        // the main looper.
        Thread.sleep(300);
        idleUntil("the update answer", () -> true);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static AlertDialog newDialog(AlertDialog old) {
        // Waits until the latest dialog differs from the one passed in, so a reused reference does
        // not count as new.
        idleUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != old);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void back() {
        // A down event followed by an up event, so the activity sees one complete back press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
