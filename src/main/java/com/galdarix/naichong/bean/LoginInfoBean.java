/*
 * Account identity returned by login. LoginBean.data and WxAuthBean's result account both use this
 * type, and it is Serializable so it can be passed in a Bundle.
 */
package com.galdarix.naichong.bean;

import java.io.Serializable;

public class LoginInfoBean implements Serializable {

    /**
     * accountId : 2018122024769
     * token : <token>
     * inviteCode : 1000574
     */

    public String accountId;
    public String token;
    public String inviteCode;
}
