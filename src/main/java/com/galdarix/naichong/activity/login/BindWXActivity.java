/*
 * Runs the screen that links a third-party sign-in identity to a mobile number, proven by an SMS
 * code. The identity (unionid, openid, nickname, avatar) arrives as a WxInfoBean intent extra. The
 * phone field reformats itself as 3-4-4 digit groups, and both text fields turn the buttons on as
 * they fill. Requesting a code sends the number with an MD5 signature over a timestamp and starts
 * a 60-second countdown on the code button. Confirming posts number, code and identity; on success
 * the returned account is stored in BaseActivity fields and preferences, and the screen finishes
 * with RESULT_OK.
 */
package com.galdarix.naichong.activity.login;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galdarix.naichong.R;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.LoginInfoBean;
import com.galdarix.naichong.bean.WxAuthBean;
import com.galdarix.naichong.bean.WxInfoBean;
import com.galdarix.naichong.utils.CountDownTimerUtils;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.Md5Util;
import com.galdarix.naichong.utils.PrefUtil;
import com.galdarix.naichong.utils.RegexUtils;
import com.galdarix.naichong.utils.ServerDataUtils;
import com.galdarix.naichong.view.RoundImageView;
import com.galdarix.naichong.wxapi.NameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

public class BindWXActivity extends BaseActivity {


    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.iv_edittext_delete)
    ImageView ivEtPhoneDelete;
    @Bind(R.id.et_code_sms)
    EditText etCodeSms;
    @Bind(R.id.btn_get_smscode)
    Button btnGetSmscode;
    @Bind(R.id.btn_confirm)
    Button btnConfirm;
    @Bind(R.id.iv_close)
    ImageView ibBack;
    @Bind(R.id.iv_img)
    RoundImageView ivImg;
    @Bind(R.id.tv_nick_name)
    TextView tvNickName;
    @Bind(R.id.ll_wechat_info)
    LinearLayout llWechatInfo;

    /**
     * Both ids are copied from the intent extra and later sent with the bind request. They stay
     * null if the extra is missing.
     */
    private String unionid;
    private String openid;
    /**
     * The running countdown on the code button, cancelled when the screen goes.
     */
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_bindwx;
    }

    @Override
    public void initView() {
        // Must run before getIntentData and initListener, which both use the bound views.
        ButterKnife.bind(this);

        getIntentData();

        // Confirm starts disabled; isBtnCanClick enables it once both fields hold text.
        btnConfirm.setEnabled(false);

        initListener();
    }

    private void getIntentData() {
        // If no "wxInfo" extra is present, the nickname and avatar are left as the layout defines
        // them.
        WxInfoBean wxInfoBean = (WxInfoBean) getIntent().getSerializableExtra("wxInfo");
        if (wxInfoBean != null) {
            unionid = wxInfoBean.unionid;
            openid = wxInfoBean.openid;
            tvNickName.setText(wxInfoBean.nickname);
            // The same default head image shows while the avatar loads and if loading fails.
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.icon_head_90);
            options.error(R.drawable.icon_head_90);
            // Glide is given the application context, not the activity, so the load is tied to the
            // application's lifetime.
            Glide.with(getApplicationContext()).load(wxInfoBean.headimgurl)
                    .apply(options)
                    .into(ivImg);
        }
    }

    /**
     * Sends a GET to the third-party userinfo endpoint with the token and openid in the URL's
     * query string, so params stays empty. The response is only parsed; if parsing throws
     * JsonParseException the identity panel is hidden.
     */
    private void getWechatInfo(String token, String openid) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token
                + "&openid=" + openid
                + "&lang=zh_CN";
        HashMap<String, String> params = new HashMap<>();
        LogUtil.e("获取微信头像==" + params.toString());
        ServerDataUtils.loadData(this, url, params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.e("获取微信头像==" + response);
                try {
                    JsonUtils.getJsonObj(response);
                } catch (JsonParseException e) {
                    llWechatInfo.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Wires the close and clear icons, the two text watchers, and the code and confirm buttons.
     */
    private void initListener() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivEtPhoneDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPhone.setText("");
            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Formatting runs only when one character was typed (count 1) or text was deleted
                // (count 0). The setText calls below replace the whole text, so the nested
                // callback gets count equal to the new length, 2 or more. It skips this block, and
                // that stops the recursion. Example: typing the last digit of 13812345678 gives
                // str of length 11, which becomes "138 1234 5678".
                if (count == 1 || count == 0) {
                    String str = etPhone.getText().toString().replace(" ", "");

                    if (str.length() <= 3) {
                        // A raw length of 4 with at most 3 digits means a trailing separator was
                        // left, as when "138 4" loses its 4 and becomes "138 ". Rewriting the text
                        // as "138" drops the space.
                        if (s.toString().length() == 4) {
                            etPhone.setText(str);
                        }
                    }
                    if (str.length() > 3 && str.length() < 8) {
                        etPhone.setText(str.substring(0, 3) + " " + str.substring(3, str.length()));
                    }
                    if (str.length() > 7) {
                        etPhone.setText(str.substring(0, 3) + " " + str.substring(3, 7) + " " +
                                str.substring(7, str.length()));
                    }

                    // Puts the cursor at the end after a reformat, so typing goes on after the
                    // last digit.
                    Editable editable = etPhone.getText();
                    Selection.setSelection(editable, editable.toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs for the nested setText changes made above.
                isBtnCanClick();
                String str = s.toString().trim();
                if (!TextUtils.isEmpty(str) && str.length() > 0) {
                    //显示叉
                    if (!ivEtPhoneDelete.isShown()) {
                        ivEtPhoneDelete.setVisibility(View.VISIBLE);
                    }
                    if (!btnGetSmscode.isEnabled()){
                        btnGetSmscode.setEnabled(true);
                    }
                } else {
                    if (ivEtPhoneDelete.isShown()) {
                        // INVISIBLE rather than GONE, so the field keeps its width when the icon
                        // hides.
                        ivEtPhoneDelete.setVisibility(View.INVISIBLE);
                    }
                    if (btnGetSmscode.isEnabled()){
                        btnGetSmscode.setEnabled(false);
                    }
                }
            }
        });

        etCodeSms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a code can enable confirm, but clearing it never disables confirm again.
                isBtnCanClick();
            }
        });

        btnGetSmscode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Strips the group spaces added by the formatter before validation and sending.
                String phone = etPhone.getText().toString().replaceAll(" ", "");
                if (!TextUtils.isEmpty(phone)) {
                    //正则表达式
                    if (RegexUtils.checkMobile(phone)) {
                        // The same timestamp must be both signed and sent, so it is read once and
                        // passed to getSmsCodeFromServer with the signature.
                        long timestamp = System.currentTimeMillis();
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new NameValuePair("timestamp", String.valueOf(timestamp)));
                        // The platform key from resources only enters the signature; it is never
                        // sent as a parameter.
                        String key = getString(R.string.platformKey);
                        String sign = genSign(params, key);
                        getSmsCodeFromServer(phone, sign, timestamp);
                    } else {
                        showToast("请输入正确的手机号");
                    }
                } else {
                    showToast("手机号码不能为空");
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm validates with RegexUtils.checkPhone, a different check from checkMobile
                // on the code button. It does nothing if either field is empty.
                String phone = etPhone.getText().toString().replaceAll(" ", "");
                String smsCode = etCodeSms.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(smsCode)) {
                    if (RegexUtils.checkPhone(phone)) {
                        bindWeChat(phone, smsCode);
                    } else {
                        showToast("请输入正确的电话号码");
                    }
                }
            }
        });
    }

    /**
     * Shows a loading dialog and posts mobile, smsCode, unionid and openid; both callbacks close
     * the dialog. Success needs response code 1000 and result.status "1".
     */
    private void bindWeChat(String phone, String smsCode) {
        initLoadDialog("数据加载中...");
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("smsCode", smsCode);
        params.put("unionid", unionid);
        params.put("openid", openid);

        LogUtil.e("mobile==" + phone);

        ServerDataUtils.postData(this, "https://api.pets.example/ec/app/account/bind", params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancleLoading();
                showToast("联网失败,请检查网络设置");
            }

            @Override
            public void onResponse(String response, int id) {
                cancleLoading();
                // The broad catch also covers a response with no result object, where reading
                // result.status throws.
                try {

                    Gson gson = new GsonBuilder().serializeNulls().create();
                    WxAuthBean wxAuthBean = gson.fromJson(response, WxAuthBean.class);
                    if (wxAuthBean.code == 1000) {
                        if ("1".equals(wxAuthBean.result.status)) { //登陆
                            saveUserInfo(wxAuthBean.result.account);

                            // The caller gets RESULT_OK only after the account has been saved.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast("请重新绑定");
                        }
                    } else {
                        showToast(wxAuthBean.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("数据解析异常");
                }
            }
        });

    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(LoginInfoBean account) {
        // Updates the session fields inherited from BaseActivity, then stores the same values in
        // two forms. One is a string map under "account_info_map"; the other is the whole
        // serialized bean under "account_info_bean".
        HashMap<String, String> accountInfo = new HashMap<>();
        accountInfo.put("inviteCode", account.inviteCode);
        accountInfo.put("token", account.token);
        accountInfo.put("accountId", account.accountId);

        is_login = true;
        token = account.token;
        accountId = account.accountId;
        inviteCode = account.inviteCode;

        PrefUtil.putHashMapData(getApplicationContext(), "account_info_map", accountInfo);
        PrefUtil.putSerializable(getApplicationContext(), "account_info_bean", account);
    }


    /**
     * Only ever enables confirm; nothing here disables it again.
     */
    private void isBtnCanClick() {
        String phone = etPhone.getText().toString().replaceAll(" ", "");
        String smsCode = etCodeSms.getText().toString().trim();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(smsCode)) {
            btnConfirm.setEnabled(true);
        }
    }

    /**
     * 请求短信验证码
     */
    private void getSmsCodeFromServer(String phone, String sign, long timestamp) {
        // The loading dialog is closed in both callbacks, including before the response is parsed.
        initLoadDialog("数据加载中...");
        final HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("sign", sign);
        params.put("timestamp", String.valueOf(timestamp));
        ServerDataUtils.loadData(this, "https://api.pets.example/ec/common/code/getMobileCode", params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancleLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.e("getsmscode==" + response);
                cancleLoading();
                try {
                    JsonObject jsonObj = JsonUtils.getJsonObj(response);
                    // getAsString reads a numeric or a string code alike, and msg without quotes.
                    String code = jsonObj.get("code").getAsString();
                    String msg = jsonObj.get("msg").getAsString();
                    // On code "1000" the button counts down 60 s in 1 s ticks, and focus moves to
                    // the code field. The timer is kept in a field so onDestroy can cancel it.
                    if (code.equals("1000")) {
                        countDownTimerUtils = new CountDownTimerUtils(btnGetSmscode, null,
                                60 * 1000, 1000);
                        countDownTimerUtils.start();
                        requestKeyboard();
                    } else {
                        showToast(msg);
                    }
                } catch (JsonParseException j) {
                    j.printStackTrace();
                    showToast("数据解析异常");
                } catch (NullPointerException n) {
                    n.printStackTrace();
                    showToast("数据解析异常");
                }


            }
        });
    }


    /**
     * Makes the code field focusable, focuses it and asks the input method to show the soft
     * keyboard for it.
     */
    private void requestKeyboard() {
        etCodeSms.setFocusable(true);
        etCodeSms.setFocusableInTouchMode(true);
        etCodeSms.requestFocus();
        //调人键盘api
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etCodeSms, 0);
    }

    //拼接参数并生成签名
    public String genSign(List<NameValuePair> params, String key) {
        // Adds each pair to a TreeMap, which sorts the names and keeps only the last value for a
        // repeated name. It joins them as name=value&, appends key=<key> and hashes the string
        // with Md5Util.encodeToHex. Example: [timestamp=123] with key K hashes
        // "timestamp=123&key=K". An empty list hashes "key=K".
        SortedMap<String, String> packageParams = new TreeMap<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            packageParams.put(params.get(i).getName(), params.get(i).getValue());
        }
        Set es = packageParams.entrySet();
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            sb.append(k).append('=').append(v).append('&');
        }
        sb.append("key=").append(key);
        String genSign = Md5Util.encodeToHex(sb.toString());
        return genSign;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the countdown stops it from ticking on the button of a screen that has been
        // destroyed.
        super.onDestroy();
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
    }


}
