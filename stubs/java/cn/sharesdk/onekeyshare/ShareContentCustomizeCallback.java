// Stand-in for OnekeyShare's cn.sharesdk.onekeyshare.ShareContentCustomizeCallback: edits the params per platform.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
