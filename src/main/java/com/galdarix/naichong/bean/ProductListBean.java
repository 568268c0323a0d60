/*
 * Maps one page of products under a label. It holds paging counters and label text at the top
 * level, a LabelInfoBean in data, and ProductListItemBean rows in list. In the sample, a total of
 * 175 over 35 pages gives 5 items per page.
 */
package com.galdarix.naichong.bean;

import java.util.ArrayList;

public class ProductListBean {

    /**
     * code : 200
     * msg : 获取成功！
     * currentPage : 1
     * totalPage : 35
     * total : 175
     * data : {"id":"ALBQ0004877","name":"品类","labelImg":"","labelDesc":"品类","url":""}
     * list : [{"id":"1","name":"蝶","coverImg":"","price":0,"isVaccinum":0,"isInsect":0,"labelId":"lb52","labelName":"axce"},{"id":"2","name":"斑蝶","coverImg":"","price":0,"isVaccinum":0,"isInsect":0,"labelId":"lb52","labelName":"axce"}]
     */

    public int code;
    public String msg;
    public int currentPage;
    public int totalPage;
    public int totalCounts;
    public String labelName;
    public String labelImg;
    public String labelDesc;

    public LabelInfoBean data;
    /**
     * Starts empty, so a page with no rows iterates as zero entries.
     */
    public ArrayList<ProductListItemBean> list=new ArrayList<>();

    /**
     * isVaccinum, isInsect and isCollection are int flags, like the 0/1 flags in
     * ProductDetailBean.ProductBean. price is a double.
     */
    public static class ProductListItemBean {
        /**
         * id : 1
         * name : 蝶
         * coverImg :
         * price : 0
         * isVaccinum : 0
         * isInsect : 0
         * labelId : lb52
         * labelName : axce
         */

        public double shareMoney;
        public String id;
        public String name;
        public String coverImg;
        public double price;
        public int isVaccinum;
        public int isInsect;
        public String labelId;
        public String labelName;
        public String distanceStr;
        public String shopMobile;
        public String weChat;
        public String url;
        public String code;
        public int collectionId;
        public int isCollection;
        public String videoDesc;
    }

    public static class LabelListItemBean {
        /**
         * labelId : lb20
         * name : 军鸡1
         */

        public String labelId;
        public String name;
    }

    /**
     * Holds id, name, content and url; of these, only id, name and url appear in the sample.
     */
    public static class LabelInfoBean {
        /**
         * id : ALBQ0004877
         * name : 品类
         * labelImg :
         * labelDesc : 品类
         * url :
         */

        public String id;
        public String name;
        public String content;
        public String url;//品类详情跳转地址
    }
}
