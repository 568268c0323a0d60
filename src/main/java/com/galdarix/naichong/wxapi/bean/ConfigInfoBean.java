/*
 * Holds the WeChat app id and secret from the config reply, nested inside a ResultBean under
 * result to match the reply's JSON; they are read back only through getters.
 */
package com.galdarix.naichong.wxapi.bean;

/**
 * The WeChat app's id and secret (getConfigInfo).
 * {"code":1000,"msg":"","result":{"appid":"","secret":""}}
 */
public class ConfigInfoBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String appid;
        private String secret;

        public String getAppid() {
            return appid;
        }

        public String getSecret() {
            return secret;
        }
    }
}
