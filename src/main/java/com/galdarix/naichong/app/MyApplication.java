package com.galdarix.naichong.app;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.PrefUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * App-wide state, set up once per start: the WeChat link, the saved login, the font of the update
 * dialog.
 */
public class MyApplication extends Application {

    /**
     * The app's id at WeChat. No id is in the tree; this one is a placeholder.
     */
    public static final String WX_APP_ID = "wx0000000000000000";

    public static IWXAPI mWxApi;
    /**
     * The screen in front; BaseActivity sets it on resume.
     */
    public static Activity currentActivity;
    /**
     * Mute state of the videos, kept for every video started after it was changed.
     */
    public static boolean isMute;
    /**
     * While true the feed does not start playing after a refresh.
     */
    public static boolean isShowCatDogDialgo = false;
    public static Typeface abraham;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered once at start, so later WeChat calls anywhere in the app go through mWxApi.
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWxApi.registerApp(WX_APP_ID);
        try {
            // abraham stays null when the asset cannot be loaded, and start-up continues.
            abraham = Typeface.createFromAsset(getAssets(), "fonts/abraham.ttf");
        } catch (RuntimeException e) {
            LogUtil.e("font abraham: " + e);
        }
        restoreLogin();
    }

    /**
     * Reads back the login saved by the login screens, so a logged-in user stays logged in.
     */
    private void restoreLogin() {
        // Each missing entry becomes "". Being logged in therefore depends only on a non-empty
        // accountId.
        HashMap<String, String> account = PrefUtil.getHashMapData(this, "account_info_map");
        BaseActivity.accountId = valueOf(account.get("accountId"));
        BaseActivity.token = valueOf(account.get("token"));
        BaseActivity.inviteCode = valueOf(account.get("inviteCode"));
        BaseActivity.is_login = !TextUtils.isEmpty(BaseActivity.accountId);
        // A fresh start never counts as a deliberate logout.
        BaseActivity.isLogOut = false;
    }

    private static String valueOf(String s) {
        return s == null ? "" : s;
    }
}
