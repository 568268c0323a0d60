package com.galdarix.naichong.bean;

import java.io.Serializable;

/**
 * 微信授权
 */

public class WxAuthBean implements Serializable {

    /**
     * result : {"account":{"accountId":"2018122020006","token":"<token>","inviteCode":"1000554"},"status":"0","type":2}

     * code : 500
     * msg : 注册失败
     */

    public ResultBean result;
    /**
     * The sample shows code 500 on a failed registration.
     */
    public int code;
    public String msg;

    public static class ResultBean {
        /**
         * account : {"accountId":"2018122020006","token":"<token>","inviteCode":"1000554"}
         * status : 0
         * type : 2
         */

        public LoginInfoBean account;//只有当 code =200 ,即注册成功时，该字段有值
        /**
         * status is text, so compare it with "0", not 0.
         */
        public String status;//只有当 接口未抛出异常时，该字段就有值
        /**
         * Read only when status is "0"; 1 means a phone is already bound, 2 means not yet bound.
         */
        public int type; //当 status为0时，该字段有值,为1时,表示已经绑定过，为2时表示未绑定过手机号码

    }
}
