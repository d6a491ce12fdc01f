/*
 * Stand-in for ShareSDK (stubs/): QQ, whose client is com.tencent.mobileqq.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public static class ShareParams extends Platform.ShareParams {
    }

    public QQ(Context context) {
        super(context, NAME, "com.tencent.mobileqq");
    }
}
