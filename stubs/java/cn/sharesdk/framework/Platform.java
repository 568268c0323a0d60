// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: a share target, named by getName().
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public abstract class Platform {
    public static final int SHARE_WXMINIPROGRAM = 11;

    public abstract String getName();

    /** What goes out in one share; the fields are public so a test can read the shared record. */
    public static class ShareParams {
        public String title;
        public String titleUrl;
        public String url;
        public String text;
        public String imageUrl;
        public Bitmap imageData;
        public int shareType;
        public String wxUserName;
        public String wxPath;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setWxUserName(String wxUserName) {
            this.wxUserName = wxUserName;
        }

        public void setWxPath(String wxPath) {
            this.wxPath = wxPath;
        }
    }
}
