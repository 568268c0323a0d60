/*
 * Maps one page of invited friends with paging counters. Each MyInvitationItemBean holds the
 * friend's display fields and a totalProceeds amount.
 */
package com.galdarix.naichong.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 好友邀请
 *
 */

public class MyInvitationBean implements Serializable {

    /**
     * code : 200
     * msg :
     * currentPage : 1
     * totalPage : 1
     * totalCounts : 2
     * list : [{"inviteTime":"18-11-08","mobile":"","totalProceeds":1.95,"fromSource":"好友推廣","headImg":"","nickname":""}]
     */

    public int code;
    public String msg;
    public int currentPage;
    public int totalPage;
    public int totalCounts;
    /**
     * Starts empty, so a page with no items iterates as zero entries.
     */
    public ArrayList<MyInvitationItemBean> list =new ArrayList<>();

    /**
     * inviteTime arrives as a short display string and is kept as text, not parsed into a date.
     */
    public static class MyInvitationItemBean {
        /**
         * inviteTime : 18-11-08
         * mobile :
         * totalProceeds : 1.95
         * fromSource : 好友推廣
         * headImg :
         * nickname :
         */

        public String inviteTime;
        public String mobile;
        public double totalProceeds;
        public String fromSource;
        public String headImg;
        public String nickname;
    }
}
