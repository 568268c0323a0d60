/*
 * Shows the signed-in user's account page: avatar, name, balance and, for shop owners, a store
 * card, with shortcuts to balance, addresses, orders, customer service, shop sharing and logout.
 * Account data is fetched from getAccountInfo on first setup and again on every resume, parsed
 * into myInfoBean, and drawn by fillView. The share icon triggers a second request whose result
 * feeds showShare, which also reads myInfoBean to pick the shared text. All taps go through the
 * single onClick switch, which drops quick repeat taps first. Logout resets the inherited login
 * fields and closes the page.
 */
package com.galdarix.naichong.activity.mycenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.galdarix.naichong.R;
import com.galdarix.naichong.activity.purchase.CustomerServiceActivity;
import com.galdarix.naichong.app.MyApplication;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.EventBusBean;
import com.galdarix.naichong.bean.MyInfoBean;
import com.galdarix.naichong.bean.ShareInfoBean;
import com.galdarix.naichong.listener.InterfaceLogin;
import com.galdarix.naichong.utils.ButtonUtils;
import com.galdarix.naichong.utils.CommonUtils;
import com.galdarix.naichong.utils.CurrencyUtils;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.PrefUtil;
import com.galdarix.naichong.utils.ServerDataUtils;
import com.galdarix.naichong.view.MoneyView;
import com.galdarix.naichong.view.PopupDialog;
import com.galdarix.naichong.view.PopupDialog2;
import com.galdarix.naichong.view.ShareInviteOpenShopDialog;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MyCenterActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.ib_back)
    TextView ibBack;
    @Bind(R.id.tv_page_title)
    TextView tvPageTitle;
    @Bind(R.id.riv_img)
    ImageView rivHeaderImg;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.btn_store)
    Button btnStore;
    /**
     * Last account response parsed by getAccountInfoData; null until the first successful response
     * and replaced on each later one. fillView draws from it and showShare prefers its shop title
     * when it is set.
     */
    MyInfoBean myInfoBean;
    @Bind(R.id.tv_yue)
    MoneyView tvYue;
    @Bind(R.id.iv_store_img)
    ImageView ivStoreImg;
    @Bind(R.id.tv_store_name)
    TextView tvStoreName;
    @Bind(R.id.tv_store_addr)
    TextView tvStoreAddr;
    @Bind(R.id.rl_store)
    RelativeLayout rlStore;
    @Bind(R.id.btn_logout)
    Button btnLogout;
    @Bind(R.id.iv_store_share)
    ImageView ivStoreShare;
    @Bind(R.id.iv_invite_openshop)
    ImageView ivInviteOpenshop;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_mycenter;
    }

    /**
     * Binding has to run before initListenter, because the listeners are attached to the fields
     * ButterKnife fills in; calling them in the other order would throw on the null views.
     */
    @Override
    public void initView() {
        ButterKnife.bind(this);
        tvPageTitle.setText("我的");
        initListenter();
        getAccountInfoData();
    }

    /**
     * Routes every tappable control to this activity's onClick, so adding a control needs both a
     * listener here and a case there. The row views are looked up by id rather than bound.
     */
    private void initListenter() {
        ibBack.setOnClickListener(this);
        btnStore.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        ivStoreShare.setOnClickListener(this);
        findViewById(R.id.ll_yue).setOnClickListener(this);
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.ll_subscribe).setOnClickListener(this);
        findViewById(R.id.ll_kefu).setOnClickListener(this);
        ivInviteOpenshop.setOnClickListener(this);
    }

    /**
     * 获取用户账户信息
     */
    private void getAccountInfoData() {
        // The server identifies the user only by the inherited accountId; an empty id after logout
        // is still sent as-is.
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", accountId);
        ServerDataUtils.postData(this, "https://shop-api.example/ec/app/account/getAccountInfo",
                map, new ServerDataUtils.Callback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络连接异常,请检查网络设置");
                        cancleLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.e("getLabelsData==" + response);
                        cancleLoading();
                        try {
                            // Only a response whose code field reads "1000" is parsed; any other
                            // code leaves the views showing whatever they showed before. A body
                            // that is not JSON, or lacks the code field, ends in the outer catch
                            // and is only printed.
                            if (JsonUtils.getJsonObj(response).get("code").toString().equals("1000")) {
                                try {
                                    Gson newGson = new GsonBuilder().serializeNulls().create();
                                    // Assigning the field before fillView matters, since fillView
                                    // and later shares read myInfoBean rather than a local.
                                    myInfoBean = newGson.fromJson(response, MyInfoBean.class);
                                    fillView();
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (JsonParseException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取店铺分享信息
     */
    private void getShareShopData() {
        // shareAccId names the account whose shop is shared; the reply supplies title, link, image
        // URL, text and the mini-program id and path used by showShare.
        HashMap<String, String> map = new HashMap<>();
        map.put("shareAccId", accountId);
        map.put("platform", "0");
        ServerDataUtils.postData(this, "https://shop-api.example/ec/app/shop/shareShop",
                map, new ServerDataUtils.Callback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络连接异常,请检查网络设置");
                        cancleLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.e("getLabelsData==" + response);
                        cancleLoading();
                        try {
                            // Same gate as the account request: a non-"1000" code or an unparsable
                            // body means showShare is never reached.
                            if (JsonUtils.getJsonObj(response).get("code").toString().equals("1000")) {//成功
                                try {
                                    Gson newGson = new Gson();
                                    ShareInfoBean shareInfo = newGson.fromJson(response, ShareInfoBean.class);
                                    // Only the data block is handed on; showShare dereferences it
                                    // directly, so a success reply without data ends in the
                                    // NullPointerException catch.
                                    ShareInfoBean.ResultBean info = shareInfo.data;
                                    showShare(info);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JsonParseException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 分享
     */
    private void showShare(ShareInfoBean.ResultBean info) {
        // Builds one OnekeyShare call. Link and image come from the server reply, while text and
        // title are chosen from either the loaded account or that reply.
        OnekeyShare oks = new OnekeyShare();
        //设置title
        oks.setTitle(info.shopTitle);
        //设置点击标题后跳转的地址
        oks.setTitleUrl(info.url);
        //网页路径
        oks.setUrl(info.url);
        //设置图片
        try {
            // The bundled share picture is tried first; if decoding throws anything, including an
            // Error such as running out of memory, the server's image URL is used instead.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_share_shop, null);
            oks.setImageData(bitmap);
        } catch (Exception | Error e) {
            oks.setImageUrl(info.shareImgUrl);
        }

        //设置分享文本
        if (myInfoBean != null) {
            oks.setText(myInfoBean.account.shopTitle);
            oks.setTitle(myInfoBean.account.shopTitle);
        } else {
            oks.setText(info.shareContent);
            oks.setTitle(info.shopTitle);
        }
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {
                // Only the WeChat platform is rewritten into a mini-program share; the mini path
                // is set only when the reply has a non-empty one, leaving the SDK default
                // otherwise.
                if (platform.getName().equals(Wechat.NAME)) {
                    //以微信小程序形式分享
                    shareParams.setShareType(11);
                    shareParams.setWxUserName(info.miniAppId);
                    if (!TextUtils.isEmpty(info.miniPath)) {
                        shareParams.setWxPath(info.miniPath);
                    }
                }
            }
        });
        //分享回调
        oks.setCallback(new OneKeyShareCallBack());
        //启动分享
        oks.setPlatform(Wechat.NAME);
        // Only shown after a successful shareShop response, so a parse failure or another code
        // makes the share button appear to do nothing.
        oks.show(this);
    }

    /**
     * Success and cancel are ignored; only errors are logged, so the user sees no feedback from
     * this activity after the share sheet closes.
     */
    private class OneKeyShareCallBack implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            LogUtil.e(throwable.toString());
        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    }

    /**
     * 填充布局
     */
    private void fillView() {
        // Does nothing when no account has been parsed yet, which keeps the layout defaults in
        // place.
        if (myInfoBean != null) {
            RequestOptions options = new RequestOptions();
            // The default header shows both while loading and when the avatar URL fails or is
            // empty.
            options.placeholder(R.drawable.default_header);
            options.error(R.drawable.default_header);
            Glide.with(this).load(myInfoBean.account.headImg)
                    .apply(options)
                    .into(rivHeaderImg);
            String name = "";
            if (!TextUtils.isEmpty(myInfoBean.account.nickName)) {
                name = myInfoBean.account.nickName;
                // A nickname longer than 10 characters is cut to its first 10 plus "...", so a
                // 12-character name shows as 13 characters; a name of exactly 10 is kept whole.
                if (name.length() > 10)
                    name = name.substring(0, 10) + "...";
            } else if (!TextUtils.isEmpty(myInfoBean.account.account)) {
                name = CommonUtils.mobileEncrypt(myInfoBean.account.account);
            }
            tvName.setText(name);
            tvYue.setMoneyText(CurrencyUtils.format2(myInfoBean.account.accountBalance));
            // An identityType of 0 gets the open-shop label and no store card. Any other value
            // gets the manage-shop label, and the card appears only when showType is also 0.
            if (myInfoBean.account.identityType == 0) {//非店铺
                btnStore.setText("我要开店");
                rlStore.setVisibility(View.GONE);
            } else {
                btnStore.setText("店铺管理");
                if (myInfoBean.account.showType == 0) {
                    // With an empty banner URL the store image is not loaded at all, so it keeps
                    // whatever it already displayed.
                    if (!TextUtils.isEmpty(myInfoBean.account.shopBannerUrl))
                        Glide.with(this).load(myInfoBean.account.shopBannerUrl).into(ivStoreImg);
                    rlStore.setVisibility(View.VISIBLE);
                    tvStoreName.setText(myInfoBean.account.shopTitle);
                    tvStoreAddr.setText(myInfoBean.account.shopAddress);
                } else {
                    rlStore.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        // A tap that ButtonUtils.isFastDoubleClick reports as too quick is dropped before the
        // switch, so a double tap cannot fire two requests or open two screens.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_store_share:
                // Sharing waits for a fresh shareShop reply each time rather than reusing earlier
                // data.
                getShareShopData();
                break;
            case R.id.btn_store:
                // Both button labels lead to this same dialog; confirming sends a WeChat
                // mini-program launch request of the release type through MyApplication.mWxApi,
                // and cancelling does nothing.
                PopupDialog2.create(this, "跳转小程序", "此功能正在火速开发中，是否跳到微信小程序继续操作此功能？", "确定",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                                MyApplication.mWxApi.sendReq(req);
                            }
                        }, "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }, true, true, false).show();
                break;
            case R.id.ll_address:
                intent = new Intent(this, AddressActivity.class);
                // AddressActivity is opened with getAddress set to false.
                intent.putExtra("getAddress", false);
                startActivity(intent);
                break;
            case R.id.ll_kefu:
                intent = new Intent(this, CustomerServiceActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_logout:
                showLogoutDialog();
                break;
            case R.id.ll_yue:
                intent = new Intent(this, BalanceActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_subscribe:
                intent = new Intent(this, OrderListActivity.class);
                // OrderListActivity only logs this flag.
                intent.putExtra("fromMsgCenter", true);
                startActivity(intent);
                break;
            case R.id.iv_invite_openshop:
                // The invite dialog opens only from the login-success callback; backing out of
                // login leaves the page unchanged.
                goToLogin(new InterfaceLogin() {
                    @Override
                    public void loginSucess(boolean isReturn) {
                        new ShareInviteOpenShopDialog(MyCenterActivity.this).show();
                    }
                    @Override
                    public void loginBack() {

                    }
                });
                break;
            default:
                break;
        }


    }

    /**
     * The string read into str is not passed to the dialog; the message shown is the literal
     * passed to PopupDialog.create.
     */
    private void showLogoutDialog() {
        String str = getString(R.string.exit_login_dialog);
        PopupDialog.create(this, "", "退出后不会删除任何历史数据，下次登录依然可以使用本账号", "退出登录",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //退出登录删除账户信息
                        //刷新首页的盒子数据
                        EventBus.getDefault().post(new EventBusBean("ACTION_REFRESH_BOXDATA"));
                        // Both stored account entries are removed, and the inherited login fields
                        // are reset to a logged-out state (accountId and token emptied, isLogOut
                        // set), so screens that read them treat the user as signed out.
                        PrefUtil.remove(getApplicationContext(), "account_info_map");
                        PrefUtil.remove(getApplicationContext(), "account_info_bean");
                        is_login = false;
                        accountId = "";
                        token = "";
                        isLogOut = true;
                        finish();
                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }, true, true, false).show();
    }

    /**
     * Reloading on every resume means balance or shop changes made in screens opened from here
     * show up when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getAccountInfoData();
    }

    @Override
    protected void onDestroy() {
        // Any loading indicator is dismissed and the ButterKnife bindings released while the
        // activity is destroyed.
        super.onDestroy();
        cancleLoading();
        ButterKnife.unbind(this);
    }

    //申请店铺
    public void showApplyStoreDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).
                inflate(R.layout.dialog_apply_store, null);
        ImageView ivCopy = (ImageView) view.findViewById(R.id.iv_copy);
        Button btnFinish = (Button) view.findViewById(R.id.btn_finish);
        ivCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The legacy android.text ClipboardManager is used; any failure is printed,
                    // and the dialog is still dismissed after the attempt.
                    ClipboardManager cmb = (ClipboardManager) MyCenterActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText("demo_service01");
                    showToast("已复制");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setView(view);
        dialog.show();
        // The window changes come after show(), once the dialog's window exists and the view has
        // been set, so the transparent background, animation, full width and centring apply to the
        // displayed dialog.
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
    }

}
