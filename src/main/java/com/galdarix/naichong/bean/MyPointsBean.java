/*
 * Maps one page of the points ledger. Gson's @SerializedName makes the reply keys total and data
 * fill totalCounts and list, the same field names the other paged beans use.
 */
package com.galdarix.naichong.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MyPointsBean implements Serializable {

    /**
     * code : 200
     * msg :
     * totalPoints : 500
     * currentPage : 1
     * totalPage : 1
     * total : 2
     * data : [{"createTime":"18-10-29 13:44","point":-100,"accountInfo":"兑换代金卷","pointType":"2"},{"createTime":"18-09-28 12:53","point":600,"accountInfo":"app登录领取","pointType":"1"}]
     */

    public int code;
    public String msg;
    public int totalPoints;
    public int currentPage;
    public int totalPage;
    @SerializedName("total")
    public int totalCounts;
    @SerializedName("data")
    public ArrayList<MyPointsBeanItemBean> list =new ArrayList<>();

    /**
     * point is signed, with spending negative. In the sample, entries of 600 and -100 sum to the
     * totalPoints of 500.
     */
    public static class MyPointsBeanItemBean {
        /**
         * createTime : 18-10-29 13:44
         * point : -100
         * accountInfo : 兑换代金卷
         * pointType : 2
         */

        public String createTime;
        public int point;
        public String accountInfo;
        public String pointType; //1收入，2支出
    }
}
