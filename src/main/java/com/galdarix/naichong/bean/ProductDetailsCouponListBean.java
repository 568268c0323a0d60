/*
 * Maps a product's claimable coupon list: code, msg and a ResultBean with the coupons and the
 * member type. Each ListBean keeps private fields behind getters and setters. It mixes server data
 * with two local flags, isLocalRecevice and isShow, that no sample key fills. None of the classes
 * is Serializable.
 */
package com.galdarix.naichong.bean;

import java.util.ArrayList;

/**
 * 宠物可领取优惠券列表
 */

public class ProductDetailsCouponListBean {
    /**
     * data : {"list":[{"couponId":2,"title":"满500立减50元优惠券4","startTime":"2017-04-08 00:00:00","endTime":"2017-04-09 23:59:59","minMoney":500,"money":50,"partnerId":0,"status":1},{"couponId":3,"title":"满100立减10块线上线下通用券","startTime":"2017-04-08 00:00:00","endTime":"2017-04-16 23:59:59","minMoney":100,"money":10,"partnerId":0,"status":1}]}
     * code : 200
     * msg : 获取成功!
     */

    public ResultBean data;
    public int code;
    public String msg;

    /**
     * list is not initialised, so it is null when nothing sets it, unlike the empty lists of most
     * beans here.
     */
    public static class ResultBean {
        /**
         * list : [{"couponId":2,"title":"满500立减50元优惠券4","startTime":"2017-04-08 00:00:00","endTime":"2017-04-09 23:59:59","minMoney":500,"money":50,"partnerId":0,"status":1},{"couponId":3,"title":"满100立减10块线上线下通用券","startTime":"2017-04-08 00:00:00","endTime":"2017-04-16 23:59:59","minMoney":100,"money":10,"partnerId":0,"status":1}]
         * memberType
         */

        public ArrayList<ListBean> list;
        public int memberType;//会员类型(0.普通用户;1.专柜 2.店中店;3.旗舰店)',

    }

    /**
     * The sample key partnerId has no field here, so its value is not kept. minMoney and money are
     * ints and hold whole amounts only. In the first sample entry they are 500 and 50, matching a
     * title that takes 50 off a 500 spend.
     */
    public static class ListBean {
        /**
         * couponId : 2
         * title : 满500立减50元优惠券4
         * startTime : 2017-04-08 00:00:00
         * endTime : 2017-04-09 23:59:59
         * minMoney : 500
         * money : 50
         * partnerId : 0
         * status : 1
         *///优惠券

        private int couponRuleId;//优惠券id
        /**
         * couponId and couponRuleId are separate ints, and only couponId appears in the sample.
         */
        private int couponId;
        private String title;
        private String startTime;
        private String endTime;
        private int minMoney;
        private int money;
        private int status;
        /**
         * Not in the sample, so it stays 0 unless set.
         */
        private int orderId;

        /**
         * Starts false and changes only through setLocalRecevice.
         */
        private boolean isLocalRecevice;//本地的是否已经领取，
        /**
         * Starts false and changes only through setShow.
         */
        private boolean isShow;//是否显示出来
        private int getDay;/// 0-0为无限制 否则为最多领取多少天
        /**
         * isRecevice : 0
         * useDetail :
         * belongSingleSpu : 0
         * spuId : 0
         * ruleContent :
         * categoryLable : 0
         */
        private int isRecevice;//是否可以领取，0为不可以领取 1为可以领取
        /**
         * This field and the ones after it are absent from the sample, so their ints default to 0
         * and their strings to null.
         */
        private int isCanUse;//是否可以使用
        private String useDetail;//使用须知
        private int belongSingleSpu;//是否 0:公用，1:单个spu使用
        private int spuId;
        private String ruleContent;
        private String categoryLable;

        public int getCouponRuleId() {
            return couponRuleId;
        }

        public void setCouponRuleId(int couponRuleId) {
            this.couponRuleId = couponRuleId;
        }

        public int getIsCanUse() {
            return isCanUse;
        }

        public void setIsCanUse(int isCanUse) {
            this.isCanUse = isCanUse;
        }

        public int getIsRecevice() {
            return isRecevice;
        }

        public void setIsRecevice(int isRecevice) {
            this.isRecevice = isRecevice;
        }

        public String getUseDetail() {
            return useDetail;
        }

        public void setUseDetail(String useDetail) {
            this.useDetail = useDetail;
        }

        public int getBelongSingleSpu() {
            return belongSingleSpu;
        }

        public void setBelongSingleSpu(int belongSingleSpu) {
            this.belongSingleSpu = belongSingleSpu;
        }

        public int getSpuId() {
            return spuId;
        }

        public void setSpuId(int spuId) {
            this.spuId = spuId;
        }

        public String getRuleContent() {
            return ruleContent;
        }

        public void setRuleContent(String ruleContent) {
            this.ruleContent = ruleContent;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public String getCategoryLable() {
            return categoryLable;
        }

        public void setCategoryLable(String categoryLable) {
            this.categoryLable = categoryLable;
        }

        public int getMinMoney() {
            return minMoney;
        }

        public void setMinMoney(int minMoney) {
            this.minMoney = minMoney;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getCouponId() {
            return couponId;
        }

        public void setCouponId(int couponId) {
            this.couponId = couponId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        /**
         * The boolean accessors drop the is prefix in setter names: setLocalRecevice writes
         * isLocalRecevice, and setShow writes isShow.
         */
        public boolean isLocalRecevice() {
            return isLocalRecevice;
        }

        public void setLocalRecevice(boolean localRecevice) {
            isLocalRecevice = localRecevice;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean show) {
            isShow = show;
        }

        /**
         * getGetDay and setGetDay keep the field name getDay and add a get or set prefix to it.
         */
        public int getGetDay() {
            return getDay;
        }

        public void setGetDay(int getDay) {
            this.getDay = getDay;
        }
    }
}
