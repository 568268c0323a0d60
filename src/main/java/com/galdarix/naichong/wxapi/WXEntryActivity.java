package com.galdarix.naichong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galdarix.naichong.app.MyApplication;
import com.galdarix.naichong.bean.EventBusBean;
import com.galdarix.naichong.utils.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat sends its answers here. A granted login passes its code on to LoginActivity over the
 * event bus; every answer closes this screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() on the latest answer rather than the one that started this screen.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // An intent with no answer in it would leave this empty screen open.
        if (!MyApplication.mWxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    /**
     * Requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Logged for every answer, including failed ones.
        LogUtil.e("weixin errCode==" + resp.errCode);
        // Cancel and deny post nothing; LoginActivity keeps waiting for the user.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Only a SendAuth answer with ERR_OK carries a login code worth passing on.
            EventBus.getDefault().post(new EventBusBean(EventBusBean.ACTION_WEIXIN_AUTHORIZE, ((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
