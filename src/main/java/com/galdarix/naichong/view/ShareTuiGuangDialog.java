/*
 * Shows a bottom sheet for sharing one animal, with the reward line only when shareMoney parses as
 * a number. Each channel tap records the channel in shareChanel, posts the animal, account and
 * invite code to the share info endpoint and closes the sheet. The response, parsed into
 * ShareInfoBean, is then routed by shareChanel to a WeChat mini program share or to
 * SharePosterDialog. A completed share posts once more to the point endpoint, whose result is
 * ignored.
 */
package com.galdarix.naichong.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.galdarix.naichong.R;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.ShareInfoBean;
import com.galdarix.naichong.config.Config;
import com.galdarix.naichong.utils.CurrencyUtils;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.ServerDataUtils;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Promotion share of one animal (推广): a bottom sheet with the reward, sharing the animal as a
 * WeChat mini program card or opening its poster. The share content is fetched on each tap.
 */
public class ShareTuiGuangDialog {

    /**
     * Host activity: loading and error toasts appear only when it is a BaseActivity, and the share
     * and poster dialogs are shown on it.
     */
    private Activity activity;
    private String animalId;
    private String inviteCode;
    private String shareMoney;
    /**
     * 1 WeChat friend, 3 poster; read by the response.
     */
    int shareChanel;

    public ShareTuiGuangDialog(Activity activity, String animalId, String inviteCode, String shareMoney) {
        this.activity = activity;
        this.animalId = animalId;
        this.inviteCode = inviteCode;
        this.shareMoney = shareMoney;
    }

    public void show() {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share_tuiguang, null);
        TextView tvMoney = (TextView) view.findViewById(R.id.tv_tuiguang_money);
        TextView tvWechat = (TextView) view.findViewById(R.id.tv_wechat);
        TextView tvPoster = (TextView) view.findViewById(R.id.tv_poster);
        View ibClose = view.findViewById(R.id.ib_close);
        // shareMoney arrives as the text of a double, e.g. "12.5".
        try {
            // A null shareMoney makes parseDouble throw NullPointerException, and text that is not
            // a number throws NumberFormatException; either way the reward line is hidden.
            tvMoney.setText("分享赚" + CurrencyUtils.format2(Double.parseDouble(shareMoney)) + "元");
        } catch (NumberFormatException | NullPointerException e) {
            tvMoney.setVisibility(View.GONE);
        }
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel is set before the request because the response handler reads
                // shareChanel only when the reply arrives; the sheet closes right away and the
                // request goes on without it.
                shareChanel = 1;
                getShareInfo();
                dialog.dismiss();
            }
        });
        tvPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareChanel = 3;
                getShareInfo();
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setView(view);
        dialog.show();

        // These window changes come after show(): a transparent background, the dialogstyle
        // animations, full screen width and bottom gravity make the dialog a bottom sheet.
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
    }

    //获取动物的分享信息
    private void getShareInfo() {
        // A host that is not a BaseActivity gets no loading dialog here and, below, no toast on
        // failure.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).initLoadDialog("");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("animalId", animalId);
        // shareAccId comes from the static BaseActivity.accountId, so it is whatever account is
        // set when the tap happens.
        params.put("shareAccId", BaseActivity.accountId);
        params.put("inviteCode", inviteCode);
        params.put("platform", "0");
        ServerDataUtils.postData(this, Config.BASEURL + Config.getBoxShareInfo, params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).cancleLoading();
                    ((BaseActivity) activity).showToast("联网失败,请检查网络设置");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).cancleLoading();
                }
                LogUtil.e("获取动物分享信息==" + response);
                try {
                    // Only a reply whose code field reads "1000" goes on to Gson;
                    // NullPointerException and JsonParseException raised while reading it are
                    // caught and printed, so a bad reply leaves the user with no share and no
                    // message.
                    if (JsonUtils.getJsonObj(response).get("code").toString().equals("1000")) {
                        ShareInfoBean shareInfoBean = new Gson().fromJson(response, ShareInfoBean.class);
                        if (shareInfoBean.data != null) {
                            shareInfoForShareChanel(shareInfoBean.data);
                        }
                    }
                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void shareInfoForShareChanel(ShareInfoBean.ResultBean data) {
        // 1 opens the WeChat share and 3 the poster dialog with data.poster; any other value does
        // nothing.
        switch (shareChanel) {
            case 1:
                showShare(data);
                break;
            case 3:
                new SharePosterDialog(activity, data.poster).show();
                break;
        }
    }

    /**
     * WeChat friend share as a mini program card; the animal's share image is the card picture.
     */
    private void showShare(final ShareInfoBean.ResultBean data) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(data.title);
        oks.setTitleUrl(data.url);
        oks.setUrl(data.url);
        oks.setText(data.content);
        // The animal's own share image is preferred; when it is empty or null the general imgUrl
        // is used.
        oks.setImageUrl(TextUtils.isEmpty(data.animalShareImg) ? data.imgUrl : data.animalShareImg);
        // For WeChat only, the card becomes a mini program share: miniAppId is the mini program
        // user name, and miniPath is set only when present, so an empty path is never sent.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {
                if (Wechat.NAME.equals(platform.getName())) {
                    shareParams.setShareType(Platform.SHARE_WXMINIPROGRAM);
                    shareParams.setWxUserName(data.miniAppId);
                    if (!TextUtils.isEmpty(data.miniPath)) {
                        shareParams.setWxPath(data.miniPath);
                    }
                }
            }
        });
        oks.setCallback(new oneKeyShareCallBack());
        // Setting the platform sends the share straight to WeChat rather than offering a platform
        // list.
        oks.setPlatform(Wechat.NAME);
        oks.show(activity);
    }

    //分享成功后加积分
    private void shareGetPoint() {
        // Both callbacks are empty, so a failed point award is neither retried nor reported.
        HashMap<String, String> params = new HashMap<>();
        params.put("shareAccId", BaseActivity.accountId);
        ServerDataUtils.postData(this, Config.BASEURL + Config.shareGetPoint, params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }

    /**
     * Only a completed share triggers the point request; errors are logged and a cancel does
     * nothing.
     */
    private class oneKeyShareCallBack implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            shareGetPoint();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            LogUtil.e(throwable.toString());
        }

        @Override
        public void onCancel(Platform platform, int i) {
        }
    }
}
