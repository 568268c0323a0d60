/*
 * Holds a reply envelope of code, msg and one BoxTermInfoBean with a term count and prices. Every
 * type here is Serializable, so an instance and its nested data can be put in an Intent or Bundle.
 */
package com.galdarix.naichong.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 盲盒超期时间信息
 */

public class AccBoxTermInfoBean  implements Serializable {

    /**
     * code : 200
     * msg : 获取成功
     * data : {"list":["Ararm"],"currentTerm":5,"termDiscountPrice":599,"termTotalPrice":599,"lowerPrice":9,"lineTermTotalPrice":599}
     */
    public int code;
    public String msg;
    public BoxTermInfoBean data;



    /**
     * list starts as an empty list rather than null. Prices are doubles even though the sample
     * holds whole numbers, so fractional values are kept.
     */
    public static class BoxTermInfoBean implements Serializable{
        /**
         * list : ["Ararm"]
         * currentTerm : 5
         * termDiscountPrice : 599
         * termTotalPrice : 599
         * lowerPrice : 9
         * lineTermTotalPrice : 599
         */

        public ArrayList<String> list=new ArrayList<>();
        public int currentTerm;
        public double termDiscountPrice;
        public double termTotalPrice;
        public double lowerPrice;
        public double lineTermTotalPrice;

    }

    /**
     * Stands apart from BoxTermInfoBean and pairs one term number with its price and discount
     * price.
     */
    public static class PeriodBean implements Serializable{
        /**
         *
         * term :1
         * price :100
         * discountPrice :80
         */

        public int term;
        public double price;
        public double discountPrice;

    }

}
