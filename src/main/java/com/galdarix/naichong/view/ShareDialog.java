/*
 * Shows a full-width sheet at the bottom of the screen for sharing an optional image to WeChat
 * friends or Moments, and awards share points once a share completes. show() builds the dialog and
 * wires each option to showShare with a platform name. showShare hands the stored image URL to
 * OnekeyShare with a listener whose onComplete calls shareGetPoint, which posts the current
 * account id to the server. Cancel, tapping outside or back closes the sheet without sharing.
 */
package com.galdarix.naichong.view;

import android.app.Activity;
import android.app.AlertDialog;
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
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galdarix.naichong.R;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.utils.ServerDataUtils;

import java.util.HashMap;

import okhttp3.Call;

public class ShareDialog {

    private Activity activity;
    /**
     * Optional; when null the share starts without an image.
     */
    private String imgUrl;

    public ShareDialog(Activity activity,String imgUrl) {
        this.activity = activity;
        this.imgUrl = imgUrl;
    }
    /**
     * Each call builds a new dialog and view, so calling it twice opens two separate dialogs.
     */
    public void show() {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        TextView tv_wechat = (TextView) view.findViewById(R.id.tv_wechat);
        TextView tv_wechat_moment = view.findViewById(R.id.tv_wechat_moment);
        TextView tv_cancle = view.findViewById(R.id.tv_cancle);

        // 自定义监听
        tv_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(Wechat.NAME);
                // OnekeyShare is shown on the activity, not inside this dialog, so closing the
                // sheet right after starting the share does not stop it.
                dialog.dismiss();
            }
        });
        tv_wechat_moment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(WechatMoments.NAME);
                dialog.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setView(view);
        dialog.show();


        // The window is styled after show() so the settings apply to the displayed dialog. The
        // transparent background leaves only the layout's own drawing visible, and MATCH_PARENT
        // with BOTTOM gravity turns it into a full-width sheet along the screen bottom.
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent); // 设置窗口背景为透明
        window.setWindowAnimations(R.style.dialogstyle); // 设置窗口弹出动画

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
    }


    private void showShare(String platform) {
        OnekeyShare oks = new OnekeyShare();
        if(imgUrl!=null){
            oks.setImageUrl(imgUrl);
        }
        oks.setCallback(new oneKeyShareCallBack());
        // Naming a platform sends the share straight to it instead of opening the platform
        // chooser.
        oks.setPlatform(platform);
        oks.show(activity);
    }

    /**
     * Only onComplete acts, so cancelled or failed shares earn no points.
     */
    private class oneKeyShareCallBack implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int i, final HashMap<String, Object> hashMap) {
            shareGetPoint();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    }

    //分享成功后加积分
    private  void shareGetPoint(){

        // The only parameter is BaseActivity.accountId as it is when the share completes.
        HashMap<String,String> params=new HashMap<>();
        params.put("shareAccId",BaseActivity.accountId);
        // Both callbacks are empty, so a failed award is neither retried nor shown to the user.
        ServerDataUtils.postData(this, "https://app-server.example/ec/app/account/shareGetPoint", params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }
            @Override
            public void onResponse(String response, int id) {
            }
        });
    }
}
