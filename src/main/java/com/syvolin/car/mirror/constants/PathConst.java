/*
 * Holds fixed web addresses and one relative storage path as String compile-time constants, which
 * Java inlines into their callers.
 */
package com.syvolin.car.mirror.constants;

public class PathConst {
    /**
     * Has no trailing slash, so any path appended to it must start with "/".
     */
    public static final String BASE_URL = "https://mirrorapi.maker.example";
    public static final String BASE_SHOP_URL_CN = "http://www.maker.example/shopping/index.html";
    public static final String BBS_URL = "http://bbs.maker.example/forum.php?mod=forumdisplay&fid=68";    //论坛
   
    public static final String PRIVATE_WAY_URL = "http://www.maker.example/yi_driving_recorder/PrivacyAgreement/";
    public static final String ACCEPT_LICENCE_URL = "http://www.maker.example/yi_driving_recorder/LicenseAgreement/";
    public static final String USEAGE_URL = "http://www.maker.example/download/um/mirror/C20M_UM.pdf";
    public static final String USER_ICON_CAMERA_PATH = "/.ants/car/user_icon_camera/";
}
