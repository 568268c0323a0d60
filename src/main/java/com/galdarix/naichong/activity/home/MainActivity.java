/*
 * Runs the home screen: four HomeVideoFragment pages in a ViewPager linked to an XTabLayout, plus
 * buttons for search and the personal center. On creation it registers with EventBus, asks the
 * server whether an app update exists, requests runtime permissions and starts an admin-area
 * location request whose first successful fix is saved to preferences. The video pages call back
 * through OnMainListenter to open product details, share or collect items, and actions that need
 * an account go through goToLogin with an InterfaceLogin callback. The currentFragment field, set
 * on tab selection, receives collection requests and product-detail results. onDestroy stops
 * location updates, unregisters the bus and releases the player and video caches.
 */
package com.galdarix.naichong.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidkun.xtablayout.XTabLayout;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.galdarix.naichong.R;
import com.galdarix.naichong.activity.login.LoginActivity;
import com.galdarix.naichong.activity.mycenter.MyCenterActivity;
import com.galdarix.naichong.activity.purchase.ProductDetailActivity;
import com.galdarix.naichong.activity.search.SearchActivity;
import com.galdarix.naichong.app.MyApplication;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.EventBusBean;
import com.galdarix.naichong.bean.ProductListBean;
import com.galdarix.naichong.fragment.HomeVideoFragment;
import com.galdarix.naichong.listener.InterfaceLogin;
import com.galdarix.naichong.listener.OnMainListenter;
import com.galdarix.naichong.utils.APKVersionCodeUtils;
import com.galdarix.naichong.utils.AppManager;
import com.galdarix.naichong.utils.ButtonUtils;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.PrefUtil;
import com.galdarix.naichong.utils.ServerDataUtils;
import com.galdarix.naichong.utils.cache.PreloadManager;
import com.galdarix.naichong.utils.cache.ProxyVideoCacheManager;
import com.galdarix.naichong.view.ShareTuiGuangDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements TencentLocationListener so that requestLocationUpdates in onCreate delivers fixes to
 * onLocationChanged, and OnMainListenter so the pages can forward item actions here.
 */
public class MainActivity extends BaseActivity implements OnMainListenter, TencentLocationListener {


    /**
     * Request code for the product detail screen; onActivityResult matches on it to hand the
     * result to the current page.
     */
    public static final int FLAG_START_PRODUCT_DETAIL = 1;
    private XTabLayout tlMain;
    private ViewPager vpMain;
    /**
     * Pages in tab order; the adapter and the tab listener index into this list by tab position,
     * so its order must match getPageTitle.
     */
    private ArrayList<HomeVideoFragment> fragments;


    /**
     * Page last chosen through the tab listener; it stays null until that listener has fired, so
     * the callbacks that use it check for null first.
     */
    HomeVideoFragment currentFragment;
    private ImageView ivMe,ivSearch;


    /**
     * Kept so onDestroy can cancel pending preload tasks.
     */
    private PreloadManager mPreloadManager;
    /**
     * Position of the tab most recently unselected, used by loginBack to send the user back to the
     * page they came from.
     */
    private int prePosition;

    /**
     * Time of the last Back press in milliseconds; starting at 1 puts the first press far outside
     * the two-second window, so it only shows the hint.
     */
    private long exitTime = 1;



    /**
     * Status changes from the location provider are ignored; only onLocationChanged stores data.
     */
    @Override
    public void onStatusUpdate(String s, int i, String s1) {
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_main;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onEventMainThread receive bus events; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // The update check is asynchronous; its reply can arrive after another screen is on top,
        // which showUpdateDialog guards against.
        checkUpdate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // The decision rests on coarse location alone: when it is already granted, phone state
            // and storage are not requested from here.
            int locationPermission = checkSelfPermission(permissions[0]);
            if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                // requestPermissions returns at once, so the location request below starts before
                // the user answers the prompt.
                requestPermissions(permissions, 0);
            }
        }

        TencentLocationRequest request = TencentLocationRequest.create();
        // Admin-area level asks the provider for region data such as the province, which
        // onLocationChanged saves.
        request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
        TencentLocationManager locationManager = TencentLocationManager.getInstance(this);
        int error = locationManager.requestLocationUpdates(request, this);
        // The returned code is only logged; nothing retries when registration fails.
        LogUtil.e("Location-error-" + error);
    }

    @Override
    public void initView() {



        ivMe = (ImageView) findViewById(R.id.iv_me);
        ivSearch = (ImageView) findViewById(R.id.iv_search);

        mPreloadManager = PreloadManager.getInstance(this);//初始化


        tlMain = (XTabLayout) findViewById(R.id.tl_main);
        vpMain = (ViewPager) findViewById(R.id.vp_main);

        // Index arguments 0 to 3 line up with the four titles returned by getPageTitle.
        fragments = new ArrayList<>();
        fragments.add(HomeVideoFragment.newInstance(0));
        fragments.add(HomeVideoFragment.newInstance(1));
        fragments.add(HomeVideoFragment.newInstance(2));
        fragments.add(HomeVideoFragment.newInstance(3));
        // getItem hands back the instances built above instead of creating new ones, so the list
        // and the pager share the same fragment objects.
        vpMain.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position){
                    case 0:
                        return "想买";
                    case 1:
                        return "推荐";
                    case 2:
                        return "猫咪";
                    case 3:
                        return "狗狗";
                }
                // Any position outside 0 to 3 gets an empty title, though getCount keeps positions
                // within the list size.
                return "";
            }
        });
        tlMain.setupWithViewPager(vpMain);
        // With four pages a limit of 4 keeps every page alive from any position, so switching tabs
        // does not destroy the fragments held in the list.
        vpMain.setOffscreenPageLimit(4);
        tlMain.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                LogUtil.e("onTabSelected-" + (tab!=null?tab.getPosition():""));
                if (tab!=null) {
                    // currentFragment changes even for the login-gated tab, before the login check
                    // runs.
                    currentFragment = fragments.get(tab.getPosition());
                    // Tab 0 needs an account: selecting it calls goToLogin, and backing out of
                    // login moves the pager away again.
                    if (tab.getPosition()==0){


                        goToLogin(new InterfaceLogin() {
                            @Override
                            public void loginBack() {
                                // If the previous tab was also 0, tab 1 is used instead so the
                                // pager does not land on the gated tab again; for example
                                // prePosition 0 becomes 1.
                                if (prePosition==0){
                                    prePosition =1;
                                }
                                vpMain.setCurrentItem(prePosition);
                            }
                            @Override
                            public void loginSucess(boolean isLogin) {

                            }
                        });

                    }
                }


            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                if (tab!=null) {
                    // Remembered so loginBack can restore this page.
                    prePosition = tab.getPosition();
                }
                LogUtil.e("onTabUnselected-" +  (tab!=null?tab.getPosition():""));
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                LogUtil.e("onTabReselected" + (tab!=null?tab.getPosition():""));
            }
        });


        // Starts on the second page, index 1.
        vpMain.setCurrentItem(1);

        // Needs ivMe and ivSearch to be assigned above before the listeners are attached.
        initListenter();
    }

    private void initListenter() {




        ivMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are dropped so one tap opens one screen.
                if (ButtonUtils.isFastDoubleClick()){
                    return;
                }
                // The personal center opens from loginSucess, so it is reached only through the
                // login callback.
                goToLogin(new InterfaceLogin() {
                    @Override
                    public void loginSucess(boolean isLogin) {
                        Intent intent = new Intent(MainActivity.this,MyCenterActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void loginBack() {

                    }
                });

            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same double-tap guard as the personal center button; search needs no login here.
                if (ButtonUtils.isFastDoubleClick()){
                    return;
                }
               Intent intent = new Intent(MainActivity.this, SearchActivity.class);
               startActivity(intent);
            }
        });


    }

    private void showSelectDogOrCatDailog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_select_dogorcat, null);

        View llDog = rootView.findViewById(R.id.ll_dog);
        View llCat= rootView.findViewById(R.id.ll_cat);
        llDog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtil.putString(MainActivity.this,"showTab","dog");
                MyApplication.isShowCatDogDialgo= false;
                vpMain.setCurrentItem(0);
                alertDialog.dismiss();

                EventBus.getDefault().post(new EventBusBean("ACTION_PLAY_VIDEO",1));

            }
        });

        llCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtil.putString(MainActivity.this,"showTab","cat");
                MyApplication.isShowCatDogDialgo= false;
                vpMain.setCurrentItem(1);
                EventBus.getDefault().post(new EventBusBean("ACTION_PLAY_VIDEO",2));

                alertDialog.dismiss();
            }
        });


        alertDialog.setView(rootView);
        alertDialog.show();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PrefUtil.putString(MainActivity.this,"showTab","dog");
                MyApplication.isShowCatDogDialgo= false;
                vpMain.setCurrentItem(0);

                EventBus.getDefault().post(new EventBusBean("ACTION_PLAY_VIDEO",1));

            }
        });
        //注意:动态设置控件，一定要在alertDialog.show()下面写代码，对于AlertDialog它的引用会一直存在，
        //对它里面的View改变后会直接体现，如果重新setContentView,之前的设置就会被清除。
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp= window.getAttributes();
        lp.width = (int) getResources().getDimension(R.dimen.x590);
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);

    }

    /**
     * Receives an item from a video page and opens its detail screen.
     */
    @Override
    public void onGoToProductDetail(ProductListBean.ProductListItemBean bean) {
        if (ButtonUtils.isFastDoubleClick()){
            return;
        }
        // The numeric id is sent as text along with name and distance string; the result returns
        // to onActivityResult under FLAG_START_PRODUCT_DETAIL.
        Intent intent = new Intent(this,ProductDetailActivity.class);
        intent.putExtra("animalId",bean.id+"");
        intent.putExtra("name",bean.name);
        intent.putExtra("distance",bean.distanceStr);
        startActivityForResult(intent,FLAG_START_PRODUCT_DETAIL);
    }

    @Override
    public void onShareTuiGuang(ProductListBean.ProductListItemBean bean) {
        if (ButtonUtils.isFastDoubleClick()){
            return;
        }
        // Sharing goes through goToLogin; the dialog is given the item id and shareMoney as text
        // plus inviteCode.
        goToLogin(new InterfaceLogin() {
            @Override
            public void loginSucess(boolean isLogin) {
                if (!isLogin) {
                    new ShareTuiGuangDialog(MainActivity.this, bean.id + "",inviteCode,bean.shareMoney +"").show();
                }
            }

            @Override
            public void loginBack() {

            }
        });
    }

    @Override
    public void onAttention(ProductListBean.ProductListItemBean bean, int position) {
        if (ButtonUtils.isFastDoubleClick()){
            return;
        }
        // Collecting an item needs an account, so the work happens in loginSucess.
        goToLogin(new InterfaceLogin() {
            @Override
            public void loginSucess(boolean isLogin) {
               // The page that shows the item does the request, given id, collectionId and list
               // position so it can update that row.
               if (currentFragment!=null)
                currentFragment.collectionProduct(bean.id,bean.collectionId,position);
            }

            @Override
            public void loginBack() {

            }
        });
    }


    @Override
    public void onGoToBuy(ProductListBean.ProductListItemBean bean) {

    }



    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback of the shared player whenever this screen leaves the foreground.
        VideoViewManager.instance().pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TencentLocationManager locationManager = TencentLocationManager.getInstance(this);
        // Also covers the case where no successful fix arrived to remove the updates earlier.
        locationManager.removeUpdates(this);

        EventBus.getDefault().unregister(this);


        // Releases the player, cancels preloading and clears cached video, so cached clips do not
        // outlive this screen.
        VideoViewManager.instance().release();
        mPreloadManager.removeAllPreloadTask();
        ProxyVideoCacheManager.clearAllCache(this);

    }
    /**
     * 检测
     */
    private void checkUpdate() {
        // Sends the installed version name and deviceType 1 as request parameters.
        String verName = APKVersionCodeUtils.getVerName(getApplicationContext());

        Map<String, String> params = new HashMap<>();
        params.put("appVersion", verName);
        params.put("deviceType",String.valueOf(1));
        LogUtil.e("检查更新-params==" + params.toString() + "--url==https://api.pet-app.example/app/checkUpdate");
        ServerDataUtils.loadData(this, "https://api.pet-app.example/app/checkUpdate", params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                startMainUI();
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.e("检查更新==" + response);

                try {
                    JsonObject jsonObj = JsonUtils.getJsonObj(response);
                    String code = jsonObj.get("code").getAsString();
                    // Only code "1000" enters the update branch; with any other code the status
                    // field below is still read.
                    if (code.equals("1000")) {
                        JsonObject data = jsonObj.get("data").getAsJsonObject();
                        int updateType = data.get("updateType").getAsInt();
                        switch (updateType) {
                            case 0://0 不需要升级
                                LogUtil.e("======================");
                                break;
                            case 1: //1 大版本更新 可选更新
                                if (data.has("content")) {
                                    String content = data.get("content").getAsString();
                                    String url = data.get("url").getAsString();
                                    String newVersion = data.get("newVersion").getAsString();
                                    // An optional update is skipped when newVersion equals the
                                    // value saved under new_version by the cancel button; if saved
                                    // and newVersion are both X, no dialog appears.
                                    boolean isShow = PrefUtil.getString(getApplicationContext(), "new_version", "").equals(newVersion);
                                    if (!isShow) {
                                        showUpdateDialog(url,content,newVersion,updateType);
                                    }
                                }
                                break;
                            case 2: //2 强制更新
                                // A forced update ignores the saved version, so the dialog appears
                                // on every check that reports type 2.
                                if (data.has("content")) {
                                    String content = data.get("content").getAsString();
                                    String url = data.get("url").getAsString();
                                    String newVersion = data.get("newVersion").getAsString();
                                    showUpdateDialog(url,content,newVersion,updateType);
                                }
                                break;
                        }
                    }
                    // status is read whatever the code was and stored in freeStatus.
                    if (jsonObj.has("status")) {
                         freeStatus = jsonObj.get("status").getAsInt();
                    }

                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds and shows the update prompt; updateType 2 means forced, any other value allows
     * dismissing it.
     */
    public void showUpdateDialog(final String url, String content, final String newVersion,final int updateType) {
        String startPageName;
        // Finds the screen in front, preferring MyApplication.currentActivity and falling back to
        // the top of the AppManager stack.
        if (MyApplication.currentActivity!=null){
            startPageName = MyApplication.currentActivity.getClass().getSimpleName();
        }else {
            startPageName = AppManager.getAppManager().getTopActivity().getClass().getSimpleName();
        }
        // The prompt shows only when this activity is the front screen; if an ad page, the splash
        // page or any other screen is on top the call returns and nothing is shown.
        if ("AdActivity".equals(startPageName)||"SplashActivity".equals(startPageName)||!getClass().getSimpleName().equals(startPageName)){
            return;
        }

        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_update, null);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
        TextView centerTv = (TextView) view.findViewById(R.id.tv_cent);
        TextView updateContentTv = (TextView) view.findViewById(R.id.tv_update_dialog_content);
        Button updateBtn = (Button) view.findViewById(R.id.btn_update_dialog);
        Button cancelBtn  = (Button) view.findViewById(R.id.iv_update_dialog_close);
        updateContentTv.setText(content);

        titleTv.getPaint().setFakeBoldText(true);
        centerTv.setTypeface(MyApplication.abraham);
        updateBtn.getPaint().setFakeBoldText(true);


        // A forced update hides the cancel button, leaving update as the only way out of the
        // dialog.
        if (updateType ==2){
            cancelBtn.setVisibility(View.GONE);
        }else {
            cancelBtn.setVisibility(View.VISIBLE);
        }
        // 取消
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Saving newVersion makes checkUpdate skip the optional prompt for that version
                // next time.
                PrefUtil.putString(getApplicationContext(), "new_version", newVersion);
                startMainUI();
            }
        });

        // 点击按钮要做的操作
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the saved version lets the prompt return on a later check if the app is
                // still outdated.
                PrefUtil.remove(getApplicationContext(), "new_version");
                //启动浏览器
                startBrowser(url);
                // After opening the browser, a forced update closes every activity through
                // AppManager, while an optional one just dismisses the dialog.
                if (updateType == 2){
                    AppManager.getAppManager().killAll();
                }else {
                    dialog.dismiss();
                }



            }
        });

        // Neither Back nor an outside touch closes the dialog, so one of its buttons must be used.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setView(view);
        dialog.show();

        // Window settings are applied after show so they take effect, as the note in the
        // cat-or-dog dialog explains.
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);//去周边黑块
        WindowManager.LayoutParams lp= window.getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics();
        // Dialog width is 80 percent of the screen; a 1080 px wide display gives 864 px.
        lp.width = (int) (d.widthPixels * 0.8F);
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
    }

    //跳到浏览器中
    private void startBrowser(String url) {
        // Hands the download link to whatever app handles ACTION_VIEW for that URI.
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Runs on the main thread because it starts activities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {

        // On an expired login, AppManager.killAll is called with MainActivity.class and the login
        // screen is started with FLAG_ACTIVITY_CLEAR_TOP.
        if ("ACTION_LOGIN_EXPIRED".equals(bean.getActionType())) {
            AppManager.getAppManager().killAll(MainActivity.class);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two Back presses within 2000 ms exit; with a press at time t stored, a second at
            // t+1500 exits, while one at t+2500 shows the hint again and stores the new time.
            if(System.currentTimeMillis() - exitTime <= 2000) {
                // 2秒内按下返回键，则退出程序
                AppManager.getAppManager().appExit();
                finish();
            } else {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
                exitTime = System.currentTimeMillis();
            }
        }
        return false;
    }


    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // On success the latitude, longitude and province are saved as strings under fixed keys,
        // then updates are removed so only the first fix is kept; failed fixes leave updates
        // running.
        if (error == TencentLocation.ERROR_OK) {
            // 定位成功
            String province = location.getProvince();//位置信息
            String latitude = String.valueOf(location.getLatitude());//纬度
            String longitude = String.valueOf(location.getLongitude());//经度
            PrefUtil.putString(getApplicationContext(), "latitude", latitude);
            PrefUtil.putString(getApplicationContext(), "longitude", longitude);
            PrefUtil.putString(getApplicationContext(), "Province", province);
            TencentLocationManager locationManager = TencentLocationManager.getInstance(this);
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a product-detail result with RESULT_OK is passed on, and it goes straight to the
        // current page's own onActivityResult.
        switch (requestCode){
            case FLAG_START_PRODUCT_DETAIL:
                if (resultCode == RESULT_OK) {
                    if (currentFragment!=null){
                        currentFragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
        }
    }

    private void startMainUI() {
    }
}
