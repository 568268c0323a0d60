/*
 * Maps an earnings reply: running totals, available balances and one page of BalanceItemBean
 * entries together with the paging counters.
 */
package com.galdarix.naichong.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BalanceBean implements Serializable {
    public int code;
    public String msg;
    public double totalProceeds;//累计收益
    public double totalCashout;//累计提现
    public double balance;//可用收益
    public double actualBalance;//实际可用收益
    public int currentPage;//当前页码
    public int totalPage;//总页码
    public int totalCounts;//总条数
    /**
     * Starts as an empty list, so a bean built without it still iterates as empty.
     */
    public ArrayList<BalanceItemBean> list=new ArrayList<>();


    public static class BalanceItemBean{
        public int proceedsType;
        public String title;
        public double money;
        public int status;
        public double actualAmount;//实际到帐
        public String createTime;

    }
}
