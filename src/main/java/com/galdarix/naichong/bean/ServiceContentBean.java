/*
 * Holds the message thread of one after-sale case. code and msg are public fields, and each
 * message carries its text, picture links, the author's head picture and name, and a time string.
 */
package com.galdarix.naichong.bean;

import java.util.List;

/**
 * Messages of an after-sale case (getServiceContentByCustomerServiceId).
 * {"code":1000,"msg":"","list":[{"content":"a;b","images":[""],"userHead":"","userName":"",
 * "createTime":""}]}
 */
public class ServiceContentBean {

    public int code;
    public String msg;
    public List<ListBean> list;

    public static class ListBean {
        /**
         * Lines separated by ";".
         */
        private String content;
        private List<String> images;
        private String userHead;
        private String userName;
        private String createTime;

        /**
         * Returned unsplit: "a;b" stays one string, and splitting it on ";" gives the lines a and
         * b.
         */
        public String getContent() {
            return content;
        }

        public List<String> getImages() {
            return images;
        }

        public String getUserHead() {
            return userHead;
        }

        public String getUserName() {
            return userName;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
