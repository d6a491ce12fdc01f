/*
 * Stand-in for ShareSDK (stubs/): the platforms by name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static Context context;

    public static void initSDK(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /**
     * Both timeouts are ignored in this stub; ShareSDK uses them for its network requests.
     */
    public static void setConnTimeout(int timeout) {
    }

    public static void setReadTimeout(int timeout) {
    }

    public static Platform getPlatform(String name) {
        switch (name) {
            case Wechat.NAME:
                return new Wechat(context);
            case WechatMoments.NAME:
                return new WechatMoments(context);
            case WechatFavorite.NAME:
                return new WechatFavorite(context);
            case QQ.NAME:
                return new QQ(context);
            case SinaWeibo.NAME:
                return new SinaWeibo(context);
            default:
                return null;
        }
    }
}
