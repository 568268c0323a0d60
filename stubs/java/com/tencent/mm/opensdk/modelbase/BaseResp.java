// Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.modelbase.BaseResp: a response from the WeChat app.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;

public abstract class BaseResp {
    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public abstract int getType();

    /** Writes the extras that the WeChat app puts on the intent it sends back. */
    public void toBundle(Bundle bundle) {
        bundle.putInt(ConstantsAPI.KEY_COMMAND_TYPE, getType());
        bundle.putInt("wx_errcode", errCode);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("wx_errcode");
    }
}
