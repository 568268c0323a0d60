// Stand-in for OnekeyShare's cn.sharesdk.onekeyshare.OnekeyShare: shares straight to the set platform.
// No share service is here: show() records the share (lastPlatform / lastShared, for tests) and reports it done.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
    private static final int ACTION_SHARE = 9;

    /** The platform name and params of the last share that went out. */
    public static String lastPlatform;
    public static Platform.ShareParams lastShared;

    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void setTitle(String title) {
        params.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        params.titleUrl = titleUrl;
    }

    public void setUrl(String url) {
        params.url = url;
    }

    public void setText(String text) {
        params.text = text;
    }

    public void setImageUrl(String imageUrl) {
        params.imageUrl = imageUrl;
    }

    public void setImageData(Bitmap imageData) {
        params.imageData = imageData;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void show(Context context) {
        final Platform target = Wechat.NAME.equals(platform) ? new Wechat()
                : WechatMoments.NAME.equals(platform) ? new WechatMoments() : null;
        final PlatformActionListener listener = callback;
        Handler main = new Handler(Looper.getMainLooper());
        // With no platform set the stub posts onError, where OnekeyShare opens its platform-choice
        // panel; any name other than Wechat or WechatMoments also ends here, and nothing is
        // recorded.
        if (target == null) {
            if (listener != null) {
                main.post(() -> listener.onError(null, ACTION_SHARE,
                        new IllegalArgumentException("unknown platform: " + platform)));
            }
            return;
        }
        if (customizeCallback != null) {
            customizeCallback.onShare(target, params);
        }
        lastPlatform = platform;
        lastShared = params;
        if (listener != null) {
            main.post(() -> listener.onComplete(target, ACTION_SHARE, new HashMap<>()));
        }
    }
}
