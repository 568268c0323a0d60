/*
 * Offers an invite-to-open-shop sheet whose options first fetch share content from the server and
 * then act on it. A tap stores the channel in shareChanel, starts getShareInfo and closes the
 * sheet. When the reply carries code 1000, processShareInfoData parses it and
 * shareInfoForShareChanel routes it by the stored channel: channel 1 shares to WeChat friends as a
 * mini program card, and channel 3 opens SharePosterDialog with the returned poster. shareChanel
 * must be set before each request because the asynchronous reply reads it. A completed OnekeyShare
 * share calls shareGetPoint.
 */
package com.galdarix.naichong.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.galdarix.naichong.R;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.ShareInfoBean;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.ServerDataUtils;

import java.util.HashMap;

import okhttp3.Call;

public class ShareInviteOpenShopDialog {

    private Activity activity;
    private String imgUrl;
    /**
     * Channel of the last tap, read when the server reply arrives: 1 for WeChat friends, 2 for
     * Moments, 3 for the poster dialog, as mapped in shareInfoForShareChanel.
     */
    int shareChanel;
    private Bitmap bitmap;

    public ShareInviteOpenShopDialog(Activity activity) {
        this.activity = activity;
    }


    public void show() {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share_invite_openshop, null);
        TextView tv_wechat = (TextView) view.findViewById(R.id.tv_wechat);
        TextView tv_poster = view.findViewById(R.id.tv_poster);
        ImageView ib_close = view.findViewById(R.id.ib_close);
        // 自定义监听
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the request starts, because the reply handler reads this field and
                // the request carries no channel with it.
                shareChanel = 1;
                getShareInfo();
                // The sheet closes while the request is still running; the result appears later as
                // a share screen or a poster dialog.
                dialog.dismiss();
            }
        });

        tv_poster.setOnClickListener(new View.OnClickListener() {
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


        // Styled after show() so the settings apply to the displayed dialog; MATCH_PARENT with
        // BOTTOM gravity gives a full-width sheet at the screen bottom.
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent); // 设置窗口背景为透明
        window.setWindowAnimations(R.style.dialogstyle); // 设置窗口弹出动画

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
    }


    /**
     * data must be non-null. The friends branch uses the title, link, text, image and mini program
     * fields, while the Moments branch uses only posterImg.
     */
    private void showShare(String platform, final ShareInfoBean.ResultBean data) {
        OnekeyShare oks = new OnekeyShare();
        if (Wechat.NAME.equals(platform)) {
            oks.setTitle(data.title);
            oks.setTitleUrl(data.url);
            oks.setUrl(data.url);
            oks.setText(data.content);
            oks.setImageUrl(data.imgUrl);
            // OnekeyShare calls this just before sending so the params can be changed per
            // platform. Here a friends share is turned into a mini program card identified by
            // miniAppId, and only for the platform whose name is literally "Wechat".
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                @Override
                public void onShare(Platform platform, Platform.ShareParams shareParams) {
                    if (platform.getName().equals("Wechat")) {
                        shareParams.setShareType(Platform.SHARE_WXMINIPROGRAM);//微信分享小程序类型，必须为SHARE_WXMINIPROGRAM
                        shareParams.setWxUserName(data.miniAppId);//填写小程序原始id
                        // TextUtils.isEmpty also covers null, so a missing or empty miniPath
                        // leaves the path unset.
                        if (!TextUtils.isEmpty(data.miniPath)) {
                            shareParams.setWxPath(data.miniPath);//小程序页面路径
                        }
                    }
                }
            });
        } else if (WechatMoments.NAME.equals(platform)) {
            oks.setImageUrl(data.posterImg);
        }
        oks.setCallback(new oneKeyShareCallBack());
        oks.setPlatform(platform);
        oks.show(activity);
    }

    //获取分享信息
    private void getShareInfo() {
        // Only a BaseActivity shows the loading indicator, and both callbacks below close it
        // again, so it does not outlive the request.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).initLoadDialog("");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("shareAccId", BaseActivity.accountId);
        params.put("platform", "0");
        ServerDataUtils.postData(this, "https://app-server.example/ec/app/account/getShopShareInfo", params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).cancleLoading();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).cancleLoading();
                }
                LogUtil.e("获取分享信息数据==" + response);
                try {
                    // Only a reply whose code reads as 1000 continues; any other code ends here
                    // with no message, and the loader is already closed. A JsonParseException from
                    // this check is printed and swallowed.
                    if (JsonUtils.getJsonObj(response).get("code").toString().equals("1000")) {
                        processShareInfoData(response);
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //分享成功后加积分
    private void shareGetPoint() {

        // Posts the account id for points; both callbacks are empty, so the outcome of the award
        // is not checked.
        HashMap<String, String> params = new HashMap<>();
        params.put("shareAccId", BaseActivity.accountId);
        ServerDataUtils.postData(this, "https://app-server.example/ec/app/account/shareGetPoint", params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }

    /**
     * Gson parses the whole reply and passes its data section on. On a JsonSyntaxException the
     * trace is printed and nothing is shared.
     */
    private void processShareInfoData(String json) {
        Gson gson = new Gson();
        try {
            ShareInfoBean shareInfoBean = gson.fromJson(json, ShareInfoBean.class);
            ShareInfoBean.ResultBean resultBean = shareInfoBean.data;
            shareInfoForShareChanel(resultBean);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes by the channel stored at tap time; a value outside 1 to 3 matches no case and nothing
     * happens. Example: tapping the poster option stores 3, so a successful reply opens
     * SharePosterDialog with data.poster.
     */
    private void shareInfoForShareChanel(ShareInfoBean.ResultBean data) {
        switch (shareChanel) {
            case 1:
                showShare(Wechat.NAME, data);
                break;
            case 2:
                showShare(WechatMoments.NAME, data);
                break;
            case 3:
                SharePosterDialog sharePosterDialog = new SharePosterDialog(activity, data.poster);
                sharePosterDialog.show();
                break;
        }
    }


    /**
     * A completed share posts for points, errors are only logged, and cancels are ignored.
     */
    private class oneKeyShareCallBack implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int i, final HashMap<String, Object> hashMap) {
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
