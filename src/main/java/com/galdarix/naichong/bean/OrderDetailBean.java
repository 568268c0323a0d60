/*
 * Maps an order detail reply: code and msg plus one OrderBean holding the item, amounts, times and
 * status codes, with a nested OrderExpressBean for shipping. The outer class is not Serializable
 * but both nested ones are. An order can therefore be passed in a Bundle on its own, together with
 * its express record.
 */
package com.galdarix.naichong.bean;

import java.io.Serializable;

/**
 * 订单详情
 */

public class OrderDetailBean {


    /**
     * order : {"orderId":1546247677,"orderNo":"NC20181231303611501544","shopMobile":"","payTime":"18-12-31 19:34","animalName":"紫乌袖凤蝶","animalImg":"","totalCount":2,"deliveryTime":"","paymentFee":1002,"totalPrice":1000,"animalId":"2018092582309875044","orderStatus":100,"remark":"","payType":1,"createTime":"18-12-31 19:34","expressNo":"","orderExpress":{"expressId":1,"expressCompanyId":734239742,"orderNo":"测试","deliverGoodsTime":"2017-04-13 20:08:58","realname":"","mobile":"","province":"北京市北京市东城区","city":"北京市北京市东城区","area":"北京市北京市东城区","zipcode":"","goodsType":0,"expressStatus":1}}
     * msg : 获取成功
     * code : 200
     */

    public OrderBean order;
    public String msg;
    public int code;

    /**
     * orderId is an int, and the sample value 1546247677 is under the int limit of 2,147,483,647.
     * Time fields are display strings kept as text.
     */
    public static class OrderBean implements Serializable {
        /**
         * orderId : 1546247677
         * orderNo : NC20181231303611501544
         * shopMobile :
         * payTime : 18-12-31 19:34
         * animalName : 紫乌袖凤蝶
         * animalImg :
         * totalCount : 2
         * deliveryTime :
         * paymentFee : 1002
         * totalPrice : 1000
         * animalId : 2018092582309875044
         * orderStatus : 100
         * remark :
         * payType : 1
         * createTime : 18-12-31 19:34
         * expressNo :
         * orderExpress : {"expressId":1,"expressCompanyId":734239742,"orderNo":"测试","deliverGoodsTime":"2017-04-13 20:08:58","realname":"","mobile":"","province":"北京市北京市东城区","city":"北京市北京市东城区","area":"北京市北京市东城区","zipcode":"","goodsType":0,"expressStatus":1}
         */

        public int orderId;
        public String orderNo;
        public String shopMobile;
        public String payTime;
        public String animalName;
        public String animalImg;
        public int totalCount;
        public String deliveryTime;
        /**
         * paymentFee and totalPrice are separate amounts; the sample has 1002 and 1000, so one
         * cannot stand in for the other.
         */
        public double paymentFee;
        public double totalPrice;
        public String animalId;
        public int orderStatus;
        public String remark;
        public int payType;
        public String createTime;
        public String expressNo;
        /**
         * Not in the sample reply. Like any int field the reply leaves out, it stays 0, which
         * cannot be told apart from a 0 that was actually sent.
         */
        public int favourWay;
        /**
         * Stays null unless the reply sets it.
         */
        public OrderExpressBean orderExpress;

        public static class OrderExpressBean implements Serializable{
            /**
             * expressId : 1
             * expressCompanyId : 734239742
             * orderNo : 测试
             * deliverGoodsTime : 2017-04-13 20:08:58
             * realname :
             * mobile :
             * province : 北京市北京市东城区
             * city : 北京市北京市东城区
             * area : 北京市北京市东城区
             * zipcode :
             * goodsType : 0
             * expressStatus : 1
             */

            public int expressId;
            public int expressCompanyId;
            /**
             * Carries its own orderNo. The sample's value differs from the outer order's, so the
             * two are not interchangeable.
             */
            public String orderNo;
            public String deliverGoodsTime;
            public String realname;
            public String mobile;
            public String province;
            public String city;
            public String area;
            /**
             * address is absent from the sample, which repeats one combined region string in
             * province, city and area.
             */
            public String address;
            public String zipcode;
            public int goodsType;
            public int expressStatus;

        }
    }
}
