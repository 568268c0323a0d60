/*
 * Shows a centered dialog previewing a poster image from a URL, with options to share it to WeChat
 * friends or Moments, save it, or close. Glide loads the preview, and sharing passes the same URL
 * to OnekeyShare, whose completion listener calls shareGetPoint to post the account id for points.
 * Saving first checks the write-storage permission. If it is missing, both storage permissions are
 * requested from the activity; otherwise the URL goes to DonwloadSaveImg and the dialog closes.
 */
package com.galdarix.naichong.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galdarix.naichong.R;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.utils.DonwloadSaveImg;
import com.galdarix.naichong.utils.GlideRoundTransform;
import com.galdarix.naichong.utils.ServerDataUtils;

import java.util.HashMap;

import okhttp3.Call;

public class ShareInviteOpenShopPosterDialog {

    private Activity activity;
    /**
     * Records the last tapped option: 1 for friends, 2 for Moments, 3 for saving.
     */
    int shareChanel;
    /**
     * The preview, both share targets and the save all use this one URL, so they all show the same
     * image.
     */
    String posterImgUrl;

    public ShareInviteOpenShopPosterDialog(Activity activity, String posterImgUrl) {
        this.activity = activity;
        this.posterImgUrl = posterImgUrl;
    }
    /**
     * Each call creates a new dialog. The preview load starts before the dialog is shown and fills
     * the image once the download finishes.
     */
    public void show() {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share_invite_openshop_poster, null);
        ImageView iv_wechat = view.findViewById(R.id.iv_wechat);
        ImageView iv_wechat_moment = view.findViewById(R.id.iv_wechat_moment);
        ImageView iv_poster = view.findViewById(R.id.iv_poster);
        ImageView tv_img = view.findViewById(R.id.tv_img);
        Button btn_finish = view.findViewById(R.id.btn_finish);

        // Disk caching is off, so each time the dialog opens the poster is fetched again unless
        // Glide still holds it in memory.
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH) // 设置优先级 (IMMEDIATE最高，LOW最低。 但不保证加载顺序)
                .diskCacheStrategy(DiskCacheStrategy.NONE) // 设置缓存
                .transform(new GlideRoundTransform(8));
        //加载网络图片
        Glide.with(activity).load(posterImgUrl).apply(options).into(tv_img);
        // 自定义监听
        iv_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareChanel = 1;
                // Friends and Moments get the same image; only the platform name passed to
                // showShare differs.
                showShare(Wechat.NAME);
                dialog.dismiss();
            }
        });

        iv_wechat_moment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareChanel = 2;
                showShare(WechatMoments.NAME);
                dialog.dismiss();
            }
        });
        iv_poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareChanel = 3;
                // Saving needs storage permission. When it is missing, permissions are requested
                // and the dialog stays open, so the user taps again after granting.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The permission result goes to the activity's onRequestPermissionsResult with
                    // request code 1, not to this dialog.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            1);
                } else {
                    // Reached only when write permission is granted; the dialog closes right after
                    // this call.
                    DonwloadSaveImg.donwloadImg(activity, posterImgUrl);
                    dialog.dismiss();
                }



            }
        });
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setView(view);
        dialog.show();


        // Styled after show() so the settings apply to the displayed dialog; full width with
        // CENTER gravity places it in the middle of the screen.
        Window window = dialog.getWindow();

        window.setBackgroundDrawableResource(android.R.color.transparent); // 设置窗口背景为透明
        window.setWindowAnimations(R.style.dialogstyle); // 设置窗口弹出动画

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * OnekeyShare receives only the image URL, with no title or text, and sends it directly to the
     * named platform.
     */
    private void showShare(String platform) {
        OnekeyShare oks = new OnekeyShare();
         oks.setImageUrl(posterImgUrl);
        oks.setCallback(new oneKeyShareCallBack());
        oks.setPlatform(platform);
        oks.show(activity);
    }

    //分享成功后加积分
    private  void shareGetPoint(){

        // Sends BaseActivity.accountId as shareAccId; both callbacks are empty, so a failed award
        // goes unnoticed.
        HashMap<String,String> params=new HashMap<>();
        params.put("shareAccId",BaseActivity.accountId);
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
     * Only a completed share awards points; cancel and error do nothing.
     */
    private class oneKeyShareCallBack implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            shareGetPoint();
        }

        @Override
        public void onCancel(Platform platform, int i) {
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
        }
    }

}
