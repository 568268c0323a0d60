/*
 * Drives the app's login flows under Robolectric against the shop server held by ShopRun: SMS-code
 * login, WeChat login for bound and unbound users, phone binding, logout, and a login that lapses
 * because the same phone signs in elsewhere. Screens made through build or go are recorded in
 * screens, together with any Seen listener, so dropScreens can take whichever of them are still on
 * EventBus off it after each test. Login state is read from BaseActivity's static fields and from
 * the saved account_info_map preference. restart clears those statics and reruns the application's
 * onCreate, so values that reappear can only come from what was saved.
 */
package com.galdarix.naichong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.galdarix.naichong.activity.home.MainActivity;
import com.galdarix.naichong.activity.login.BindWXActivity;
import com.galdarix.naichong.activity.login.LoginActivity;
import com.galdarix.naichong.activity.mycenter.BalanceActivity;
import com.galdarix.naichong.activity.mycenter.MyCenterActivity;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.EventBusBean;
import com.galdarix.naichong.bean.WxInfoBean;
import com.galdarix.naichong.config.Constants;
import com.galdarix.naichong.utils.PrefUtil;
import com.galdarix.naichong.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ShopRun {
    /** Screens of this test; dropped from the event bus after it, so a later test's events miss them. */
    private final List<Object> screens = new ArrayList<>();

    /**
     * Runs after every test, pass or fail; isRegistered is checked first so that screens which
     * never subscribed, or already unregistered themselves, are skipped.
     */
    @After
    public void dropScreens() {
        for (Object o : screens) {
            if (EventBus.getDefault().isRegistered(o)) {
                EventBus.getDefault().unregister(o);
            }
        }
    }

    /** SMS login: 我 while logged out, phone (3-4-4), get code (60 s countdown), code, 登录; then My Centre; a restart keeps the login. */
    @Test
    public void smsCodeLogin() {
        MainActivity main = start();
        // Created before the login so its subscriber is already on the bus when the success event
        // is posted; its actions are checked for ACTION_REFRESH_BOXDATA below.
        Seen seen = new Seen();
        LoginActivity login = openLogin(main);
        type(login, R.id.et_phone, "13900000002");
        // The field formats as it is typed: the 11 digits 13900000002 come back 3-4-4 with spaces,
        // which is why type feeds one key at a time.
        assertEquals("139 0000 0002", text(login, R.id.et_phone));
        click(login, R.id.btn_get_smscode);
        // idleUntil runs queued work until the button label has become the first countdown step;
        // the button stays disabled while counting.
        idleUntil("the countdown", () -> text(login, R.id.btn_get_smscode).equals("60s后重新获取"));
        assertFalse(login.findViewById(R.id.btn_get_smscode).isEnabled());
        // server.smsCode reads the code the server issued for this phone, so the real code is
        // entered.
        type(login, R.id.et_code_sms, server.smsCode("13900000002"));
        click(login, R.id.btn_confirm);
        idleUntil("the login", login::isFinishing);
        assertEquals(Constants.LOGIN_SUCCESS, shadowOf(login).getResultCode());
        assertTrue(seen.actions.contains(EventBusBean.ACTION_REFRESH_BOXDATA));
        HashMap<String, String> saved = PrefUtil.getHashMapData(login, "account_info_map");
        assertEquals("10002", saved.get("accountId"));
        // The login yields a token other than the seeded tok_10002, and the static token must
        // equal the one written to the preference.
        assertNotEquals("tok_10002", saved.get("token"));
        assertEquals(saved.get("token"), BaseActivity.token);
        assertTrue(BaseActivity.is_login);
        // Hands the login result to MainActivity; the next screen main starts must then be My
        // Centre, which go takes.
        returnResult(main, login);
        MyCenterActivity center = go(main, MyCenterActivity.class);
        // Account 10002 has no nickname, so the centre shows the phone masked as 139****0002.
        idleUntil("my centre", () -> shows(center, "139****0002"));

        // After restart clears the statics, these three values can only have been read back from
        // account_info_map.
        restart();
        assertTrue(BaseActivity.is_login);
        assertEquals("10002", BaseActivity.accountId);
        assertEquals(saved.get("token"), BaseActivity.token);
    }

    /** The SMS login's checked errors: a phone RegexUtils refuses, a wrong code (server's msg), then an empty phone. */
    @Test
    public void smsCodeLoginErrors() {
        // Built directly with no intent, since only the form's checks run here.
        LoginActivity login = build(LoginActivity.class, null);
        // 12345678901 has 11 digits yet is refused by the phone check; the toast comes at once and
        // no code is requested, as the null smsCode shows.
        type(login, R.id.et_phone, "12345678901");
        click(login, R.id.btn_get_smscode);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(server.smsCode("12345678901"));

        // Empties the phone field so the next number is typed into a blank field.
        click(login, R.id.iv_edittext_delete);
        type(login, R.id.et_phone, "13900000002");
        click(login, R.id.btn_get_smscode);
        // The code having been issued shows the request was made and the countdown has started.
        idleUntil("the code", () -> server.smsCode("13900000002") != null);
        type(login, R.id.et_code_sms, "12345");
        click(login, R.id.btn_confirm);
        // A wrong code is answered by the server, and its msg is shown as the toast; the screen
        // stays open.
        idleUntil("the server's msg", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        // an emptied phone turns 登录 off; get code comes back when the 60 s countdown ends
        click(login, R.id.iv_edittext_delete);
        assertFalse(login.findViewById(R.id.btn_confirm).isEnabled());
        // Advances the main looper past the 60-second countdown, with one second to spare, after
        // which the label resets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(login, R.id.btn_get_smscode));
        // click asserts the button is enabled, which holds only because the countdown ended; the
        // empty phone is then refused with a toast.
        click(login, R.id.btn_get_smscode);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** WeChat login: 微信 sends SendAuth; WeChat answers with a bound user's code: logged in as 10001 with a new token. */
    @Test
    public void wechatLoginBound() {
        MainActivity main = start();
        LoginActivity login = openLogin(main);
        // wx_code_bound is answered as the WeChat user already bound to account 10001, whose
        // invite code NC8K2Q is checked below.
        wechat(login, "wx_code_bound");
        idleUntil("the login", login::isFinishing);
        assertEquals(Constants.LOGIN_SUCCESS, shadowOf(login).getResultCode());
        assertEquals("10001", BaseActivity.accountId);
        assertEquals("NC8K2Q", BaseActivity.inviteCode);
        // As with SMS, the login issues a fresh token rather than the seeded one.
        assertNotEquals("tok_10001", BaseActivity.token);
        returnResult(main, login);
        go(main, MyCenterActivity.class);
    }

    /** An unbound WeChat user goes to BindWXActivity, binds a new phone and is logged in. */
    @Test
    public void wechatUnboundBindsPhone() {
        MainActivity main = start();
        LoginActivity login = openLogin(main);
        // wx_code_new is answered as a WeChat user with no bound phone, so LoginActivity starts
        // BindWXActivity instead of finishing.
        wechat(login, "wx_code_new");
        // started only peeks, so the intent stays queued for go to take next.
        idleUntil("the bind screen", () -> started(BindWXActivity.class));
        BindWXActivity bind = go(login, BindWXActivity.class);
        assertEquals("微信新朋友", text(bind, R.id.tv_nick_name));
        ImageView avatar = bind.findViewById(R.id.iv_img);
        // The avatar starts as icon_head_90 and is replaced when the WeChat picture loads; the
        // wait ends once the drawable no longer comes from that resource.
        idleUntil("the avatar", () -> avatar.getDrawable() != null
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.icon_head_90);
        type(bind, R.id.et_phone, "13700000003");
        click(bind, R.id.btn_get_smscode);
        idleUntil("the code", () -> server.smsCode("13700000003") != null);
        type(bind, R.id.et_code_sms, server.smsCode("13700000003"));
        click(bind, R.id.btn_confirm);
        idleUntil("the bind", bind::isFinishing);
        // The bind finishes with RESULT_OK; only when returnResult feeds that to LoginActivity
        // does the login finish with LOGIN_SUCCESS, so success travels back through two screens.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        returnResult(login, bind);
        assertTrue(login.isFinishing());
        assertEquals(Constants.LOGIN_SUCCESS, shadowOf(login).getResultCode());
        returnResult(main, login);
        MyCenterActivity center = go(main, MyCenterActivity.class);
        // This account has a name, the WeChat nickname, so the centre shows it instead of a masked
        // phone.
        idleUntil("the WeChat name in my centre", () -> shows(center, "微信新朋友"));
    }

    /** The phone binding's checked errors: a bad phone, an empty field, a bind the server answers with status 0. */
    @Test
    public void bindErrors() {
        // A hand-made WxInfoBean with ids the server has never seen, passed as the wxInfo extra.
        WxInfoBean wx = new WxInfoBean();
        wx.unionid = "union_never_signed_in";
        wx.openid = "openid_never_signed_in";
        wx.nickname = "无名";
        BindWXActivity bind = build(BindWXActivity.class, new Intent().putExtra("wxInfo", wx));
        // A 5-digit phone with a non-empty code: the phone check toasts before any request is
        // made.
        type(bind, R.id.et_phone, "12345");
        type(bind, R.id.et_code_sms, "1");
        click(bind, R.id.btn_confirm);
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());

        click(bind, R.id.iv_edittext_delete);
        type(bind, R.id.et_phone, "13900000002");
        ((EditText) bind.findViewById(R.id.et_code_sms)).setText("");
        click(bind, R.id.btn_confirm);
        idleUntil("nothing", () -> true);
        // Still only the toast from the bad phone: an empty code is refused without a new toast.
        assertEquals(1, ShadowToast.shownToastCount());

        type(bind, R.id.et_code_sms, "1");
        click(bind, R.id.btn_confirm);
        // The server answers this bind with status 0, which shows as 请重新绑定; nothing is logged in
        // and the screen stays open.
        idleUntil("请重新绑定", () -> "请重新绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        assertFalse(BaseActivity.is_login);
    }

    /** The wish-list tab while logged out opens the login; back returns to the tab that was left. */
    @Test
    public void wishTabBackReturnsToLeftTab() {
        MainActivity main = start();
        ViewPager pager = main.findViewById(R.id.vp_main);
        // Tab 3 is selected first so that it is the tab left behind; tab 0, the wish list, starts
        // LoginActivity while logged out.
        tab(main, 3).performClick();
        tab(main, 0).performClick();
        LoginActivity login = go(main, LoginActivity.class);
        click(login, R.id.iv_close);
        // iv_close ends the login with LOGIN_BACK; on that result MainActivity puts the pager back
        // on item 3.
        assertEquals(Constants.LOGIN_BACK, shadowOf(login).getResultCode());
        returnResult(main, login);
        assertEquals(3, pager.getCurrentItem());
    }

    /** Follow from the feed while logged out: login, then the follow runs; once logged in, the wish tab and share go at once. */
    @Test
    public void followAfterLoginThenWishTabAndShare() {
        MainActivity main = start();
        ViewPager pager = main.findViewById(R.id.vp_main);
        // getItem(1) is the recommended feed page; its view is searched for the seeded pet's
        // texts.
        View recommended = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        idleUntil("the feed", () -> texts(recommended).contains("布偶猫 蓝双色"));
        // Following while logged out starts LoginActivity instead of following.
        tap(recommended.findViewById(R.id.view_attention));
        LoginActivity login = go(main, LoginActivity.class);
        type(login, R.id.et_phone, "13700000003");
        click(login, R.id.btn_get_smscode);
        idleUntil("the code", () -> server.smsCode("13700000003") != null);
        type(login, R.id.et_code_sms, server.smsCode("13700000003"));
        click(login, R.id.btn_confirm);
        idleUntil("the login", login::isFinishing);
        returnResult(main, login);
        // Once main gets the login result, the pending follow runs and the icon becomes
        // icon_attentioned.
        idleUntil("the follow", () -> shadowOf(((ImageView) recommended.findViewById(R.id.iv_attention)).getDrawable()).getCreatedFromResId()
                == R.drawable.icon_attentioned);

        tab(main, 0).performClick();
        // Logged in, tab 0 shows the wish list at once and starts no login screen.
        assertFalse(started(LoginActivity.class));
        View wishes = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        idleUntil("the wish list", () -> texts(wishes).contains("布偶猫 蓝双色"));

        tap(wishes.findViewById(R.id.rl_tuiguang));
        // rl_tuiguang opens a dialog whose texts include 分享赚.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("分享赚"));
    }

    /** A saved login is read back at start; 退出登录 clears it; the next start is logged out. */
    @Test
    public void logoutClearsSavedLogin() {
        // Seeds the saved login as the app stores it, a map under account_info_map; restart then
        // makes the app read it back.
        HashMap<String, String> account = new HashMap<>();
        account.put("accountId", "10001");
        account.put("token", "tok_10001");
        account.put("inviteCode", "NC8K2Q");
        PrefUtil.putHashMapData(RuntimeEnvironment.getApplication(), "account_info_map", account);
        restart();
        MainActivity main = start();
        tap(main.findViewById(R.id.iv_me));
        MyCenterActivity center = go(main, MyCenterActivity.class);
        idleUntil("my centre", () -> shows(center, "阿黄的宠物小店"));
        // Logout asks first in a popup; only its confirm clears the statics and the saved map and
        // finishes the centre.
        tap(center.findViewById(R.id.btn_logout));
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(popup).contains("退出后不会删除任何历史数据，下次登录依然可以使用本账号"));
        popup.findViewById(R.id.tv_popup_confirm).performClick();
        assertTrue(center.isFinishing());
        assertFalse(BaseActivity.is_login);
        assertEquals("", BaseActivity.token);
        assertTrue(PrefUtil.getHashMapData(center, "account_info_map").isEmpty());

        restart();
        assertFalse(BaseActivity.is_login);
        // After another restart nothing is read back, so 我 opens the login, which openLogin
        // requires.
        openLogin(start());
    }

    /** The same phone logs in elsewhere; the next request gets 1010 and MainActivity closes the screens for the login. */
    @Test
    public void expiredLoginOpensLogin() throws Exception {
        loggedIn();
        MainActivity main = start();
        tap(main.findViewById(R.id.iv_me));
        MyCenterActivity center = go(main, MyCenterActivity.class);
        idleUntil("my centre", () -> shows(center, "阿黄的宠物小店"));
        // Logs the same phone, 13800000001, in straight on the server, outside the app, so the
        // app's next request is answered with 1010.
        post("/ec/common/code/getMobileCode", "mobile=13800000001");
        post("/ec/app/account/appLogin", "mobile=13800000001&type=2&smsCode=" + server.smsCode("13800000001"));

        // The balance screen's request is the first to meet 1010: balance and centre finish, main
        // stays and starts LoginActivity.
        tap(center.findViewById(R.id.ll_yue));
        BalanceActivity balance = go(center, BalanceActivity.class);
        idleUntil("the login screen", () -> started(LoginActivity.class));
        assertTrue(balance.isFinishing());
        assertTrue(center.isFinishing());
        assertFalse(main.isFinishing());
        go(main, LoginActivity.class);
    }

    // ---- helpers ----

    /** Listens to the event bus for the length of a test. */
    public class Seen {
        /**
         * Action types in arrival order, duplicates kept.
         */
        final List<String> actions = new ArrayList<>();

        /**
         * Registers with the bus and joins screens, so dropScreens unregisters it after the test.
         */
        Seen() {
            EventBus.getDefault().register(this);
            screens.add(this);
        }

        /**
         * With the default thread mode, EventBus calls this on the thread that posts the event.
         */
        @Subscribe
        public void on(EventBusBean event) {
            actions.add(event.getActionType());
        }
    }

    private MainActivity start() {
        return build(MainActivity.class, null);
    }

    /**
     * A null intent lets Robolectric build a default one for the class; setup takes the screen
     * through create, start and resume.
     */
    private <T extends Activity> T build(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        screens.add(activity);
        return activity;
    }

    /**
     * Takes the screen that `from` started, through ShopRun's next, and records it like build
     * does.
     */
    private <T extends Activity> T go(Activity from, Class<T> screen) {
        T activity = next(from, screen);
        screens.add(activity);
        return activity;
    }

    /**
     * Works only while logged out; when logged in, 我 starts MyCenterActivity instead.
     */
    private LoginActivity openLogin(MainActivity main) {
        tap(main.findViewById(R.id.iv_me));
        return go(main, LoginActivity.class);
    }

    /** Taps 微信, then plays the WeChat app: it answers the SendAuth request with code through WXEntryActivity. */
    private void wechat(LoginActivity login, String code) {
        click(login, R.id.ll_wechat);
        // WXAPIFactory.lastReq holds the last request the app sent; it must be an auth request
        // with the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.lastReq).scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        // The response is packed into a Bundle, as the WeChat SDK passes it, and handed to
        // WXEntryActivity, which must finish after passing the code on.
        resp.toBundle(bundle);
        Activity entry = build(WXEntryActivity.class, new Intent(login, WXEntryActivity.class).putExtras(bundle));
        assertTrue(entry.isFinishing());
    }

    /** A new start of the app: the statics as a new process has them, then MyApplication reads the saved login. */
    private static void restart() {
        // Statics are cleared before onCreate, so any login present afterwards comes from the
        // saved map alone.
        BaseActivity.accountId = "";
        BaseActivity.token = "";
        BaseActivity.inviteCode = "";
        BaseActivity.is_login = false;
        RuntimeEnvironment.getApplication().onCreate();
    }

    private void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // setDoOutput switches HttpURLConnection to POST; any status other than 200 fails the
        // test.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** Whether the screen started last is `screen`. */
    private static boolean started(Class<?> screen) {
        // peek leaves the intent queued for a later go; a null intent, or one with no component,
        // counts as not started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName());
    }

    private static boolean shows(Activity a, String text) {
        // A substring search over the list's string form, so part of a longer label also matches.
        return texts(a.getWindow().getDecorView()).toString().contains(text);
    }

    private static View tab(MainActivity main, int position) {
        // The tab views sit under the TabLayout's first child, its strip; position is the tab
        // index.
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_main)).getChildAt(0)).getChildAt(position);
    }

    /** A click that ButtonUtils guards: a guarded click of 500 ms ago would drop it. */
    private static void tap(View v) {
        pause();
        v.performClick();
    }

    /** Types text one key at a time, as a user would. */
    private static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        // append per character fires the field's TextWatcher once per key, which the phone
        // formatting depends on.
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    private static void click(Activity a, int id) {
        // performClick would still run the listener of a disabled view, so this check is what ties
        // the test to the state a user sees.
        assertTrue(a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
    }
}
