// Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.constants.ConstantsAPI: command types and the bundle key.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    /** Extra that carries the command type of a response written by BaseResp.toBundle. */
    public static final String KEY_COMMAND_TYPE = "wx_command_type";

    private ConstantsAPI() {
    }
}
