/*
 * Holds the getExpress answer: the merchant's return contact as three flat fields, and the
 * couriers as a list of id and company pairs. Only getters exist, so the parser fills the fields
 * by their names.
 */
package com.galdarix.naichong.bean;

import java.util.List;

/**
 * The merchant's return address and the couriers to pick from (getExpress).
 * {"code":1000,"msg":"","realname":"","mobile":"","address":"","list":[{"id":1,"company":"顺丰"}]}
 */
public class ExpressListBean {

    private String realname;
    private String mobile;
    private String address;
    private List<ListBean> list;

    public String getRealname() {
        return realname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Null when the answer lacks "list".
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * A courier company.
     */
    public static class ListBean {
        private int id;
        private String company;

        public int getId() {
            return id;
        }

        public String getCompany() {
            return company;
        }
    }
}
