/*
 * Maps an after-sale detail reply: code and msg plus one OrderBean with the sale record and the
 * ordered item. Neither class is Serializable, so unlike most beans here it cannot travel in a
 * Bundle as a Serializable.
 */
package com.galdarix.naichong.bean;

public class AfterSaleDetailBean {

    /**
     * order : {"orderId":2018121422029,"customerServiceId":5,"saleTime":"2018-12-12 12:12","saleStatus":1072,"des":"","type":12,"reason":"","orderNo":"NC2018121422029611678","animalId":"2018121409859335450","animalImg":"","animalName":"七彩尖吻锹","orderCount":1,"orderTotalPrice":100,"price":100}
     * msg : 获取成功
     * code : 200
     */

    public OrderBean order;
    public String msg;
    public int code;

    /**
     * orderId is a long because 13-digit values like the sample's exceed the int maximum of
     * 2,147,483,647. orderNo and animalId stay strings.
     */
    public static class OrderBean {
        /**
         * orderId : 2018121422029
         * customerServiceId : 5
         * saleTime : 2018-12-12 12:12
         * saleStatus : 1072
         * des :
         * type : 12
         * reason :
         * orderNo : NC2018121422029611678
         * animalId : 2018121409859335450
         * animalImg :
         * animalName : 七彩尖吻锹
         * orderCount : 1
         * orderTotalPrice : 100.0
         * price : 100.0
         */

        public long orderId;
        public int customerServiceId;
        public String saleTime;
        public int saleStatus;
        public String des;
        public int type;
        public String reason;
        public String orderNo;
        public String animalId;
        public String animalImg;
        public String animalName;
        public int orderCount;
        public double orderTotalPrice;
        public double price;
    }
}
