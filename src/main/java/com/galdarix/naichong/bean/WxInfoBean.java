package com.galdarix.naichong.bean;

import java.io.Serializable;

/**
 * 微信个人信息
 */

public class WxInfoBean implements Serializable {

    /**
     * unionid : <unionid>
     * openid : <openid>
     * headimgurl : <headimgurl>
     * nickname : <nickname>
     */

    public String unionid;
    public String openid;
    public String headimgurl;
    public String nickname;

}
