/*
 * Shows the detail page of one pet for sale. It reads an id, a name and a distance from the
 * launching Intent, posts a request for the item, and fills the banner, price, store, pet
 * attributes and an HTML description from the parsed reply. initView binds views, wires clicks,
 * starts the request and sets up the WebView. The stored productDetailBean then feeds every later
 * action: copying the code or WeChat id, dialing, buying, sharing and collecting. Collecting sends
 * a second request that rewrites isCollection and collectionId in that bean. goBack returns those
 * two values with animalId as the activity result, and EventBus refresh events reload the data.
 */
package com.galdarix.naichong.activity.purchase;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.galdarix.naichong.R;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.AccBoxTermInfoBean;
import com.galdarix.naichong.bean.CollectionBean;
import com.galdarix.naichong.bean.EventBusBean;
import com.galdarix.naichong.bean.GoodsBean;
import com.galdarix.naichong.bean.ProductDetailBean;
import com.galdarix.naichong.listener.InterfaceLogin;
import com.galdarix.naichong.utils.ButtonUtils;
import com.galdarix.naichong.utils.CommonUtils;
import com.galdarix.naichong.utils.CurrencyUtils;
import com.galdarix.naichong.utils.DensityUtils;
import com.galdarix.naichong.utils.ServerDataUtils;
import com.galdarix.naichong.view.NoScrollWebView;
import com.galdarix.naichong.view.ShareTuiGuangDialog;
import com.galdarix.naichong.view.controller.HomeVideoController;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {

    private ArrayList<Fragment> fragments = new ArrayList<>();
    HomeVideoController mHomeVideoController;
    private Handler mHandler = new Handler();
    /**
     * Filled from Intent extras in initView. animalId is sent in both requests and returned in the
     * result. distance is shown on the page and copied into the order.
     */
    private String animalId, distance, name;
    /**
     * Null until a reply with code 1000 arrives. Click handlers and goBack check it, because a
     * failed or pending request leaves it null.
     */
    private ProductDetailBean productDetailBean;

    @Bind(R.id.ib_back)
    TextView ibBack;
    @Bind(R.id.tv_page_title)
    TextView tvPageTitle;
    @Bind(R.id.rl_banner)
    RelativeLayout rLBanner;
    @Bind(R.id.banner_detail)
    Banner bannerDetail;
    @Bind(R.id.tv_banner_count)
    TextView tvBannerCount;
    @Bind(R.id.tv_banner_position)
    TextView tvBannerPosition;
    @Bind(R.id.tv_detail_name)
    TextView tvDetailName;
    @Bind(R.id.tv_detail_price)
    TextView tvDetailPrice;
    @Bind(R.id.ll_detail_tuiguang)
    RelativeLayout llDetailTuiguang;
    @Bind(R.id.tv_detail_tuiguang)
    TextView tvDetailTuiguang;
    @Bind(R.id.rl_price)
    RelativeLayout rlPrice;
    @Bind(R.id.btn_buy)
    Button btnBuy;
    @Bind(R.id.tv_pet_code)
    TextView tvPetCode;
    @Bind(R.id.tv_distance)
    TextView tvDistance;
    @Bind(R.id.iv_store_header)
    ImageView ivStoreHeader;
    @Bind(R.id.tv_store_name)
    TextView tvStoreName;
    @Bind(R.id.tv_store_addr)
    TextView tvStoreAddr;
    @Bind(R.id.tv_store_phone)
    TextView tvStorePhone;
    @Bind(R.id.tv_store_weixin)
    TextView tvStoreWeixin;
    @Bind(R.id.tv_store_weixin_copy)
    TextView tvStoreWeixinCopy;

    @Bind(R.id.tv_pet_age)
    TextView tvPetAge;
    @Bind(R.id.tv_pet_sex)
    TextView tvPetSex;
    @Bind(R.id.tv_pet_vaccinum)
    TextView tvPetVaccinum;
    @Bind(R.id.tv_pet_insect)
    TextView tvPetInect;
    @Bind(R.id.tv_pet_des)
    TextView tvPetDes;
    @Bind(R.id.iv_attention)
    ImageView ivAttention;
    @Bind(R.id.webview_detail)
    NoScrollWebView noScrollWebView;
    @Bind(R.id.tv_deposit)
    TextView tvDeposit;
    private boolean isAttentionChange;
    /**
     * Reset to null by the refresh-detail event, together with boxTerm.
     */
    private AccBoxTermInfoBean.BoxTermInfoBean boxTermInfoBean;
    @Bind(R.id.tv_pet_breed)
    TextView tvPetBreed;

    /**
     * Order matters here. ButterKnife.bind must run before any view field is used. initListener
     * and the title and banner setup depend on it, and fillView later writes into the same views.
     */
    @Override
    public void initView() {
        mHomeVideoController = new HomeVideoController(this);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        animalId = intent.getStringExtra("animalId");
        name = intent.getStringExtra("name");
        distance = intent.getStringExtra("distance");

        // Long names are cut for the title. A 10-character name becomes its first 8 characters
        // plus "...". A name of 8 characters or fewer, including an empty one, is shown unchanged.
        if (!TextUtils.isEmpty(name) && name.length() > 8) {
            name = name.substring(0, 8) + "...";
        }
        tvPageTitle.setText(name);

        // Sets the banner height to 945/750 of the screen width. The cast applies to width before
        // the multiplication, so the math is integer and truncates: 1080 gives 1080*945/750 =
        // 1360. The existing params object is modified in place.
        float width = DensityUtils.getWidth(this);
        RelativeLayout.MarginLayoutParams mlp = (RelativeLayout.MarginLayoutParams) rLBanner.getLayoutParams();
        mlp.height = (int) width * 945 / 750;

        initListener();
        getDataFromServer();
        initWebview();
    }


    /**
     * Does nothing while productDetailBean is null. It runs only after a successful reply, and
     * writes every field shown on the page from productDetailBean.data.
     */
    private void fillView() {
        if (productDetailBean != null) {
            final ArrayList<String> picList = new ArrayList<>();
            // Only the cover image goes into the banner, so the count label reads "/1".
            picList.add(productDetailBean.data.coverImg);
            bannerDetail.setBannerStyle(0).setImages(picList).isAutoPlay(false).setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    // Guards against an image load arriving after unbind has cleared bannerDetail.
                    if (bannerDetail == null) return;
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.default_product_pic);
                    options.error(R.drawable.default_product_pic);
                    Glide.with(context).load((String) path).apply(options).into(imageView);
                }
            }).start();
            tvBannerCount.setText("/" + picList.size());
            tvBannerPosition.setText("1");
            bannerDetail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Ignores position 0 and any position greater than the list size. Every other
                    // position is shown as-is. With the single cover image, only position 1
                    // updates the label.
                    if (position > picList.size() || position == 0) {
                        return;
                    } else {
                        if (tvBannerPosition != null) {
                            tvBannerPosition.setText("" + position);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The label shows the code with a copy hint. Tapping it copies data.code in onClick.
            tvPetCode.setText("宠物编号 " + productDetailBean.data.code + " | 复制");
            tvDetailName.setText(productDetailBean.data.name);
            tvDetailPrice.getPaint().setFakeBoldText(true);
            // The price is formatted by CurrencyUtils.fromatMoneyInt, with a per-animal unit
            // appended.
            tvDetailPrice.setText(CurrencyUtils.fromatMoneyInt(productDetailBean.data.price) + "元/只");

            // The distance comes from the Intent, not the reply. A null or empty distance hides
            // the row.
            if (TextUtils.isEmpty(distance)) {
                tvDistance.setVisibility(View.GONE);
            } else {
                tvDistance.setVisibility(View.VISIBLE);
                tvDistance.setText("此宠距您" + distance);
            }

            tvDetailTuiguang.setText(CurrencyUtils.format2(productDetailBean.data.shareMoney) + "元");

            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.setting_icon);
            options.error(R.drawable.setting_icon);
            Glide.with(getApplicationContext()).load(productDetailBean.data.shopHeadImg).apply(options).into(ivStoreHeader);
            tvStoreName.setText(productDetailBean.data.shopTitle);
            tvStoreAddr.setText(productDetailBean.data.shopAddress);
            tvStorePhone.setText(Html.fromHtml("联系电话：<font color=\"#3C7CE6\">" + CommonUtils.mobileFormat(productDetailBean.data.shopMobile) + "</font>"));
            tvStoreWeixin.setText("微信号：" + productDetailBean.data.shopWechat);

            tvPetAge.setText("年龄：" + productDetailBean.data.age);
            // A sex value of 1 shows the male label. Any other value shows the female label.
            tvPetSex.setText("性别：" + (productDetailBean.data.sex == 1 ? "公" : "母"));
            String vaccinum = "";
            // Values 0 to 3 map to a vaccine-dose label. Any other value leaves vaccinum empty, so
            // the row shows only its prefix.
            switch (productDetailBean.data.isVaccinum) {
                case 0:
                    vaccinum = "没打疫苗";
                    break;
                case 1:
                    vaccinum = "一针";
                    break;
                case 2:
                    vaccinum = "二针";
                    break;
                case 3:
                    vaccinum = "三针";
                    break;
            }
            tvPetBreed.setText("品种：" + productDetailBean.data.breedName);
            tvPetVaccinum.setText("疫苗：" + vaccinum);
            // An isInsect value of 1 shows yes. Any other value shows no.
            tvPetInect.setText("驱虫：" + (productDetailBean.data.isInsect == 1 ? "是" : "否"));
            tvPetDes.setText(productDetailBean.data.petDesc);

            // The buy button is enabled and labelled only here, that is, once data has loaded.
            btnBuy.setEnabled(true);
            btnBuy.setText("我想买");
            // With a null base URL, the description HTML can only load resources that use absolute
            // URLs.
            noScrollWebView.loadDataWithBaseURL(null, productDetailBean.data.detail, "text/html", "utf-8", null);

            ivAttention.setVisibility(View.VISIBLE);
            if (productDetailBean.data.isCollection == 1) {
                ivAttention.setImageResource(R.drawable.icon_attentioned);
            } else {
                ivAttention.setImageResource(R.drawable.icon_un_attention);
            }

            // Only an isDeposit value of 2 shows the deposit amount. Every other value hides the
            // row.
            if (productDetailBean.data.isDeposit == 2) {
                tvDeposit.setVisibility(View.VISIBLE);
                tvDeposit.setText("已缴保证金￥" + CurrencyUtils.fromatMoneyInt(productDetailBean.data.depositAmount));
            } else {
                tvDeposit.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Configures the WebView that shows the HTML description loaded in fillView.
     */
    private void initWebview() {
        WebSettings settings = noScrollWebView.getSettings();

        settings.setJavaScriptEnabled(true);//支持JS
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//自动开始
        settings.setUseWideViewPort(true); //首先满足wideviewport metatag  在内容的考虑上
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // LOAD_NO_CACHE makes each load fetch from the network rather than the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from Lollipop on, hence the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置cwebview自适应屏幕
        settings.setLoadWithOverviewMode(true);                             //设置WebView是否使用预览模式加载界面。
        settings.setDisplayZoomControls(false);                      // 隐藏缩放按钮
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);

        // 程序 兼容
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        // Picks a default zoom by screen density: 240 gives FAR, 160 gives MEDIUM, 120 gives
        // CLOSE, and XHIGH or TV give FAR. Any other density, for example 480, falls through to
        // MEDIUM.
        if (mDensity == 240) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if (mDensity == 160) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }else if(mDensity == 120) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }else if(mDensity == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if (mDensity == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else{
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        // 设置操作
        noScrollWebView.setWebViewClient(new WebViewClient() {
            // Loads a tapped link inside this same WebView. Returning true tells the WebView the
            // load was handled, so no outside app is asked to open it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            @TargetApi(23)
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops any page load whose certificate check fails.
                handler.cancel();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        tvPetCode.setOnClickListener(this);
        tvStorePhone.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        llDetailTuiguang.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        tvStoreWeixinCopy.setOnClickListener(this);
        ivAttention.setOnClickListener(this);
    }

    /**
     * 请求网络
     */
    private void getDataFromServer() {
        initLoadDialog("数据加载中...");
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", accountId);
        map.put("id", animalId);

        ServerDataUtils.postData(ProductDetailActivity.this, "https://shop.example/ec/app/petAnimal/get", map, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancleLoading();
                showToast("联网失败,请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    ProductDetailBean data = gson.fromJson(response, ProductDetailBean.class);
                    if (null != data) {
                        // Code 1000 means success. Any other code shows the server's msg. The bean
                        // is replaced only on success, so earlier data stays on screen after a
                        // failed refresh.
                        if (data.code == 1000) {
                            productDetailBean = data;
                            fillView();
                        } else {
                            showToast(data.msg);
                        }
                    } else {
                        showToast("数据解析异常");
                    }
                    cancleLoading();
                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                    cancleLoading();
                    showToast("数据解析异常");
                }
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The isRegistered check is needed because EventBus throws when an object registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no refresh event reaches this activity after it
        // is torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        cancleLoading();
    }


    @Override
    public void onClick(View v) {
        // Taps arriving too soon after the previous one are ignored, which keeps a double tap from
        // starting two logins or two orders.
        if (ButtonUtils.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.tv_pet_code:
                if (productDetailBean == null) return;
                try {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setText(productDetailBean.data.code);
                    Toast.makeText(ProductDetailActivity.this, "已复制", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_store_phone:
                try {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. Any exception, including the one thrown while productDetailBean is
                    // still null, is caught and only logged.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + productDetailBean.data.shopMobile);
                    intent.setData(data);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_buy:
                // The order screen opens only after login succeeds and the data has loaded. It
                // receives a GoodsBean with buyCount 1 and this item's id, image, name, price and
                // distance.
                goToLogin(new InterfaceLogin() {
                    @Override
                    public void loginSucess(boolean quickLogin) {
                        if (null != productDetailBean) {
                            GoodsBean goodsBean = new GoodsBean();
                            goodsBean.animalId = animalId;
                            goodsBean.buyCount = 1;
                            goodsBean.img = productDetailBean.data.coverImg;
                            goodsBean.name = productDetailBean.data.name;
                            goodsBean.price = productDetailBean.data.price;
                            goodsBean.distanceStr = distance;

                            Intent intent = new Intent(ProductDetailActivity.this, ConfirmOrderActivity.class);//确认下单
                            intent.putExtra("product", goodsBean);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void loginBack() {

                    }

                });
                break;
            case R.id.ib_back:
                goBack();
                break;
            case R.id.iv_attention:
                // Login is required before toggling the collection state. collectionProduct runs
                // only from the success callback.
                goToLogin(new InterfaceLogin() {
                    @Override
                    public void loginSucess(boolean quickLogin) {
                        collectionProduct();
                    }

                    @Override
                    public void loginBack() {

                    }
                });
                break;
            case R.id.ll_detail_tuiguang:
                if (productDetailBean == null) {
                    showToast("请重新获取数据");
                    return;
                }
                // The share dialog opens only when quickLogin is false. It takes animalId,
                // inviteCode from BaseActivity and the share amount as strings.
                goToLogin(new InterfaceLogin() {
                    @Override
                    public void loginSucess(boolean quickLogin) {
                        if (quickLogin != true) {
                            new ShareTuiGuangDialog(ProductDetailActivity.this, animalId + "", inviteCode, productDetailBean.data.shareMoney + "").show();
                        }
                    }

                    @Override
                    public void loginBack() {

                    }
                });
                break;
            case R.id.tv_store_weixin_copy:
                if (productDetailBean == null) return;
                try {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setText(productDetailBean.data.shopWechat);
                    showToast("已复制");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 收藏/取消收藏
     */
    private void collectionProduct() {
        initLoadDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", accountId);
        map.put("animalId", String.valueOf(animalId));
        // collectionId is sent only when nonzero. A request without it collects the item, and a
        // request with it passes the existing collection entry to the server.
        if (productDetailBean.data.collectionId != 0)
            map.put("collectionId", String.valueOf(productDetailBean.data.collectionId));
        ServerDataUtils.postData(ProductDetailActivity.this, "https://shop.example/ec/app/account/wishOrCanel", map, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络连接异常,请检查网络设置");
                cancleLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                // Unlike the detail request, the dialog is closed before parsing, so it closes
                // even if parsing throws.
                cancleLoading();
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    CollectionBean data = gson.fromJson(response, CollectionBean.class);
                    // A null or non-object response makes data null here; the catch covers that.
                    if (data.code == 1000) {
                        isAttentionChange = true;
                        // The reply's collectionId decides the new state. For example, a reply
                        // with 57 sets isCollection to 1 and stores 57, so the next tap sends 57.
                        // A reply with 0 clears both fields.
                        if (data.collectionId != 0) {
                            productDetailBean.data.isCollection = 1;
                            productDetailBean.data.collectionId = data.collectionId;
                        } else {
                            productDetailBean.data.isCollection = 0;
                            productDetailBean.data.collectionId = 0;
                        }
                        if (productDetailBean.data.isCollection == 1) {
                            ivAttention.setImageResource(R.drawable.icon_attentioned);
                        } else {
                            ivAttention.setImageResource(R.drawable.icon_un_attention);
                        }
                    } else {
                        showToast(data.msg);
                    }
                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                    showToast("数据解析异常");
                }

            }
        });
    }


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_product_detail;
    }

    /**
     * Sets a result only if the data has loaded. Otherwise the activity finishes with no result,
     * and the caller cannot read isCollection or collectionId.
     */
    public void goBack() {
        if(productDetailBean!=null){
            Intent intent = new Intent();
            intent.putExtra("isCollection", productDetailBean.data.isCollection);
            intent.putExtra("collectionId", productDetailBean.data.collectionId);
            intent.putExtra("animalId", animalId);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * The back key goes through goBack, so the caller receives the collection state. The method
     * returns false for every key and never calls super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return false;
    }

    /**
     * Runs on the main thread, because the reload updates views. Both action types reload the
     * data, and the refresh-detail action also resets the box fields.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBean) {
        if (eventBean != null && "ACTION_REFRESH_BOXDATA".equals(eventBean.getActionType())) {
            getDataFromServer();
        } else if (eventBean != null && "ACTION_REFRESH_PRODUCTDETAIL".equals(eventBean.getActionType())) {
            getDataFromServer();
            boxTermInfoBean = null;
            boxTerm = -1;
        }
    }

    /**
     * Starts at -1, and the refresh-detail event sets it back to -1.
     */
    private int boxTerm = -1;
}
