/*
 * Exercises My Centre under Robolectric against ShopRun's shop server: what a shop account and an
 * account without a shop show, the rows that open other screens, the mini-program launch, the shop
 * and invite shares, and the points that sharing earns. openMe reaches the centre through
 * MainActivity's 我 button and returns its controller before the account answer arrives, so a test
 * can still drive the lifecycle; loadedMe also waits for the name to show. WXAPIFactory.lastReq
 * and OnekeyShare.lastShared hold the latest outgoing request and share, and they are cleared
 * before each test. post calls the server's account API directly to check what the screen does not
 * show.
 */
package com.galdarix.naichong;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.galdarix.naichong.activity.home.MainActivity;
import com.galdarix.naichong.activity.mycenter.AddressActivity;
import com.galdarix.naichong.activity.mycenter.BalanceActivity;
import com.galdarix.naichong.activity.mycenter.MyCenterActivity;
import com.galdarix.naichong.activity.mycenter.OrderListActivity;
import com.galdarix.naichong.activity.purchase.CustomerServiceActivity;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.view.PopupDialog2;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCenterTest extends ShopRun {

    @Before
    public void clearStandIns() {
        OnekeyShare.lastShared = null;
        WXAPIFactory.lastReq = null;
    }

    /** Main → 我: the centre's controller, before its answer came. */
    static ActivityController<MyCenterActivity> openMe() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // pause comes before the guarded click; the centre is then built from the very intent main
        // started, so it sees whatever main put on it.
        pause();
        main.findViewById(R.id.iv_me).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCenterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyCenterActivity.class, intent).setup();
    }

    /** The centre once the account has shown, ready for a click. */
    static MyCenterActivity loadedMe() {
        MyCenterActivity me = openMe().get();
        // An empty name means the account answer has not arrived yet.
        idleUntil("the account", () -> text(me, R.id.tv_name).length() > 0);
        // Leaves the centre ready for the test's first guarded click.
        pause();
        return me;
    }

    /** The seeded account 10002 (no nickname, no shop, no invitations or points) is logged in. */
    static void asNonShop() {
        // Set directly on the statics, so no login request is made.
        BaseActivity.accountId = "10002";
        BaseActivity.token = "tok_10002";
        BaseActivity.inviteCode = "NC5M7T";
        BaseActivity.is_login = true;
    }

    /** Posts to /ec/app/account/{path} on the server, as the app would; its answer. */
    static JsonObject post(ShopServer s, String path, String... kv) {
        FormBody.Builder form = new FormBody.Builder();
        // kv alternates key and value and must hold whole pairs; an odd count reads past the end
        // on the last key.
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request req = new Request.Builder().url(s.baseUrl() + "/ec/app/account/" + path).post(form.build()).build();
        // try-with-resources closes the response; an IO failure is rethrown unchecked, so callers
        // such as the points wait need not handle it.
        try (Response r = new OkHttpClient().newCall(req).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Shows a picture of the server (120 x 160), not a placeholder. */
    static boolean fromServer(ImageView v) {
        // A height of 160 tells the server's 120 x 160 picture apart from any other drawable.
        return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getHeight() == 160;
    }

    /** A shop account: avatar, the nickname cut at 10, the balance, 店铺管理 and the shop card. */
    @Test
    public void showsShopAccount() {
        loggedIn();
        MyCenterActivity me = loadedMe();
        // The nickname is cut to 10 characters and followed by ..., so 阿黄的宠物小店欢迎光 is what remains
        // of it.
        assertEquals("阿黄的宠物小店欢迎光...", text(me, R.id.tv_name));
        // The balance shows ¥ with two decimals.
        assertEquals("¥1230.00", text(me, R.id.tv_yue));
        assertEquals("店铺管理", text(me, R.id.btn_store));
        View shop = me.findViewById(R.id.rl_store);
        assertEquals(View.VISIBLE, shop.getVisibility());
        assertTrue(texts(shop).containsAll(Arrays.asList("阿黄宠物馆", "浙江省杭州市西湖区文三路100号")));
        idleUntil("the avatar and the banner", () -> fromServer(me.findViewById(R.id.riv_img))
                && fromServer(me.findViewById(R.id.iv_store_img)));
    }

    /** No nickname and no shop: the masked phone and 我要开店; a failed load is refetched on return. */
    @Test
    public void nonShopAccountReloadsOnReturn() {
        asNonShop();
        // Port 1 on loopback refuses the connection, so the first load fails with the network
        // toast and leaves the name empty.
        System.setProperty("naichong.server", "http://127.0.0.1:1");
        ActivityController<MyCenterActivity> c = openMe();
        idleUntil("the error toast", () -> "网络连接异常,请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(c.get(), R.id.tv_name));
        System.setProperty("naichong.server", server.baseUrl());
        // With the property restored, this stop-and-restart cycle reloads the account, which shows
        // the property is read again on the next request.
        c.pause().stop().restart().start().resume();
        idleUntil("the account", () -> text(c.get(), R.id.tv_name).length() > 0);
        // With no nickname the name falls back to the phone, masked as 139****0002.
        assertEquals("139****0002", text(c.get(), R.id.tv_name));
        assertEquals("¥250.00", text(c.get(), R.id.tv_yue));
        assertEquals("我要开店", text(c.get(), R.id.btn_store));
        assertEquals(View.GONE, c.get().findViewById(R.id.rl_store).getVisibility());
    }

    /** Each row opens its screen; 客服 shows and copies the service account; back closes. */
    @Test
    public void rowsOpenTheirScreens() {
        loggedIn();
        MyCenterActivity me = loadedMe();
        me.findViewById(R.id.ll_yue).performClick();
        // getNextStartedActivity consumes the intent, so each later check sees only the next
        // start.
        assertEquals(BalanceActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        pause();
        me.findViewById(R.id.ll_address).performClick();
        Intent address = shadowOf(me).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), address.getComponent().getClassName());
        // The default passed is true, so this passes only if the extra is present and false.
        assertFalse(address.getBooleanExtra("getAddress", true));
        pause();
        me.findViewById(R.id.ll_subscribe).performClick();
        assertEquals(OrderListActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        pause();
        me.findViewById(R.id.ll_kefu).performClick();
        // The service screen is built through next so that its copy button can be driven.
        CustomerServiceActivity kefu = next(me, CustomerServiceActivity.class);
        assertEquals("support_account01", text(kefu, R.id.tv_kefu_account));
        kefu.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clip = (ClipboardManager) kefu.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy puts the account on the clipboard and toasts 已复制.
        assertEquals("support_account01", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        kefu.findViewById(R.id.ib_back).performClick();
        assertTrue(kefu.isFinishing());
        pause();
        me.findViewById(R.id.ib_back).performClick();
        assertTrue(me.isFinishing());
    }

    /** 店铺管理 offers the mini program; 确定 sends the launch request to WeChat. */
    @Test
    public void shopManagementLaunchesMiniProgram() {
        loggedIn();
        MyCenterActivity me = loadedMe();
        me.findViewById(R.id.btn_store).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PopupDialog2);
        assertEquals("跳转小程序", text(d.getWindow().getDecorView(), R.id.tv_popup_title));
        // Confirm dismisses the dialog and sends a WXLaunchMiniProgram request of the release
        // type.
        d.findViewById(R.id.tv_popup_confirm).performClick();
        assertFalse(d.isShowing());
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) WXAPIFactory.lastReq;
        assertEquals("YOUR_MINI_PROGRAM_ID", req.userName);
        assertEquals(WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE, req.miniprogramType);
    }

    /** The share icon shares the shop as a WeChat mini-program card. */
    @Test
    public void sharesShopAsMiniProgram() {
        loggedIn();
        MyCenterActivity me = loadedMe();
        me.findViewById(R.id.iv_store_share).performClick();
        // The share is made only after asynchronous work, so the test waits for it; imageData is
        // filled by then.
        idleUntil("the shop share", () -> OnekeyShare.lastShared != null);
        Platform.ShareParams p = OnekeyShare.lastShared;
        assertEquals(Wechat.NAME, OnekeyShare.lastPlatform);
        assertEquals("阿黄宠物馆", p.title);
        assertEquals("阿黄宠物馆", p.text);
        // Shop id 10001 appears in both url and wxPath, so the card is built from the shop's id.
        assertEquals(server.baseUrl() + "/shop/10001", p.url);
        assertNotNull(p.imageData);
        assertEquals(Platform.SHARE_WXMINIPROGRAM, p.shareType);
        assertEquals("gh_standin0001", p.wxUserName);
        assertEquals("pages/shop/index?shopId=10001", p.wxPath);
    }

    /** Invite to open a shop: a friend share (mini-program card) and the poster's moments share earn points. */
    @Test
    public void inviteToOpenShopSharesAndEarnsPoints() {
        loggedIn();
        MyCenterActivity me = loadedMe();
        me.findViewById(R.id.iv_invite_openshop).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(texts(sheet.getWindow().getDecorView()).contains("邀请好友开店"));
        sheet.findViewById(R.id.tv_wechat).performClick();
        idleUntil("the invite share", () -> OnekeyShare.lastShared != null);
        Platform.ShareParams p = OnekeyShare.lastShared;
        assertEquals("邀请你一起开宠物店", p.title);
        assertEquals(Platform.SHARE_WXMINIPROGRAM, p.shareType);
        // The friend share carries the inviter's code NC8K2Q in its path; lastShared is cleared so
        // the next wait sees only the moments share.
        assertEquals("pages/invite/index?inviteCode=NC8K2Q", p.wxPath);
        OnekeyShare.lastShared = null;

        pause();
        me.findViewById(R.id.iv_invite_openshop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_poster).performClick();
        // Waits for a dialog other than the first sheet that holds iv_wechat_moment, which only
        // the poster dialog has.
        idleUntil("the poster", () -> ShadowDialog.getLatestDialog() != sheet
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_wechat_moment) != null);
        Dialog poster = ShadowDialog.getLatestDialog();
        assertTrue(texts(poster.getWindow().getDecorView()).containsAll(Arrays.asList("朋友圈", "保存图片")));
        poster.findViewById(R.id.iv_poster).performClick();
        // The first tap on the poster only asks for WRITE_EXTERNAL_STORAGE; after the grant, the
        // second tap saves it and toasts.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(me).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(me.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        poster.findViewById(R.id.iv_poster).performClick();
        idleUntil("the save toast", () -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        pause();
        me.findViewById(R.id.iv_invite_openshop).performClick();
        // The poster is reopened from the sheet so that its moments button can be reached.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_poster).performClick();
        idleUntil("the poster", () -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_wechat_moment) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_wechat_moment).performClick();
        idleUntil("the poster share", () -> OnekeyShare.lastShared != null);
        assertEquals(WechatMoments.NAME, OnekeyShare.lastPlatform);
        // The moments share sends the poster image for shop 10001 by its URL.
        assertEquals(server.baseUrl() + "/img/poster_shop_10001.png", OnekeyShare.lastShared.imageUrl);

        // two completed shares: 25 seeded points + 5 + 5
        idleUntil("the points", () -> post(server, "myPoints", "accountId", "10001").get("totalPoints").getAsInt() == 35);
    }
}
