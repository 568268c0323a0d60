/*
 * Login screen with two ways in: a phone number plus an SMS code, or WeChat authorization. For
 * SMS, a signed request asks the backend to send a code and starts a 60-second countdown on the
 * button; login then posts the number and code and, on code 1000, saves the account and finishes.
 * For WeChat, an SDK auth request is sent, and when the authorize event arrives through EventBus a
 * callback chain runs getConfigInfo, getAccess_token, getWXUserInfo and postAuthData in that
 * order, each started from the previous step's success. An account the backend reports as linked
 * is saved at once; otherwise BindWXActivity opens, and its OK result finishes this screen.
 * Success paths set LOGIN_SUCCESS and post a refresh event, while close and back set LOGIN_BACK.
 */
package com.galdarix.naichong.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.galdarix.naichong.R;
import com.galdarix.naichong.app.MyApplication;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.EventBusBean;
import com.galdarix.naichong.bean.LoginBean;
import com.galdarix.naichong.bean.LoginInfoBean;
import com.galdarix.naichong.bean.WxAccessBean;
import com.galdarix.naichong.bean.WxAuthBean;
import com.galdarix.naichong.bean.WxInfoBean;
import com.galdarix.naichong.config.Constants;
import com.galdarix.naichong.utils.CountDownTimerUtils;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.Md5Util;
import com.galdarix.naichong.utils.PrefUtil;
import com.galdarix.naichong.utils.RegexUtils;
import com.galdarix.naichong.utils.ServerDataUtils;
import com.galdarix.naichong.utils.T;
import com.galdarix.naichong.wxapi.NameValuePair;
import com.galdarix.naichong.wxapi.bean.ConfigInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.iv_close)
    ImageView ivClose;
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.iv_edittext_delete)
    ImageView ivEtPhoneDelete;
    @Bind(R.id.et_code_sms)
    EditText etCodeSms;
    @Bind(R.id.btn_get_smscode)
    Button btnGetSmsCode;
    @Bind(R.id.btn_confirm)
    Button btnLogin;

    /**
     * Request code for BindWXActivity; onActivityResult matches on it to finish with LOGIN_SUCCESS
     * when binding returns RESULT_OK.
     */
    private static final int REQUEST_CODE_BINDWX_FLAG = 1;

    /**
     * The running countdown on the code button, cancelled when the screen goes.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for onEventMainThread to receive the authorize event that
        // continues the WeChat chain; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_login_new;
    }

    @Override
    public void initView() {
        // Fills the @Bind fields. The enable call and every listener below use them, so binding
        // must come first.
        ButterKnife.bind(this);

        // Login stays disabled until isBtnCanClick sees both a phone number and a code.
        btnLogin.setEnabled(false);

        iniListener();

    }

    private void iniListener() {
        // All clicks go through onClick, which switches on the view id.
        ivClose.setOnClickListener(this);
        ivEtPhoneDelete.setOnClickListener(this);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reformat the number as "xxx xxxx xxxx" while typing
                if (count == 1 || count == 0) {
                    // A count of 0 or 1 limits this to a single typed or deleted character. The
                    // setText calls below fire this method again with count equal to the new
                    // length (at least 3), so the guard also stops that call from reformatting
                    // again. Spaces are stripped so the digits can be regrouped.
                    String newStr = etPhone.getText().toString().replace(" ", "");
                    // Deleting the digit after the first space leaves text such as "138 " (four
                    // characters, three digits), which is reset to "138" so no trailing space
                    // remains.
                    if (newStr.length() <= 3 && s.toString().length() == 4) {
                        etPhone.setText(newStr);
                    }
                    // Four to seven digits become a group of three plus the rest, for example
                    // "1381" becomes "138 1".
                    if (newStr.length() > 3 && newStr.length() < 8) {
                        String str = newStr.substring(0, 3) + " " + newStr.substring(3, newStr.length());
                        etPhone.setText(str);
                    }
                    // Eight or more digits get a second space after the seventh digit, so
                    // "13812345678" becomes "138 1234 5678".
                    if (newStr.length() > 7) {
                        String str = newStr.substring(0, 3) + " " + newStr.substring(3, 7) + " " + newStr.substring(7, newStr.length());
                        etPhone.setText(str);
                    }
                    // Puts the cursor back at the end after any of the setText calls above.
                    etPhone.setSelection(etPhone.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including those made by the reformatting setText calls.
                isBtnCanClick();

                String str = s.toString().trim();
                // A non-empty number shows the clear icon and enables the code button; an empty
                // one makes the icon INVISIBLE and disables the button.
                if (!TextUtils.isEmpty(str) && str.length() > 0) {
                    if (!ivEtPhoneDelete.isShown()) {
                        ivEtPhoneDelete.setVisibility(View.VISIBLE);
                    }
                    if (!btnGetSmsCode.isEnabled()) {
                        btnGetSmsCode.setEnabled(true);
                    }
                } else {
                    if (ivEtPhoneDelete.isShown()) {
                        ivEtPhoneDelete.setVisibility(View.INVISIBLE);
                        btnGetSmsCode.setEnabled(false);
                    }
                    if (btnGetSmsCode.isEnabled()) {
                        btnGetSmsCode.setEnabled(false);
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
                // The code field only affects whether login is enabled.
                isBtnCanClick();
            }
        });
        btnGetSmsCode.setOnClickListener(this);
        // btn_confirm is the same view as btnLogin, so this registers the login click handler.
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.ll_wechat).setOnClickListener(this);
    }

    private void isBtnCanClick() {
        // Removes the formatter's spaces before checking. Only emptiness is tested here; the
        // number's format is checked on click.
        String mobile = etPhone.getText().toString().replaceAll(" ", "");
        String code = etCodeSms.getText().toString().trim();
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(code)) {
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setEnabled(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the close icon and ends the screen with LOGIN_BACK instead of the
        // default back handling; every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Constants.LOGIN_BACK);
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                setResult(Constants.LOGIN_BACK);
                finish();
                break;
            case R.id.iv_edittext_delete:
                etPhone.setText("");
                break;
            case R.id.btn_get_smscode:
                String phone = etPhone.getText().toString().replaceAll(" ", "");
                if (!TextUtils.isEmpty(phone)) {
                    if (RegexUtils.checkMobile(phone)) {
                        // One timestamp reading feeds both the signature and the request, and the
                        // two must match because the sign is the MD5 over this same timestamp plus
                        // the platform key.
                        long timeStamp = System.currentTimeMillis();
                        List<NameValuePair> nameValuePairs = new ArrayList<>();
                        nameValuePairs.add(new NameValuePair("timestamp", String.valueOf(timeStamp)));
                        String mysign = genSign(nameValuePairs, getString(R.string.platformKey));
                        getSmsCodeFromServer(phone, mysign, timeStamp);
                    } else {
                        showToast("请输入正确的手机号");
                    }
                } else {
                    showToast("手机号码不能为空");
                }
                break;
            case R.id.btn_confirm:
                String login_mobile = etPhone.getText().toString().replaceAll(" ", "");
                String login_smscode = etCodeSms.getText().toString().trim();
                // Only the number's format is checked here; an empty code cannot reach this point
                // because login stays disabled until the code field has text.
                if (!RegexUtils.checkMobile(login_mobile)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                login(login_mobile, login_smscode);
                break;
            case R.id.ll_wechat:
                wxLogin();
                break;
        }

    }

    private void wxLogin() {
        // Without the WeChat client installed, nothing is sent and only a toast appears.
        if (!MyApplication.mWxApi.isWXAppInstalled()) {
            showToast("您还未安装微信客户端");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        // Nothing comes back to this method. The chain continues only when an
        // ACTION_WEIXIN_AUTHORIZE event reaches onEventMainThread, whose param is used as the
        // authorization code.
        MyApplication.mWxApi.sendReq(req);
    }


    /**
     * 获取短信验证码
     *
     * @param phone
     */
    private void getSmsCodeFromServer(String phone, final String sign, long timeStamp) {
        initLoadDialog("数据加载中...");
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("sign", sign);
        params.put("timestamp", String.valueOf(timeStamp));
        String url = "https://backend.example/ec/common/code/getMobileCode";
        LogUtil.e("params==" + params.toString() + "--url ==" + url);
        // Both callbacks close the loading dialog opened above. On error no countdown starts, so
        // the button can be tapped again.
        ServerDataUtils.loadData(this, url, params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络异常,获取短信验证码失败");
                cancleLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                cancleLoading();
                LogUtil.e("getsmscode==" + response);
                try {
                    JsonObject jsonObj = JsonUtils.getJsonObj(response);
                    // JsonElement.toString keeps JSON quoting, so only a numeric code of 1000
                    // renders as "1000" and matches below. A missing code or msg member makes get
                    // return null, and the NullPointerException lands in the catch.
                    String code = jsonObj.get("code").toString();
                    String msg = jsonObj.get("msg").getAsString();
                    if (code.equals("1000")) {
                        // 60000 ms with 1000 ms ticks gives a 60-second, 60-tick countdown on the
                        // code button. The field keeps it so onDestroy can cancel it.
                        mCountDownTimerUtils = new CountDownTimerUtils(btnGetSmsCode, null, 60000L, 1000L);
                        mCountDownTimerUtils.start();
                        // Moves focus and the keyboard to the code field so the received code can
                        // be typed straight away.
                        requestKeyboard();
                    } else {
                        showToast(msg);
                    }
                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                    showToast("数据解析异常");
                }
            }
        });

    }


    /**
     * 登录
     *
     * @param mobile
     * @param smsCode
     */
    private void login(String mobile, String smsCode) {
        initLoadDialog("数据加载中...");
        String url = "https://backend.example/ec/app/account/appLogin";
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("smsCode", smsCode);
        params.put("type", String.valueOf(2));
        LogUtil.e("login==" + params.toString() + "--url==" + url);
        ServerDataUtils.postData(this, url, params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancleLoading();
                showToast("联网失败");
            }

            @Override
            public void onResponse(String response, int id) {
                cancleLoading();
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    LoginBean result = gson.fromJson(response, LoginBean.class);
                    // Code 1000 stores the returned account, sets LOGIN_SUCCESS, posts the refresh
                    // event and closes the screen; any other code shows the server's message. An
                    // empty response parses to null, and the resulting NullPointerException is
                    // caught below.
                    if (result.code == 1000) {
                        saveUserInfo(result.data);
                        setResult(Constants.LOGIN_SUCCESS);
                        EventBus.getDefault().post(new EventBusBean("ACTION_REFRESH_BOXDATA"));
                        finish();
                    } else {
                        showToast(result.msg);
                    }
                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                    showToast("数据解析异常");
                }
            }
        });
    }

    private void getConfigInfo(final String code) {
        // First WeChat step: it fetches the app id and secret, signing the request the same way as
        // the SMS request. The dialog opened here stays up through getAccess_token and
        // getWXUserInfo, and closes when one of those steps fails or when postAuthData gets its
        // callback.
        initLoadDialog();
        long timeStamp = System.currentTimeMillis();
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new NameValuePair("timestamp", String.valueOf(timeStamp)));
        String sign = genSign(nameValuePairs, getString(R.string.platformKey));
        LogUtil.e("sign==" + sign);
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", sign);
        params.put("timestamp", String.valueOf(timeStamp));
        String url = "https://backend.example/weixin/getConfigInfo";
        ServerDataUtils.postData(this, url, params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                T.showToast(getApplicationContext(), "联网失败,请检查网络");
                cancleLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JsonObject jsonObj = JsonUtils.getJsonObj(response);
                    String resultcode = jsonObj.get("code").toString();
                    // Only code 1000 continues the chain; any other code just closes the dialog
                    // with no message.
                    if (resultcode.equals("1000")) {
                        ConfigInfoBean configInfoBean = new Gson().fromJson(response, ConfigInfoBean.class);
                        String appid = configInfoBean.getResult().getAppid();
                        String secret = configInfoBean.getResult().getSecret();
                        getAccess_token(code, appid, secret);
                    } else {
                        cancleLoading();
                    }
                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                    cancleLoading();
                    showToast("数据解析异常");
                }
            }
        });
    }


    /**
     * Trades the authorization code, together with the app id and secret, for an access token and
     * openid.
     */
    private void getAccess_token(String code, String appid, String secret) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", appid);
        params.put("secret", secret);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        ServerDataUtils.loadData(this, "https://api.weixin.qq.com/sns/oauth2/access_token", params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                T.showToast(getApplicationContext(), "联网失败,请检查网络");
                cancleLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    WxAccessBean wxAccessBean = new Gson().fromJson(response, WxAccessBean.class);
                    // An empty token is treated as failure. The errmsg is shown when present, and
                    // every failure branch closes the dialog and ends the chain here.
                    if (!TextUtils.isEmpty(wxAccessBean.access_token)) {
                        getWXUserInfo(wxAccessBean.access_token, wxAccessBean.openid);
                    } else {
                        if (!TextUtils.isEmpty(wxAccessBean.errmsg)) {
                            showToast(wxAccessBean.errmsg);
                            cancleLoading();
                        } else {
                            cancleLoading();
                        }
                    }
                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                    cancleLoading();
                    showToast("数据解析异常");
                }
            }
        });

    }

    /**
     * Requests the WeChat profile. The raw response text is forwarded as authData, while the
     * parsed bean is kept to pass on to BindWXActivity.
     */
    private void getWXUserInfo(String access_token, String openid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("openid", openid);
        ServerDataUtils.loadData(this, "https://api.weixin.qq.com/sns/userinfo", params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                T.showToast(getApplicationContext(), "联网失败,请检查网络");
                cancleLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.e("token==" + response);
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    WxInfoBean result = gson.fromJson(response, WxInfoBean.class);
                    postAuthData(response, result);
                } catch (Exception e) {
                    e.printStackTrace();
                    cancleLoading();
                }


            }
        });
    }

    private void postAuthData(String authData, final WxInfoBean wxInfoBean) {
        // Sends the raw userinfo JSON to the backend. The status in its reply decides between
        // logging in directly and opening the bind screen.
        String url = "https://backend.example/ec/app/account/wxAuthdata";
        HashMap<String, String> params = new HashMap<>();
        params.put("authData", authData);
        params.put("fromSource", "0");
        ServerDataUtils.postData(this, url, params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancleLoading();
                T.showToast(getApplicationContext(), "联网失败,请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                cancleLoading();
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    WxAuthBean result = gson.fromJson(response, WxAuthBean.class);
                    if (result.code == 1000) {
                        // Status "1": the WeChat account is already bound
                        if ("1".equals(result.result.status)) {
                            saveUserInfo(result.result.account);
                            setResult(Constants.LOGIN_SUCCESS);
                            EventBus.getDefault().post(new EventBusBean("ACTION_REFRESH_BOXDATA"));
                            finish();
                        } else {
                            // Any status other than "1" opens BindWXActivity with the profile; its
                            // RESULT_OK is handled in onActivityResult.
                            Intent intent = new Intent(LoginActivity.this, BindWXActivity.class);
                            intent.putExtra("wxInfo", wxInfoBean);
                            startActivityForResult(intent, REQUEST_CODE_BINDWX_FLAG);
                        }
                    } else {
                        showToast(result.msg);
                    }
                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                    showToast("数据解析异常");
                }
            }
        });
    }


    /**
     * Both success paths, SMS login and an already bound WeChat account, call this before
     * finishing.
     */
    private void saveUserInfo(LoginInfoBean loginInfoBean) {
        HashMap<String, String> userInfoMap = new HashMap<>();
        userInfoMap.put("inviteCode", loginInfoBean.inviteCode);
        userInfoMap.put("token", loginInfoBean.token);
        userInfoMap.put("accountId", loginInfoBean.accountId);
        // Sets the activity's login fields first, then persists the data twice: a string map under
        // account_info_map and the whole serialized bean under account_info_bean.
        is_login = true;
        token = loginInfoBean.token;
        accountId = loginInfoBean.accountId;
        inviteCode = loginInfoBean.inviteCode;
        PrefUtil.putHashMapData(getApplicationContext(), "account_info_map", userInfoMap);
        PrefUtil.putSerializable(getApplicationContext(), "account_info_bean", loginInfoBean);
    }

    /**
     * Builds the request signature. Parameters are sorted by name in a TreeMap, where a duplicate
     * name keeps its last value, joined as name=value&, followed by key= and the key, then
     * MD5-encoded to hex. With one timestamp of 12345 the hashed text is "timestamp=12345&key="
     * followed by the key; an empty list hashes only the key part.
     */
    public String genSign(List<NameValuePair> params, String key) {
        SortedMap<String, String> packageParams = new TreeMap<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {

            packageParams.put(params.get(i).getName(), params.get(i).getValue());
        }
        for (Map.Entry<String, String> entry : packageParams.entrySet()) {
            String k = entry.getKey();
            Object v = entry.getValue();
            sb.append(k).append('=').append(v).append('&');
        }
        sb.append("key=").append(key);
        String encodeStr = Md5Util.encodeToHex(sb.toString());
        return encodeStr;
    }

    /**
     * 请求键盘
     */
    private void requestKeyboard() {
        // The field is made focusable, including in touch mode, before requestFocus so the focus
        // request can take effect; showSoftInput then opens the keyboard for it.
        etCodeSms.setFocusable(true);
        etCodeSms.setFocusableInTouchMode(true);
        etCodeSms.requestFocus();
        //主动使输入法显示
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etCodeSms, 0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dialog and the countdown so neither outlives the activity, and unregistering
        // pairs with the register in onCreate.
        cancleLoading();
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event) {
        // Only the authorize event is handled; its param is cast to String and used as the WeChat
        // code.
        if ("ACTION_WEIXIN_AUTHORIZE".equals(event.getActionType())) {
            getConfigInfo((String) event.getParam());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the bind request is handled; any result other than RESULT_OK leaves this screen
        // open.
        switch (requestCode) {
            case REQUEST_CODE_BINDWX_FLAG:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Constants.LOGIN_SUCCESS);
                    EventBus.getDefault().post(new EventBusBean("ACTION_REFRESH_BOXDATA"));
                    finish();
                }
                break;
        }
    }
}
