/*
 * Collects what an order needs and sends it: the animal from the "product" extra, shown as a
 * one-row list with its total, and an address chosen in AddressActivity. The address lives only in
 * addressBean; onActivityResult sets or clears it and showAddress redraws the address block from
 * it. Submit passes a double-tap check and an address check before createOrder posts animalId,
 * buyCount and addressId. On success it tells the detail page to refresh, opens the new order and
 * closes this screen.
 */
package com.galdarix.naichong.activity.purchase;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galdarix.naichong.R;
import com.galdarix.naichong.activity.mycenter.AddressActivity;
import com.galdarix.naichong.activity.mycenter.OrderDetailActivity;
import com.galdarix.naichong.adapter.PreOrderLvAdapter;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.AddressListBean;
import com.galdarix.naichong.bean.EventBusBean;
import com.galdarix.naichong.bean.GoodsBean;
import com.galdarix.naichong.config.Config;
import com.galdarix.naichong.utils.ButtonUtils;
import com.galdarix.naichong.utils.CurrencyUtils;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.ServerDataUtils;
import com.galdarix.naichong.view.MoneyView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 确认下单: the animal from the detail page ("product", one animal), a delivery address picked in
 * AddressActivity, and a submit that creates the order. There is no payment step here: the order
 * starts unpaid and its detail page opens.
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This is the only request code onActivityResult handles here; other results are ignored.
     */
    private static final int REQUEST_ADDRESS = 1;

    private TextView tvAddressEmpty;
    private View llAddressInfo;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAddress;
    private MoneyView tvTotalPrice;
    private Button btnSubmit;

    private GoodsBean goodsBean;
    /**
     * null until an address is picked; cleared when AddressActivity answers 2.
     */
    private AddressListBean.AddressBean addressBean;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    public void initView() {
        TextView tvPageTitle = (TextView) findViewById(R.id.tv_page_title);
        tvPageTitle.setVisibility(View.VISIBLE);
        tvPageTitle.setText("确认订单");
        tvAddressEmpty = (TextView) findViewById(R.id.tv_address_empty);
        llAddressInfo = findViewById(R.id.ll_address_info);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvTotalPrice = (MoneyView) findViewById(R.id.tv_total_price);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.rl_address).setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        goodsBean = (GoodsBean) getIntent().getSerializableExtra("product");
        // Without the animal there is nothing to order, so the submit button is disabled and the
        // list, price and address block are left unset.
        if (goodsBean == null) {
            showToast("数据有问题，请刷新数据");
            btnSubmit.setEnabled(false);
            return;
        }
        List<GoodsBean> goods = new ArrayList<>();
        goods.add(goodsBean);
        ((ListView) findViewById(R.id.lv_goods)).setAdapter(new PreOrderLvAdapter(this, goods));
        // Example: price 100 and discountPrice 20 with buyCount 2 give (100 + 20) × 2 = 240, which
        // is passed through format2; discountPrice is added, not subtracted.
        tvTotalPrice.setMoneyText(CurrencyUtils.format2((goodsBean.price + goodsBean.discountPrice) * goodsBean.buyCount));
        tvTotalPrice.getPaint().setFakeBoldText(true);
        // The screen starts with no address, so the empty hint shows until one is picked.
        showAddress();
    }

    private void showAddress() {
        if (addressBean == null) {
            tvAddressEmpty.setVisibility(View.VISIBLE);
            llAddressInfo.setVisibility(View.GONE);
        } else {
            tvAddressEmpty.setVisibility(View.GONE);
            llAddressInfo.setVisibility(View.VISIBLE);
            tvName.setText(addressBean.getReceiver());
            tvPhone.setText(addressBean.getMobile());
            // Province, city, area and street are joined with no separator between them.
            tvAddress.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getArea() + addressBean.getAddress());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_address:
                // Picking mode: AddressActivity returns the tapped address, or 2 when the one
                // passed in is gone.
                Intent intent = new Intent(this, AddressActivity.class);
                intent.putExtra("getAddress", true);
                // With no address picked yet, no id is sent, so there is nothing that can be
                // reported as gone.
                if (addressBean != null) {
                    intent.putExtra("addressInfoId", String.valueOf(addressBean.getId()));
                }
                startActivityForResult(intent, REQUEST_ADDRESS);
                break;
            case R.id.btn_submit:
                // A second tap in quick succession is dropped so the order is not created twice.
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                if (addressBean == null) {
                    showToast("请选择收货地址");
                    return;
                }
                createOrder();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ADDRESS) {
            return;
        }
        // A cancelled pick, or RESULT_OK without data, keeps the address already shown.
        if (resultCode == RESULT_OK && data != null) {
            addressBean = (AddressListBean.AddressBean) data.getSerializableExtra("addressBean");
            showAddress();
        } else if (resultCode == 2) {
            addressBean = null;
            showAddress();
        }
    }

    //创建订单
    private void createOrder() {
        initLoadDialog("提交中...");
        HashMap<String, String> params = new HashMap<>();
        // accountId is sent even when empty. The session used is whatever BaseActivity holds at
        // submit time.
        params.put("accountId", accountId);
        params.put("animalId", goodsBean.animalId);
        params.put("buyCount", String.valueOf(goodsBean.buyCount));
        // addressBean is non-null here because onClick returns before createOrder when no address
        // is picked.
        params.put("addressId", String.valueOf(addressBean.getId()));
        String url = Config.BASEURL + Config.createOrder;
        LogUtil.e("创建订单==" + params.toString() + "--url==" + url);
        ServerDataUtils.postData(this, url, params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancleLoading();
                showToast("联网失败,请检查网络设置");
            }

            @Override
            public void onResponse(String response, int id) {
                cancleLoading();
                LogUtil.e("创建订单==" + response);
                try {
                    JsonObject jsonObj = JsonUtils.getJsonObj(response);
                    // msg is read before the code check so a failure reply without msg shows an
                    // empty toast instead of throwing.
                    String msg = jsonObj.has("msg") ? jsonObj.get("msg").getAsString() : "";
                    if (jsonObj.get("code").toString().equals("1000")) {
                        // A success reply without orderId throws a NullPointerException, which is
                        // caught below. The screen stays open and no event is posted.
                        String orderId = jsonObj.get("orderId").getAsString();
                        // The detail page below reloads the animal's state.
                        EventBus.getDefault().post(new EventBusBean(EventBusBean.ACTION_REFRESH_PRODUCTDETAIL));
                        Intent intent = new Intent(ConfirmOrderActivity.this, OrderDetailActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("fromPayRsult", true);
                        startActivity(intent);
                        // Finishing removes this screen so back from the order detail does not
                        // return to a form for an order that already exists.
                        finish();
                    } else {
                        showToast(msg);
                    }
                } catch (JsonParseException | NullPointerException | UnsupportedOperationException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancleLoading();
    }
}
