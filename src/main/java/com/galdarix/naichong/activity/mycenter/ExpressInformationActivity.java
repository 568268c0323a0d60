/*
 * Shows an after-sale return's recipient name, phone and address, lets the user pick a logistics
 * company from a bottom dialog, and submits a tracking number for the service request. init reads
 * the request ids from the launching intent, starts the company-list request and wires the click
 * handlers. processData fills the recipient views and the expressList field that the picker dialog
 * reads. The picker writes the chosen id into expressCompanyId, which the commit handler requires
 * before postDataToServer sends the form and, on success, finishes with RESULT_OK.
 */
package com.galdarix.naichong.activity.mycenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galdarix.naichong.R;
import com.galdarix.naichong.adapter.ChooseExpressAdapter;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.ExpressListBean;
import com.galdarix.naichong.utils.DensityUtils;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.ServerDataUtils;
import com.galdarix.naichong.view.RoundBackgroundColorSpan;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class ExpressInformationActivity extends BaseActivity {

    @Bind(R.id.ib_back)
    TextView ibBack;
    @Bind(R.id.tv_page_title)
    TextView tvPageTitle;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.tv_company_info)
    TextView tvCompanyInfo;
    @Bind(R.id.rl_get_express)
    RelativeLayout rlGetExpress;
    @Bind(R.id.tv_get_express)
    TextView tvGetExpress;
    @Bind(R.id.et_express_no)
    EditText etExpressNo;
    @Bind(R.id.btn_express_commit)
    Button btnExpressCommit;
    @Bind(R.id.tv_failed_to_pass)
    TextView tvFailedToPass;
    @Bind(R.id.ll_faild_to_pass)
    LinearLayout llFaildToPass;
    /**
     * Both ids come from intent extras in init and are sent back unchanged in the commit request.
     */
    private int customerServiceId;
    private int orderId;
    /**
     * -1 marks that no company has been picked. Only a tap on a picker row replaces it, and the
     * commit handler refuses to send while it is still -1.
     */
    private int expressCompanyId = -1;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_express_information;
    }

    @Override
    public void initView() {
        // Binding has to run before any of the fields below are touched, since until then every
        // bound view field is null.
        ButterKnife.bind(this);
        tvPageTitle.setVisibility(View.VISIBLE);
        tvPageTitle.setText("售后详情");
        init();
    }

    /**
     * Stays null until the company-list response is parsed, and stays null if that parse fails,
     * which is why the picker click checks it before opening the dialog.
     */
    private List<ExpressListBean.ListBean> expressList;
    private void init() {
        Intent intent = getIntent();
        // Both extras must be present as decimal strings; a missing or non-numeric value makes
        // parseInt throw during initView.
        customerServiceId = Integer.parseInt(intent.getStringExtra("customerServiceId"));
        orderId = Integer.parseInt(intent.getStringExtra("orderId"));
        // The notice row appears only when the caller passes a content extra, whose text is shown
        // as is.
        if (intent.hasExtra("content")) {
            llFaildToPass.setVisibility(View.VISIBLE);
            String content = intent.getStringExtra("content");
            tvFailedToPass.setText(content);
        }else {
            llFaildToPass.setVisibility(View.GONE);
        }

        // Sent with no parameters and answered asynchronously, so a tap on the company row before
        // the reply lands finds expressList null and only shows a toast.
        getDataFromServer("https://api.shop.example/ec/app/order/express/getExpress", new HashMap<String, String>());
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rlGetExpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expressList != null&&expressList.size()>0) {
                    showChooseExpressDialog();
                }else{
                    showToast("没有可供选择的物流公司");
                }

            }
        });

        btnExpressCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: empty tracking number first, then missing company, so
                // a blank form reports the number before the company.
                String expressNo = etExpressNo.getText().toString().trim();
                if (!TextUtils.isEmpty(expressNo)) {
                    HashMap<String, String> params = new HashMap<>();
                // accountId is added only when non-empty, so the request can go out without it.
                if (!TextUtils.isEmpty(accountId)) {
                    params.put("accountId", accountId);
                }
                    params.put("customerServiceId", String.valueOf(customerServiceId));
                    params.put("orderId", String.valueOf(orderId));
                    params.put("expressNo", expressNo);
                    if (expressCompanyId==-1) {
                        showToast("请选择物流公司");
                    }else{
                        params.put("expressCompanyId",String.valueOf( expressCompanyId));
                        postDataToServer("https://api.shop.example/ec/app/order/express/updateAfterSaleExpress",params);
                    }
                } else {
                    showToast("请输入快递单号");
                }
            }
        });
    }

    /**
     * Index of the last tapped row, kept across dialog openings so that each new adapter starts
     * with that row marked.
     */
    private int checked=-1;
    private void showChooseExpressDialog() {

        // A one-element array lets the anonymous listeners below share and update the chosen name,
        // since captured locals must be final. A new array is made for each dialog, so confirm
        // succeeds only after a row is tapped in this same dialog, even when expressCompanyId
        // already holds an earlier choice.
        final String[] company = new String[1];
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_express, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_close);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm_express);
        ListView lvChooseExpress = (ListView) view.findViewById(R.id.lv_choose_express);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final ChooseExpressAdapter chooseExpressAdapter = new ChooseExpressAdapter(getApplicationContext(), expressList,checked);
        lvChooseExpress.setAdapter(chooseExpressAdapter);
        lvChooseExpress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                checked=position;
                chooseExpressAdapter.setChecked(position);
                // Invalidating redraws every row so the mark moves from the old position to the
                // new one.
                chooseExpressAdapter.notifyDataSetInvalidated();
                ExpressListBean.ListBean listBean = expressList.get(position);
               company[0]  = listBean.getCompany();
                tvGetExpress.setText(listBean.getCompany());
                // Setting the id here is what lets the commit go through; the label text alone is
                // not checked.
                expressCompanyId = listBean.getId();
                // close the dialog shortly after the choice; the timer's thread ends with it
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        timer.cancel();
                    }
                },50);

            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(company[0])) {
                    dialog.dismiss();
                    tvGetExpress.setText(company[0]);
                }else{
                    showToast("请选择物流公司");
                }
            }
        });

        // Window size and gravity are set after show(). The dialog spans the full display width
        // and 60% of its height and is anchored to the bottom, so a 1080x1920 display gives
        // 1080x1152 pixels.
        dialog.setView(view);
        dialog.show();
        Window window = dialog.getWindow();
        // A transparent window background leaves only the inflated layout's own drawing visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        attributes.width = width;
        attributes.height = (int) (defaultDisplay.getHeight() * 0.6);
        window.setAttributes(attributes);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Posts the completed form. Code 1000 in the reply counts as success, closes the screen and
     * returns RESULT_OK to the caller, while any other code shows the server's msg text.
     */
    private void postDataToServer(String url,HashMap<String,String> params){
        LogUtil.e("提交填写的物流信息==="+params.toString()+"---url==="+url);
        ServerDataUtils.postData(this, url, params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("联网失败,请检查网络设置");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.e("提交填写的物流信息==="+response);
                try {
                    JsonObject jsonObj = JsonUtils.getJsonObj(response);
                    String code = jsonObj.get("code").getAsString();
                    String msg = jsonObj.get("msg").getAsString();
                    if (code.equals("1000")) {
                        showToast("提交成功");
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        showToast(msg);
                    }
                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Loads the recipient details and the company list. A network error only shows a toast and
     * leaves expressList null.
     */
    private void getDataFromServer(String url, HashMap<String, String> params) {
        LogUtil.e("params=="+params.toString()+"--url=="+url);
        ServerDataUtils.loadData(this, url, params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("联网失败,请检查网络设置");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.e("返回值=="+response );

                processData(response);

            }
        });
    }

    /**
     * Parse or missing-field failures are printed and swallowed, so views filled before the
     * failing step keep their new text and expressList keeps its old value.
     */
    private void processData(String response) {
        try {
            Gson gson = new GsonBuilder().serializeNulls().create();
            ExpressListBean expressListBean = gson.fromJson(response, ExpressListBean.class);
            tvName.setText(expressListBean.getRealname());
            tvPhone.setText(expressListBean.getMobile());
            String address = expressListBean.getAddress();
            // The prefix is four characters followed by a space, so the spans over 0..4 style
            // exactly that label and leave the space and the address plain. A null address is
            // concatenated as the text null.
            String companyInfo = "收件地址 "+address;
            SpannableString spannableString = new SpannableString(companyInfo);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
            RoundBackgroundColorSpan roundBackgroundColorSpan = new RoundBackgroundColorSpan(this, Color.parseColor("#333333"), Color.parseColor("#ffffff"), 14,8,false);
            roundBackgroundColorSpan.setPadding(1,1);
            int padding = DensityUtils.dp2px(this, 12);
            tvCompanyInfo.setPadding(padding,padding,padding,padding);
            spannableString.setSpan(sizeSpan,0,4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(roundBackgroundColorSpan,0,4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvCompanyInfo.setText(spannableString);
            expressList = expressListBean.getList();
        } catch (JsonParseException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the view fields that ButterKnife.bind set in initView.
        ButterKnife.unbind(this);
    }
}
