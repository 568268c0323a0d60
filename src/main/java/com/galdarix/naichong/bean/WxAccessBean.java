package com.galdarix.naichong.bean;

/**
 * WeChat token response; errcode is set only when the request fails.
 */
public class WxAccessBean {


    /**
     * access_token : <access_token>
     * expires_in : 7200
     * refresh_token : <refresh_token>
     * openid : <openid>
     * scope : snsapi_userinfo
     * unionid : <unionid>
     */

    public String access_token;
    public String errcode;
    public String errmsg;
    public String openid;
}
