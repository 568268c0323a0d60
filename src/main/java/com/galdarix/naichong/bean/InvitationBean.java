/*
 * Maps the invitation reply: code, msg and a list of image entries, each an imgUrl with a title.
 */
package com.galdarix.naichong.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的邀请
 *
 */

public class InvitationBean implements Serializable {

    /**
     * code : 200
     * msg :
     * images : [{"imgUrl":"","title":"小程序码"},{"imgUrl":"","title":"二维码"}]
     */

    public int code;
    public String msg;
    /**
     * Starts empty rather than null.
     */
    public ArrayList<ImageBean> images =new ArrayList<>();

    public static class ImageBean {
        /**
         * imgUrl :
         * title : 小程序码
         */

        public String imgUrl;
        public String title;

    }
}
