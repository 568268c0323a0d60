package com.galdarix.naichong.bean;

/**
 * 网页 分享
 */

public class WebTitleBarBean {

    /**
     * shareBean : {"shareText":"描述","shareImg":"","shareTitle":"标题","shareUrl":""}
     * titleText : 美丽说美货店
     * showTitleBarShare : true
     * titleBarType : 0
     * titleColor : black
     * titleBarBackgroundColor : blue
     * titleBarButtonTheme : 0
     */

    public ShareBean shareBean;
    public String titleText;
    /**
     * -1 means the page did not set the value; the ints keep the client default.
     */
    public int showTitleBarShare=-1;
    public int titleBarType=-1;
    /**
     * Colour names as text, e.g. black or blue.
     */
    public String titleColor;
    public String titleBarBackgroundColor;
    public int titleBarButtonTheme=-1;

    /**
     * Share content the web page supplies for the title bar button.
     */
    public static class ShareBean {
        /**
         * shareText : 描述
         * shareImg :
         * shareTitle : 标题
         * shareUrl :
         */

        public String shareText;
        public String shareImg;
        public String shareTitle;
        public String shareUrl;
    }
}
