/*
 * Loads one order's after-sale case and its service log and shows them in a single list, with the
 * case fields in a header view and the log rows below it. getDataFromServer fetches the case by
 * orderId. On success it stores the order in orderBean, fills the header through fillView and only
 * then calls getServiceContent, which needs the customerServiceId from that order. The express
 * button reads the same orderBean and opens ExpressInformationActivity for a result. A RESULT_OK
 * answer starts the whole load again so the new state is shown.
 */
package com.galdarix.naichong.activity.mycenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.galdarix.naichong.R;
import com.galdarix.naichong.adapter.ServiceContentAdapter;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.AfterSaleDetailBean;
import com.galdarix.naichong.bean.ServiceContentBean;
import com.galdarix.naichong.config.Config;
import com.galdarix.naichong.utils.CurrencyUtils;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.ServerDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 售后详情: the after-sale case of one order (state, goods, reason, description) and its service
 * log. Once the case is approved and the goods go back, a button leads to the return express form.
 */
public class ExchangeGoodsDetailActivity extends BaseActivity {

    /**
     * Request code that onActivityResult uses to tell the express form's answer apart from other
     * results.
     */
    private static final int REQUEST_EXPRESS = 1;

    private TextView tvSaleStatus;
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvOrderPrice;
    private TextView tvOrderCount;
    private TextView tvOrderNo;
    private TextView tvSaleTime;
    private TextView tvReason;
    private TextView tvDes;
    private TextView tvTotalPrice;
    private ListView lvServiceContent;
    private Button btnExpress;

    private String orderId;
    private boolean isApply;
    /**
     * Holds the case from the last successful load. It is null until then, and the express button
     * does nothing while it is null.
     */
    private AfterSaleDetailBean.OrderBean orderBean;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_exchange_goods_detail;
    }

    @Override
    public void initView() {
        orderId = getIntent().getStringExtra("orderId");
        // Set when the case was just applied for; the caller has already closed the order detail.
        isApply = getIntent().getBooleanExtra("isApply", false);
        LogUtil.e("售后详情 orderId==" + orderId + " isApply==" + isApply);

        TextView tvPageTitle = (TextView) findViewById(R.id.tv_page_title);
        tvPageTitle.setVisibility(View.VISIBLE);
        tvPageTitle.setText("售后详情");
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvServiceContent = (ListView) findViewById(R.id.lv_service_content);
        // The case details scroll with the service log, as its header.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_exchange_goods_header, lvServiceContent, false);
        // The header is added before any adapter is set, which ListView requires on older Android
        // versions; passing false keeps the header from being selectable.
        lvServiceContent.addHeaderView(header, null, false);
        tvSaleStatus = (TextView) header.findViewById(R.id.tv_sale_status);
        ivIcon = (ImageView) header.findViewById(R.id.iv_icon);
        tvTitle = (TextView) header.findViewById(R.id.tv_title);
        tvOrderPrice = (TextView) header.findViewById(R.id.tv_order_price);
        tvOrderCount = (TextView) header.findViewById(R.id.tv_order_count);
        tvOrderNo = (TextView) header.findViewById(R.id.tv_order_no);
        tvSaleTime = (TextView) header.findViewById(R.id.tv_sale_time);
        tvReason = (TextView) header.findViewById(R.id.tv_reason);
        tvDes = (TextView) header.findViewById(R.id.tv_des);
        tvTotalPrice = (TextView) header.findViewById(R.id.tv_total_price);
        btnExpress = (Button) findViewById(R.id.btn_express);
        btnExpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against taps made before the case has loaded or after a load that failed.
                if (orderBean == null) {
                    return;
                }
                // ExpressInformationActivity parses both ids from String extras.
                Intent intent = new Intent(ExchangeGoodsDetailActivity.this, ExpressInformationActivity.class);
                intent.putExtra("customerServiceId", String.valueOf(orderBean.customerServiceId));
                intent.putExtra("orderId", orderId);
                startActivityForResult(intent, REQUEST_EXPRESS);
            }
        });
        getDataFromServer();
    }

    //售后详情
    private void getDataFromServer() {
        initLoadDialog("数据加载中......");
        HashMap<String, String> params = new HashMap<>();
        // accountId is the static session id from BaseActivity. When it is empty (not logged in),
        // the parameter is left out rather than sent blank.
        if (!TextUtils.isEmpty(accountId)) {
            params.put("accountId", accountId);
        }
        // String.valueOf turns a missing orderId extra into the text "null" instead of failing.
        params.put("orderId", String.valueOf(orderId));
        String url = Config.BASEURL + Config.afterSaleDetail;
        LogUtil.e("售后详情==" + params.toString() + "--url==" + url);
        ServerDataUtils.loadData(this, url, params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The dialog is dismissed on both outcomes so a failed request does not leave the
                // screen blocked.
                cancleLoading();
                showToast("联网失败,请检查网络设置");
            }

            @Override
            public void onResponse(String response, int id) {
                cancleLoading();
                LogUtil.e("售后详情==" + response);
                try {
                    JsonObject json = JsonUtils.getJsonObj(response);
                    // toString gives the JSON text of the element, so this matches the number 1000
                    // but not the string "1000", which would keep its quotes.
                    if (json.get("code").toString().equals("1000")) {
                        AfterSaleDetailBean bean = new Gson().fromJson(response, AfterSaleDetailBean.class);
                        // A success reply without an order object changes nothing: the header
                        // stays empty and no log request is made.
                        if (bean.order != null) {
                            orderBean = bean.order;
                            fillView();
                            getServiceContent();
                        }
                    } else {
                        showToast(json.get("msg").getAsString());
                    }
                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void fillView() {
        tvSaleStatus.setText(saleStatusText(orderBean.saleStatus));
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.setting_icon);
        options.error(R.drawable.setting_icon);
        // The same icon is shown while the picture loads and if loading fails.
        Glide.with(this).load(orderBean.animalImg).apply(options).into(ivIcon);
        tvTitle.setText(orderBean.animalName);
        tvOrderPrice.setText(CurrencyUtils.fromatMoneyInt(orderBean.price) + "元/只");
        tvOrderCount.setText("数量：" + orderBean.orderCount);
        tvOrderNo.setText("订单编号：" + nonNull(orderBean.orderNo));
        tvSaleTime.setText("申请时间：" + nonNull(orderBean.saleTime));
        tvReason.setText("售后原因：" + nonNull(orderBean.reason));
        tvDes.setText("问题描述：" + nonNull(orderBean.des));
        tvTotalPrice.setText("订单金额：¥" + CurrencyUtils.format2(orderBean.orderTotalPrice));
        // Type 4 is the refund before shipping: nothing to send back.
        btnExpress.setVisibility(orderBean.saleStatus == 2 && orderBean.type != 4 ? View.VISIBLE : View.GONE);
    }

    /**
     * Labels as the order list shows them: 0 待审核, 2 审核通过, 4 审核不通过, 8 退款中, 10 售后完成.
     */
    private static String saleStatusText(int saleStatus) {
        // Any other code, for example 6, gives an empty label.
        switch (saleStatus) {
            case 0:
                return "待审核";
            case 2:
                return "审核通过";
            case 4:
                return "审核不通过";
            case 8:
                return "退款中";
            case 10:
                return "售后完成";
            default:
                return "";
        }
    }

    /**
     * Keeps the labelled lines from reading "null" when the server leaves a field out, since
     * "订单编号：" + null would read 订单编号：null.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    //售后记录
    private void getServiceContent() {
        // This is reached only after a successful case load, so orderBean is set here. The log is
        // keyed by the case id, not the order id.
        HashMap<String, String> params = new HashMap<>();
        params.put("customerServiceId", String.valueOf(orderBean.customerServiceId));
        String url = Config.BASEURL + Config.getServiceContent;
        LogUtil.e("售后记录==" + params.toString() + "--url==" + url);
        ServerDataUtils.loadData(this, url, params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // No loading dialog was opened for this request, so there is nothing to dismiss.
                showToast("联网失败,请检查网络设置");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.e("售后记录==" + response);
                try {
                    JsonObject json = JsonUtils.getJsonObj(response);
                    // A reply without a "list" field leaves the previous adapter, if any, in
                    // place.
                    if (json.get("code").toString().equals("1000") && json.has("list")) {
                        List<ServiceContentBean.ListBean> list = new Gson().fromJson(json.get("list"),
                                new TypeToken<List<ServiceContentBean.ListBean>>() {
                                }.getType());
                        // The adapter splits each content, so entries without one are left out.
                        List<ServiceContentBean.ListBean> shown = new ArrayList<>();
                        // A JSON null list makes Gson return null, so this loop throws into the
                        // NullPointerException catch below.
                        for (ServiceContentBean.ListBean item : list) {
                            if (item != null && item.getContent() != null) {
                                shown.add(item);
                            }
                        }
                        // A new adapter is set each time, so a reload after the express form
                        // replaces the log instead of adding to it.
                        lvServiceContent.setAdapter(new ServiceContentAdapter(ExchangeGoodsDetailActivity.this, shown));
                    }
                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The return express was sent: the case moves on, reload it.
        if (requestCode == REQUEST_EXPRESS && resultCode == RESULT_OK) {
            getDataFromServer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancleLoading();
    }
}
