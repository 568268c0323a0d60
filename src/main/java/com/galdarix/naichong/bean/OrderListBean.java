package com.galdarix.naichong.bean;

import java.util.List;

/**
 * One page of the user's orders; the rows are under "orderList".
 * {"code":1000,"msg":"","currentPage":1,"totalPage":2,"orderList":[{"orderId":1,"orderNo":"NC…",
 * "animalImg":"","animalName":"","paymentFee":1002,"orderStatus":2,"saleStatus":0,
 * "confirmReceiptTime":"…"}]}
 */
public class OrderListBean {

    public int code;
    public String msg;
    /**
     * Paging: another page exists while currentPage is below totalPage.
     */
    public int currentPage;
    public int totalPage;
    public List<ListBean> orderList;

    public static class ListBean {
        public int orderId;
        public String orderNo;
        public String animalImg;
        public String animalName;
        /**
         * A double, so fractional fees parse too, even though the sample sends a whole number.
         */
        public double paymentFee;
        /**
         * 1 待发货, 2 待收货, 3 已完成, 4 售后.
         */
        public int orderStatus;
        /**
         * After-sale state: 0 待审核, 2 审核通过, 4 审核不通过, 8 退款中, 10 售后完成.
         */
        public int saleStatus;
        /**
         * Kept as the server's text and not parsed here.
         */
        public String confirmReceiptTime;
    }
}
