/*
 * Maps the profile reply: code, msg and one Account with balance, profile text, shop fields and
 * three int type codes. Neither class is Serializable.
 */
package com.galdarix.naichong.bean;

public class MyInfoBean {
    /**
     * account : {"accountBalance":"0","nickName":"","headImg":"","realname":"","account":"","points":"0","inviteCount":"1003","shopTitle":"","shopAddress":"","inviteCode":"1000570","shopBannerUrl":"","showType":0,"identityType":1,"merchantType":0}
     * code : 200
     * msg : 获取成功
     */

    public Account account;
    public int code;
    public String msg;


    /**
     * accountBalance is a double, and points and inviteCount are ints, even though the sample
     * quotes all three as strings.
     */
    public static class Account {
        /**
         * accountBalance : 0
         * nickName :
         * headImg :
         * realname :
         * account :
         * points : 0
         * inviteCount : 1003
         * shopTitle :
         * shopAddress :
         * inviteCode : 1000570
         * shopBannerUrl :
         * showType : 0
         * identityType : 1
         * merchantType : 0
         */

        public double accountBalance;
        public String nickName;
        public String headImg;
        public String realname;
        public String account;
        public int points;
        public int inviteCount;
        public String shopTitle;
        public String shopAddress;
        public String inviteCode;
        public String shopBannerUrl;
        public int showType;
        public int identityType;
        public int merchantType;
    }
}
