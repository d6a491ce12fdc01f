/*
 * Static helpers around the preference store: a debug switch plus keyed reads and writes of splash
 * download state. getSplashDownloadInfo rebuilds a SplashDownloadInfo from the stored string,
 * while the two setters save the download URL and the local picture path under their own keys.
 */
package com.syvolin.car.mirror.config;

import com.syvolin.car.mirror.model.SplashDownloadInfo;
import com.syvolin.car.mirror.utils.PreferenceUtil;

public class YiConfig {
    public static boolean DEBUG = true;

    private static final String SPLASH_DOWNLOAD_INFO = "splash_download_info";
    private static final String SPLASH_DOWNLOAD_URL = "splash_download_url";
    private static final String SPLASH_PIC_PATH = "splash_pic_path";

    /**
     * The stored splash answer; an empty one when none is stored or it can't be read.
     */
    public static SplashDownloadInfo getSplashDownloadInfo() {
        try {
            // Any exception from the read or the parse falls through to the fallback below.
            return new SplashDownloadInfo(PreferenceUtil.getInstance().getString(SPLASH_DOWNLOAD_INFO));
        } catch (Exception e) {
            try {
                return new SplashDownloadInfo(null);
            } catch (Exception never) {
                throw new IllegalStateException(never);
            }
        }
    }

    public static void setSplashDownloadUrl(String url) {
        PreferenceUtil.getInstance().putString(SPLASH_DOWNLOAD_URL, url);
    }

    public static void setSplashPicPath(String path) {
        PreferenceUtil.getInstance().putString(SPLASH_PIC_PATH, path);
    }
}
