/*
 * Displays the account's invitation images in a banner carousel and lets the user save or share
 * the one currently shown. initView finds the views, wires one click listener for back, save and
 * share, and posts the stored invite code. A successful reply refills datas with image URLs, and
 * fillView builds the banner from them. The save and share handlers both index datas by the
 * banner's current position, so they do nothing until datas holds at least one URL.
 */
package com.galdarix.naichong.activity.mycenter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.galdarix.naichong.R;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.InvitationBean;
import com.galdarix.naichong.utils.DonwloadSaveImg;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.ServerDataUtils;
import com.galdarix.naichong.view.ShareDialog;
import com.galdarix.naichong.view.gallery.views.BannerViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class InvitationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Image URLs in banner order, emptied and refilled when a reply with code 1000 is parsed.
     */
    private List<String> datas = new ArrayList<>();
    BannerViewPager bannerViewPager;
    Button btnSave;
    Button btnShare;
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_invitation;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_page_title)).setText("邀请");
         bannerViewPager = (BannerViewPager) findViewById(R.id.banner);
         btnSave = (Button) findViewById(R.id.btn_save);
         btnShare = (Button) findViewById(R.id.btn_share);
        findViewById(R.id.ib_back).setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        getDataFromServer();

    }

    private void fillView() {
        // With no URLs the banner is left unconfigured rather than initialised with an empty list.
        if (datas.size() > 0) {
            bannerViewPager.initBanner(datas,true)
                    .addPageMargin(10,50)
                    .finishConfig()
                    .addBannerListener(new BannerViewPager.OnClickBannerListener() {
                        @Override
                        public void onBannerClick(int position) {

                        }
                    });
        }
    }

    private void getDataFromServer() {
        // The loading dialog is dismissed in both callbacks, on a network error and on any reply.
        initLoadDialog();
        HashMap<String,String> params = new HashMap<>();
        params.put("inviteCode",BaseActivity.inviteCode);
        ServerDataUtils.postData(this, "https://api.shop.example/ec/app/account/invites", params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancleLoading();
                showToast("网络连接异常,请检查网络设置");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.e("订单列表=="+response );
                cancleLoading();
                try {
                    JsonObject jsonObj = JsonUtils.getJsonObj(response);
                    String code = jsonObj.get("code").toString();
                    // Only a 1000 status leads to parsing; other codes leave datas and the banner
                    // as they were, without any message.
                    if (code.equals("1000")) {
                        try {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            InvitationBean invitationBean = gson.fromJson(response, InvitationBean.class);
                            datas.clear();
                            // A reply without an images list throws NullPointerException here
                            // after datas was cleared; the outer catch logs it.
                            for (int i=0;i<invitationBean.images.size();i++){
                                datas.add(invitationBean.images.get(i).imgUrl);
                            }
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_save:
                if (datas.size()==0) {
                    return;
                }
                // Without write permission, this tap only requests write and read storage access
                // under request code 1 and downloads nothing. The image is saved only when the
                // permission is already held.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},1);
                }else{
                    DonwloadSaveImg.donwloadImg(this,datas.get(bannerViewPager.getCurrentIndex()));
                }
                break;
            case R.id.btn_share:
                if (datas.size()==0) {
                    return;
                }
                // The share dialog gets the URL of the page currently shown, not the image data
                // itself.
                ShareDialog shareDialog = new ShareDialog(this, datas.get(bannerViewPager.getCurrentIndex()));
                shareDialog.show();
                break;
        }
    }
}
