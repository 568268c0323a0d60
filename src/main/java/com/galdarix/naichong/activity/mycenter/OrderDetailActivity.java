/*
 * Shows one order's details. It reads an order id from the launching Intent and posts it to the
 * order-detail endpoint. When the reply's code is 1000, it parses the reply into an
 * OrderDetailBean and fills the bound views from its order. The parsed order is kept in orderBean
 * and shared with the click handler, which dials the shop's number from it or hands it to the
 * after-sales screen. Before opening after-sales, a second endpoint is asked whether the order
 * qualifies, and the answer comes back through MyCallback; a refusal shows the server's message
 * and reloads the details.
 */
package com.galdarix.naichong.activity.mycenter;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galdarix.naichong.R;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.OrderDetailBean;
import com.galdarix.naichong.utils.CurrencyUtils;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.ServerDataUtils;
import com.galdarix.naichong.utils.T;
import com.galdarix.naichong.view.MoneyView;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单详情
 */

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.ib_back)
    TextView ibBack;
    @Bind(R.id.tv_page_title)
    TextView tvPageTitle;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.tv_address)
    TextView tvAddress;
    @Bind(R.id.tv_order_detail_orderNo)
    TextView tvOrderDetailOrderNo;
    @Bind(R.id.tv_order_detail_orderno_copy)
    TextView tvOrderNoCopy;
    @Bind(R.id.tv_order_detail_create_time)
    TextView tvOrderDetailCreateTime;
    @Bind(R.id.rl_pay_time)
    RelativeLayout rlPayTime;
    @Bind(R.id.tv_order_detail_pay_type)
    TextView tvOrderDetailPayType;
    @Bind(R.id.tv_order_detail_pay_time)
    TextView tvOrderDetailPayTime;
    @Bind(R.id.ll_order_detail_send_goods)
    View llOrderDetailSendGoods;
    @Bind(R.id.tv_order_detail_send_time)
    TextView tvOrderDetailSendTime;
    @Bind(R.id.tv_order_detail_favour_way)
    TextView tvFavourWay;
    @Bind(R.id.view_express_no)
    View viewExpressNo;
    @Bind(R.id.tv_order_detail_express_no)
    TextView tvOrderDetailExpressNo;
    @Bind(R.id.tv_confirm_order_reality_price)
    MoneyView tvConfirmOrderRealityPrice;

    @Bind(R.id.iv_store_phone)
    ImageView ivStorePhone;
    @Bind(R.id.tv_store_phone)
    TextView tvStorePhone;
    @Bind(R.id.tv_refund)
    TextView tvRefund;
    @Bind(R.id.ll_success)
    LinearLayout llSuccess;
    @Bind(R.id.ib_error)
    TextView ibError;
    @Bind(R.id.rl_error)
    RelativeLayout rlError;
    @Bind(R.id.iv_icon)
    ImageView ivIcon;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_order_price)
    TextView tvOrderPrice;
    @Bind(R.id.tv_order_count)
    TextView tvOrderCount;

    @Bind(R.id.view_buyer_message)
    View viewBuyerMessage;
    @Bind(R.id.tv_buyer_message)
    TextView tvBuyerMessage;


    /**
     * Taken from the Intent extra "orderId". It is null when that extra is absent.
     */
    private String orderId;
    /**
     * Stays null until a detail reply is parsed. The after-sales tap checks for that, while the
     * dial tap relies on its catch.
     */
    private OrderDetailBean.OrderBean orderBean;
    /**
     * Only read for the log line in onBackPressed. Back navigation finishes the activity either
     * way.
     */
    private boolean fromPayRsult;

    /**
     * Binding has to come first, because every later step, including the network callbacks started
     * here, writes to the bound fields.
     */
    @Override
    public void initView() {
        ButterKnife.bind(this);
        tvPageTitle.setVisibility(View.VISIBLE);
        orderId = getIntent().getStringExtra("orderId");
        fromPayRsult = getIntent().getBooleanExtra("fromPayRsult", false);
        //itemDecoration
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                getApplicationContext(), DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.item_horizontal_spacing));
        getDataFromServer();
        // Listeners are attached right after the request starts, so the buttons respond while data
        // is loading and orderBean may still be null when tapped.
        initListener();
    }

    /**
     * 初始化控件的点击事件监听器
     */
    private void initListener() {
        // One handler serves all five views, and onClick tells them apart by view id.
        ibBack.setOnClickListener(this);
        ivStorePhone.setOnClickListener(this);
        tvStorePhone.setOnClickListener(this);
        tvRefund.setOnClickListener(this);
        tvOrderNoCopy.setOnClickListener(this);
    }

    /**
     * 从服务器端获取数据
     */
    private void getDataFromServer() {
        // Both callbacks below close this dialog with cancleLoading.
        initLoadDialog("数据加载中......");
        HashMap<String, String> params = new HashMap<>();
        // accountId is left out of the request entirely when it is empty or null.
        if (!TextUtils.isEmpty(accountId)) {
            params.put("accountId", accountId);
        }
        // String.valueOf turns a null orderId into the text "null" rather than throwing.
        params.put("orderId", String.valueOf(orderId));
        LogUtil.e("params == " + params.toString() + "--url==https://api.petshop.example/ec/pet/app/order/order/detail");
        ServerDataUtils.loadData(OrderDetailActivity.this, "https://api.petshop.example/ec/pet/app/order/order/detail", params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("联网失败,请检查网络设置");
                cancleLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                // Dismissed before parsing, so a malformed reply cannot leave the dialog on
                // screen.
                cancleLoading();
                LogUtil.e("订单详情==" + response);
                try {
                    JsonObject json = JsonUtils.getJsonObj(response);
                    // JsonElement.toString renders JSON text. A numeric 1000 gives "1000" and
                    // matches, while a string "1000" renders with its quotes and does not. A reply
                    // without "code" makes get return null, and the resulting NullPointerException
                    // is caught below.
                    String codeResult = json.get("code").toString();
                    // Any other code is dropped without a message, leaving the views as the layout
                    // has them.
                    if (codeResult.equals("1000")) {
                        processData(response);
                    }
                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 处理从服务器端获取的数据
     */
    private void processData(String response) {
        // Parses the full reply a second time with Gson, then copies the order's fields into the
        // views. A NullPointerException, for example from a reply with no order object, stops
        // filling at that point. Views already set keep their values, and the rest keep their
        // previous state.
        try {
            OrderDetailBean data = new GsonBuilder().serializeNulls().create().fromJson(response, OrderDetailBean.class);
            orderBean = data.order;
            //动物图片
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.setting_icon);
            options.error(R.drawable.setting_icon);
            // The same drawable is the placeholder while loading and the fallback when the image
            // fails.
            Glide.with(this).load(orderBean.animalImg).apply(options).into(ivIcon);
            tvTitle.setText(orderBean.animalName);
            tvOrderPrice.setText(CurrencyUtils.fromatMoneyInt(orderBean.paymentFee) + "元/只");
            tvOrderCount.setText("数量：" + orderBean.totalCount);
            // The message block is shown only for a non-empty remark, and is hidden again on a
            // reload that has none.
            if (!TextUtils.isEmpty(orderBean.remark)) {
                viewBuyerMessage.setVisibility(View.VISIBLE);
                tvBuyerMessage.setText(orderBean.remark);
            } else {
                viewBuyerMessage.setVisibility(View.GONE);
            }
            OrderDetailBean.OrderBean.OrderExpressBean orderExpressBean = orderBean.orderExpress;
            // Without express info, the name, phone and address views keep their earlier text.
            if (orderExpressBean != null) {
                tvName.setText(orderExpressBean.realname);
                // Concatenating with "" turns mobile into text whatever its type, so setText
                // displays the value itself.
                tvPhone.setText(orderExpressBean.mobile + "");
                // The four parts are joined with no separators, and a null part appears as the
                // text "null".
                tvAddress.setText(orderExpressBean.province + orderExpressBean.city + orderExpressBean.area + orderExpressBean.address);
            }
            if (!TextUtils.isEmpty(orderBean.deliveryTime)) {
                tvOrderDetailSendTime.setText(orderBean.deliveryTime);
            } else {
                tvOrderDetailSendTime.setVisibility(View.GONE);
            }
            tvOrderDetailOrderNo.setText(orderBean.orderNo);
            tvOrderDetailCreateTime.setText(orderBean.createTime);
            tvOrderDetailPayTime.setText(orderBean.payTime);
            tvConfirmOrderRealityPrice.setMoneyText(CurrencyUtils.format2(orderBean.totalPrice));
            // Bolds the amount by setting fake bold on the paint after the text is set.
            tvConfirmOrderRealityPrice.getPaint().setFakeBoldText(true);

            // Only statuses 1, 2 and 3 change the header and action views. Any other value leaves
            // the title, icon, shipping row, refund button and phone views as they were.
            switch (orderBean.orderStatus) {
                case 1://待发货
                    Drawable orderSend = getResources().getDrawable(R.drawable.waiting_for_delivery);
                    // setCompoundDrawables draws the drawable at its own bounds. Without this
                    // setBounds call the bounds stay zero-sized and no icon appears.
                    orderSend.setBounds(0, 0, orderSend.getMinimumWidth(), orderSend.getMinimumHeight());
                    tvPageTitle.setCompoundDrawables(orderSend, null, null, null);
                    tvPageTitle.setText("待发货");
                    llOrderDetailSendGoods.setVisibility(View.GONE);
                    tvRefund.setVisibility(View.VISIBLE);
                    // Before shipping, the phone icon shows and the phone text is hidden. Statuses
                    // 2 and 3 swap the two.
                    ivStorePhone.setVisibility(View.VISIBLE);
                    tvStorePhone.setVisibility(View.GONE);
                    break;
                case 2://待收货
                    Drawable deliverGoods = getResources().getDrawable(R.drawable.deliver_goods);
                    deliverGoods.setBounds(0, 0, deliverGoods.getMinimumWidth(), deliverGoods.getMinimumHeight());
                    tvPageTitle.setText("待收货");
                    tvPageTitle.setCompoundDrawables(deliverGoods, null, null, null);
                    llOrderDetailSendGoods.setVisibility(View.VISIBLE);
                    tvRefund.setVisibility(View.GONE);
                    ivStorePhone.setVisibility(View.GONE);
                    tvStorePhone.setVisibility(View.VISIBLE);
                    break;
                case 3://已完成
                    Drawable success = getResources().getDrawable(R.drawable.successful_trade);
                    success.setBounds(0, 0, success.getMinimumWidth(), success.getMinimumHeight());
                    tvPageTitle.setText("已完成");
                    tvPageTitle.setCompoundDrawables(success, null, null, null);
                    llOrderDetailSendGoods.setVisibility(View.VISIBLE);
                    tvRefund.setVisibility(View.GONE);
                    ivStorePhone.setVisibility(View.GONE);
                    tvStorePhone.setVisibility(View.VISIBLE);
                    break;
            }

            // A payType outside 1 to 5 leaves the pay-type text unchanged.
            switch (orderBean.payType) {
                case 1://微信
                    tvOrderDetailPayType.setText("微信");
                    break;
                case 2://支付宝
                    tvOrderDetailPayType.setText("支付宝");
                    break;
                case 3://余额
                    tvOrderDetailPayType.setText("会员余额");
                    break;
                case 4://现金
                    tvOrderDetailPayType.setText("现金");
                    break;
                case 5://银联
                    tvOrderDetailPayType.setText("银联");
                    break;
            }
            // Hidden first, so that only the courier case below can show it.
            viewExpressNo.setVisibility(View.GONE);
            switch (orderBean.favourWay) {
                case 1:
                    tvFavourWay.setText("同城配送");
                    break;
                case 3:
                    tvFavourWay.setText("快递物流");
                    // Example: favourWay 3 with orderStatus 2 shows the express row with
                    // expressNo. With orderStatus 1 the row stays hidden.
                    if (orderBean.orderStatus == 1) {
                        viewExpressNo.setVisibility(View.GONE);
                    } else {
                        viewExpressNo.setVisibility(View.VISIBLE);
                        tvOrderDetailExpressNo.setText(orderBean.expressNo);
                    }
                    break;
                case 2:
                    tvFavourWay.setText("自提");
                    break;
                default:
                    break;
            }

        } catch (JsonParseException | NullPointerException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dial and after-sales branches read orderBean, so they depend on a detail reply having
     * been parsed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                startOrderListPager();
                break;
            case R.id.iv_store_phone:
            case R.id.tv_store_phone:
                try {
                    Intent phone = new Intent(Intent.ACTION_DIAL);
                    // Before a detail reply arrives, orderBean is null and the
                    // NullPointerException is caught, so nothing opens. ACTION_DIAL only opens the
                    // dialer with the number filled in.
                    phone.setData(Uri.parse("tel:" + orderBean.shopMobile));
                    startActivity(phone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_order_detail_orderno_copy:
                try {
                    // Copies whatever text the order-number view currently shows. That is empty,
                    // or the layout's text, until data arrives.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
                    clipboard.setText(tvOrderDetailOrderNo.getText());
                    showToast("已复制");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_refund: //点击的是申请售后
                // Returns from onClick, which has the same effect as the break, so no check runs
                // without an order.
                if (orderBean == null) {
                    return;
                }

                // The value 4 is sent as the check request's "type" parameter.
                checkIsCanBooking(4, new MyCallback() {
                    @Override
                    public void enable(boolean isHave, String msg) {
                        if (isHave) {
                            Intent intent = new Intent(OrderDetailActivity.this, ApplyRefundActivity.class);
                            intent.putExtra("order", orderBean);
                            startActivity(intent);
                        } else {
                            showToast(msg);
                            //重新刷新一下数据
                            getDataFromServer();
                        }
                    }
                });

                break;
            default:
                break;

        }
    }

    /**
     * The header back button and the system back key both end here, so both just close this
     * screen.
     */
    private void startOrderListPager() {
        finish();
    }

    /**
     * 判断当前订单是否可以申请售后，后台查询
     */
    private void checkIsCanBooking(int salesReturnOrderType, final MyCallback mycallback) {
        // Unlike getDataFromServer, this puts accountId and orderId even when they are empty or
        // null.
        initLoadDialog("数据加载中...");
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("orderId", orderId);
        params.put("type", String.valueOf(salesReturnOrderType));
        LogUtil.e("校验订单是否可以申请售后===" + params.toString() + "--url===https://api.petshop.example/ec/pet/app/order/order/checkOrderNormal");
        ServerDataUtils.loadData(OrderDetailActivity.this, "https://api.petshop.example/ec/pet/app/order/order/checkOrderNormal", params, new ServerDataUtils.Callback() {


            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("联网失败,请检查网络设置");
                cancleLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                cancleLoading();
                LogUtil.e("校验订单是否可以申请售后===" + response);
                try {
                    JsonObject json = JsonUtils.getJsonObj(response);
                    // The code is read with getAsInt, which also parses a string "1000", so both
                    // number and string forms pass here.
                    int code = json.get("code").getAsInt();
                    // A reply without "msg" throws here, before any branch runs, so neither the
                    // callback nor a toast happens.
                    String msg = json.get("msg").getAsString();
                    // The callback runs only when code is 1000 and "falg" is present. For example,
                    // code 1000 with falg false calls enable(false, msg), which toasts and reloads
                    // the details.
                    if (code == 1000 && json.has("falg")) {
                        if (mycallback != null) {
                            boolean falg = json.get("falg").getAsBoolean();
                            mycallback.enable(falg, msg);
                        }
                    } else {
                        // Any reply that lacks either condition shows the server's message.
                        T.showToast(getApplicationContext(), msg);
                    }
                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * isHave is the server's "falg" value, and true opens after-sales. The message carries the
     * server's text in both cases.
     */
    public interface MyCallback {
        public void enable(boolean isHave, String message);
    }

    /**
     * Unbinding nulls the view fields, so any network callback that arrives after this and writes
     * to a view meets a NullPointerException. The EventBus unregister is skipped unless a
     * registration exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.e("fromresult==" + fromPayRsult);
        // Skips the default back handling and finishes through the same path as the header button.
        startOrderListPager();
    }

    /**
     * The layout returned here must contain every id that the binder looks up, or binding throws.
     */
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_order_detail;
    }
}
