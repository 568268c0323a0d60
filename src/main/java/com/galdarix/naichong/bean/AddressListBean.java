/*
 * Holds the parsed list of the user's delivery addresses. There are no setters, so a reflective
 * JSON reader fills the fields by their names. Each place name is kept next to its code
 * (province/provinceCode, city/cityCode, area/areaCode).
 */
package com.galdarix.naichong.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's delivery addresses (listAddress).
 * {"code":1000,"msg":"","list":[{"id":12,"receiver":"","mobile":"","province":"","provinceCode":"",
 * "city":"","cityCode":"","area":"","areaCode":"","address":"","isDefault":0}]}
 */
public class AddressListBean {

    /**
     * Stays null when the answer has no "list" key, so check it before iterating.
     */
    private List<AddressBean> list;

    public List<AddressBean> getList() {
        return list;
    }

    /**
     * Passed between screens as an Intent extra, so it is Serializable.
     */
    public static class AddressBean implements Serializable {
        /**
         * Private with no setters, so after parsing the values can only be read.
         */
        private int id;
        private String receiver;
        private String mobile;
        private String province;
        private String provinceCode;
        private String city;
        private String cityCode;
        private String area;
        private String areaCode;
        private String address;
        /**
         * 1 = the default address.
         */
        private int isDefault;

        public int getId() {
            return id;
        }

        public String getReceiver() {
            return receiver;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvince() {
            return province;
        }

        public String getProvinceCode() {
            return provinceCode;
        }

        public String getCity() {
            return city;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getArea() {
            return area;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public String getAddress() {
            return address;
        }

        /**
         * An int, not a boolean: test for 1. Any other value means not default, including 0 when
         * the key is missing.
         */
        public int getIsDefault() {
            return isDefault;
        }
    }
}
