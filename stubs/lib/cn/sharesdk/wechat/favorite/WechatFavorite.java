/*
 * Stand-in for ShareSDK (stubs/): WechatFavorite, whose client is com.tencent.mm.
 */
package cn.sharesdk.wechat.favorite;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {

    public static final String NAME = "WechatFavorite";

    public static final int SHARE_IMAGE = 2;

    public static class ShareParams extends Platform.ShareParams {
    }

    public WechatFavorite(Context context) {
        super(context, NAME, "com.tencent.mm");
    }
}
