package com.galdarix.naichong.bean;

import java.io.Serializable;

/**
 * token 授权登陆
 */

public class LoginBean implements Serializable {

    /**
     * code : 200
     * msg : 登录成功
     * data : {"accountId":"2018122024769","token":"<token>","inviteCode":"1000574"}
     */

    public int code;
    /**
     * code 200 means login succeeded and data holds the account.
     */
    public String msg;
    public LoginInfoBean data;


}
