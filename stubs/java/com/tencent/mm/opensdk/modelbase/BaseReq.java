// Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.modelbase.BaseReq: a request sent to the WeChat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
