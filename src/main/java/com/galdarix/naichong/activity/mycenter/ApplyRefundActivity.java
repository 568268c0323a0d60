/*
 * Lets the user ask for a refund on an order passed in through the intent extra "order". It shows
 * the pet's picture, name, unit price, count and total, takes a reason from a bottom dialog, and
 * takes a free description with a live character counter against 200. Submitting runs two requests
 * in sequence: checkIsCanSale asks the server whether the order qualifies, and postDataToServer
 * sends the refund only when that answer has code 1000 and a true falg. On success it opens
 * ExchangeGoodsDetailActivity, closes OrderDetailActivity and finishes. The chosen radio id lives
 * in chooseReasonSelectedId, shared by the dialog listeners, and the dialog is built once and
 * reused.
 */
package com.galdarix.naichong.activity.mycenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galdarix.naichong.R;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.OrderDetailBean;
import com.galdarix.naichong.utils.AppManager;
import com.galdarix.naichong.utils.ButtonUtils;
import com.galdarix.naichong.utils.CurrencyUtils;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.ServerDataUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/*申请退款页面*/
public class ApplyRefundActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.ib_back)
    TextView ibBack;
    @Bind(R.id.tv_page_title)
    TextView tvPageTitle;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.rl_choose_reason)
    RelativeLayout rlChooseReason;
    @Bind(R.id.tv_choose_reason)
    TextView tvChooseReason;
    @Bind(R.id.tv_group_price)
    TextView tvGroupPrice;
    @Bind(R.id.et_after_scale)
    EditText etAfterScale;
    @Bind(R.id.tv_count)
    TextView tvCount;
    @Bind(R.id.btn_commit)
    Button btnCommit;
    @Bind(R.id.iv_icon)
    ImageView ivIcon;
    @Bind(R.id.tv_order_price)
    TextView tvOrderPrice;
    @Bind(R.id.tv_order_count)
    TextView tvOrderCount;
    /**
     * Text form of orderBean.orderId, set in initView; it stays null when the "order" extra is
     * absent.
     */
    private String orderId;
    /**
     * Deserialized from the intent extra; all displayed order data and the refund parameters come
     * from it.
     */
    OrderDetailBean.OrderBean orderBean;
    /**
     * Created on the first tap of the reason row and kept, so later taps show the same dialog with
     * its radio state intact.
     */
    AlertDialog chooseReasonDialog;
    /**
     * -1 means no reason picked yet; otherwise it is the id of the checked RadioButton inside the
     * dialog layout, used to un-bold the old choice when the selection changes.
     */
    int chooseReasonSelectedId = -1;

    /**
     * The soft input mode is set before the layout id is returned; ADJUST_PAN pans the window
     * instead of resizing it when the keyboard opens over the description field.
     */
    @Override
    public int getContentLayoutId() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_apply_refund;
    }

    @Override
    public void initView() {
        // Binding comes first because every later line here writes to the bound views.
        ButterKnife.bind(this);
        tvPageTitle.setText("申请退款");
        tvPageTitle.setVisibility(View.VISIBLE);
        orderBean = (OrderDetailBean.OrderBean) getIntent().getSerializableExtra("order");
        // Without an order the method returns before any data is shown or any listener is
        // attached.
        if (orderBean == null) {
            showToast("数据有问题，请刷新数据");
            return;
        }
        // Concatenating with an empty string turns the int id into text for the request map.
        orderId = orderBean.orderId + "";

        //宠物头像,名字,价格,数量
        RequestOptions requestOptions = new RequestOptions();
        // Placeholder and error use the same drawable, so a slow, missing or failed image still
        // leaves an icon in place.
        requestOptions.placeholder(R.drawable.setting_icon);
        requestOptions.error(R.drawable.setting_icon);
        Glide.with(this).load(orderBean.animalImg).apply(requestOptions).into(ivIcon);
        tvTitle.setText(orderBean.animalName);
        tvOrderPrice.setText(CurrencyUtils.fromatMoneyInt(orderBean.paymentFee) + "元/只");
        tvOrderCount.setText("数量：" + orderBean.totalCount);
        tvGroupPrice.setText(CurrencyUtils.format2(orderBean.totalPrice));
        // Listeners are attached only after the order data has been filled in.
        initListener();
    }

    /**
     * The activity itself handles clicks on back, the reason row and commit; onClick dispatches
     * them by view id.
     */
    private void initListener() {
        ibBack.setOnClickListener(this);
        rlChooseReason.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        etAfterScale.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count uses the trimmed text, so surrounding spaces are not counted: " ab "
                // shows "2/200", and an all-space entry shows "0/200".
                String text = etAfterScale.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    tvCount.setText(text.length() + "/200");
                } else {
                    tvCount.setText("0/200");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_choose_reason:
                showChooseReasonDialog();
                break;
            case R.id.btn_commit:
                // When ButtonUtils.isFastDoubleClick reports true the tap is dropped and no
                // request is started for it.
                if (ButtonUtils.isFastDoubleClick())
                    return;
                // tvChooseReason is only changed by the dialog listener, which writes the chosen
                // reason into it; the literal "请选择" is taken to mean that no reason has been
                // picked.
                if ("请选择".equals(tvChooseReason.getText().toString())) {
                    showToast("请选择售后原因");
                    return;
                }
                // Only the eligibility check starts here; the refund itself is posted from that
                // check's response.
                checkIsCanSale();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the dialog on the first call only; every call then shows it and reapplies the window
     * styling.
     */
    private void showChooseReasonDialog() {
        if (chooseReasonDialog == null) {        //创建对象
            chooseReasonDialog = new AlertDialog.Builder(ApplyRefundActivity.this).create();
            LayoutInflater mInflater = LayoutInflater.from(ApplyRefundActivity.this);
            //获取整个布局文件
            final View view = mInflater.inflate(R.layout.dialog_after_scale_refund, null);
            final RadioGroup rgAfterScaleDialog = (RadioGroup) view.findViewById(R.id.rg_after_scale_dialog);
            ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);

            if (chooseReasonSelectedId != -1) {
                final RadioButton rbSelected = (RadioButton) view.findViewById(chooseReasonSelectedId);
                rbSelected.setChecked(true);
                rbSelected.getPaint().setFakeBoldText(true);
            }

            ivClose.setOnClickListener(new View.OnClickListener() {//点击关闭弹出框
                @Override
                public void onClick(View v) {
                    chooseReasonDialog.dismiss();
                }
            });

            // On each change the previously bold option is un-bolded, the new id is recorded and
            // bolded, and its text is copied into the reason row on the page.
            rgAfterScaleDialog.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    // The old id must be un-bolded before it is overwritten, or two options would
                    // stay bold.
                    if (chooseReasonSelectedId != -1) {
                        RadioButton rbSelected = (RadioButton) view.findViewById(chooseReasonSelectedId);
                        rbSelected.getPaint().setFakeBoldText(false);
                    }
                    chooseReasonSelectedId = rgAfterScaleDialog.getCheckedRadioButtonId();
                    RadioButton rbChecked = (RadioButton) view.findViewById(chooseReasonSelectedId);
                    rbChecked.getPaint().setFakeBoldText(true);
                    String checkedText = rbChecked.getText().toString();
                    tvChooseReason.setText(checkedText);
                    // The short delay lets the checked state show before the dialog closes. Timer
                    // runs on a background thread, which ends once the dialog is closed.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            chooseReasonDialog.dismiss();
                            timer.cancel();
                        }
                    }, 50);
                }
            });

            // The inflated layout is set as the dialog content before the first show.
            chooseReasonDialog.setView(view);
        }
        // The window settings run after show on every call, giving a full-width sheet at the
        // bottom with a transparent background behind the layout's own.
        chooseReasonDialog.show();
        Window window = chooseReasonDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager manager = window.getWindowManager();
        Display display = manager.getDefaultDisplay();
        // getWidth of the default display gives the screen width in pixels, so the dialog spans
        // the whole screen.
        params.width = display.getWidth();
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Asks the server whether this order may take a refund, with type 4, and continues to
     * postDataToServer only on a positive answer.
     */
    private void checkIsCanSale() {
        // The loading dialog is shown before the request and cancelled first thing in both
        // callbacks.
        initLoadDialog("数据加载中...");
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("orderId", orderId);
        params.put("type", String.valueOf(4));
        String url = "https://api.petshop.example/ec/pet/app/order/order/checkOrderNormal";
        LogUtil.e("校验订单是否可以申请退款===" + params.toString() + "--url===" + url);
        ServerDataUtils.loadData(ApplyRefundActivity.this, url, params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancleLoading();
                showToast("联网失败,请检查网络设置");
            }

            @Override
            public void onResponse(String response, int id) {
                cancleLoading();
                LogUtil.e("校验订单是否可以申请退款===" + response);
                try {
                    JsonObject jsonObj = JsonUtils.getJsonObj(response);
                    //处理返回数据结果
                    int code = jsonObj.get("code").getAsInt();
                    String msg = jsonObj.get("msg").getAsString();
                    // A missing "falg" field or any other code shows the server message.
                    if (code == 1000 && jsonObj.has("falg")) {
                        // For example {"code":1000,"falg":true} posts the refund, while
                        // {"code":1000,"falg":false,"msg":"..."} only shows msg.
                        if (jsonObj.get("falg").getAsBoolean()) {//可以申请
                            postDataToServer();
                        } else {//不可以申请，提示
                            showToast(msg);
                        }
                    } else {
                        showToast(msg);
                    }
                } catch (JsonParseException | NullPointerException e) {//解析异常,数据有问题
                    e.printStackTrace();
                    showToast("数据解析异常");
                }
            }
        });
    }

    //待发货申请退款
    private void postDataToServer() {
        initLoadDialog("数据加载中...");
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(4));
        params.put("accountId", accountId);
        // This is the same value that initView stored in orderId.
        params.put("orderId", orderBean.orderId + "");
        params.put("animalId", orderBean.animalId);
        // The description is sent untrimmed and may be empty, since only the reason is required
        // before submitting.
        params.put("describe", etAfterScale.getText().toString());
        params.put("reason", tvChooseReason.getText().toString());
        String url = "https://api.petshop.example/ec/pet/app/order/customerService/afterSale";
        LogUtil.e("待发货申请退款==" + params.toString() + "--url==" + url);
        ServerDataUtils.postData(ApplyRefundActivity.this, url, params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancleLoading();
                showToast("联网失败,请检查网络设置");
            }

            @Override
            public void onResponse(String response, int id) {
                cancleLoading();
                LogUtil.e("待发货申请退款 ==" + response);
                try {
                    JsonObject jsonObj = JsonUtils.getJsonObj(response);
                    //处理返回数据结果
                    String code = jsonObj.get("code").toString();
                    String msg = jsonObj.get("msg").getAsString();
                    if (code.equals("1000")) {
                        // On success the exchange detail page opens for this order with isApply
                        // true, and OrderDetailActivity and this page are both closed, so neither
                        // is left beneath it.
                        Intent intent = new Intent(ApplyRefundActivity.this, ExchangeGoodsDetailActivity.class);
                        intent.putExtra("orderId", String.valueOf(orderId));
                        intent.putExtra("isApply", true);
                        startActivity(intent);
                        AppManager.getAppManager().killActivity(OrderDetailActivity.class);
                        finish();
                    } else {
                        // Any code other than 1000 shows the server's reason, such as a duplicate
                        // submission.
                        showToast(msg);
                    }
                } catch (JsonParseException | NullPointerException e) {//解析异常,数据有问题
                    e.printStackTrace();
                    showToast("数据解析异常");
                }
            }
        });
    }

    /**
     * Cancels any loading dialog still showing, for example when the screen is closed while a
     * request is in flight.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancleLoading();
    }
}
