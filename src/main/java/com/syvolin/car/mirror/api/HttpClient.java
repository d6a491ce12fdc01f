/*
 * Builds the app's API requests as ordered parameter maps, passes them to the Retrofit service
 * from getService(), and returns RxJava Observables. Most account and device calls fill a
 * LinkedHashMap with seq, the current user's userid and call-specific fields. They then sign that
 * map with getHmac, using the key token&tokenSecret, and append the result as hmac. init must
 * supply the session token pair before those signed calls, and unInit clears it. Calls made before
 * login sign with other keys or not at all, and login and the SMS request add the app-version
 * entry from addInitHeaders.
 */
package com.syvolin.car.mirror.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.model.CarDetail;
import com.syvolin.car.mirror.model.CarMirrorDevice;
import com.syvolin.car.mirror.model.CarRecord;
import com.syvolin.car.mirror.model.DevicePassword;
import com.syvolin.car.mirror.model.DriveInfo;
import com.syvolin.car.mirror.model.MobileFlow;
import com.syvolin.car.mirror.model.Notification;
import com.syvolin.car.mirror.model.ResetPswBean;
import com.syvolin.car.mirror.model.ResponseExtra;
import com.syvolin.car.mirror.model.SplashModel;
import com.syvolin.car.mirror.model.StrokeItem;
import com.syvolin.car.mirror.model.TotalDriverInfo;
import com.syvolin.car.mirror.model.User;
import com.syvolin.car.mirror.model.UserImgUrl;
import com.syvolin.car.mirror.model.UserUploadSuccess;
import com.syvolin.car.mirror.utils.HmacSha1;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.utils.RegExpUtils;
import com.syvolin.car.mirror.utils.Sha256Util;
import com.syvolin.car.mirror.utils.UIUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HttpClient extends RetrofitUtil {
    private final static String TAG = "HttpClient||";
    private static final String BASE_URL_CN = "https://api.example";
    /**
     * Mutable base address that getFullUrl builds from, so it also decides where
     * generateGetSplashDownloadUrl points.
     */
    private static String BASE_URL = BASE_URL_CN;

    /**
     * Parameter name for the app-version entry that addInitHeaders puts into request maps.
     * initHeaders fills the value once as android;versionCode;versionName, for example
     * android;12;1.3.0.
     */
    private static final String YI_HEADER_KEY = "x-syvolin-appVersion";
    private static String yiHeaderValue;

    /**
     * Base address used only by getSplashDownloadInfo, which passes it through apiUrl from the
     * base class.
     */
    private static final String BASE_SPLASH_URL_CN = "http://api.example";

    private static HttpClient instance = null;

    /**
     * Session credentials joined as token&tokenSecret to form the HMAC key. Before init or after
     * unInit, string concatenation turns that key into the text null&null.
     */
    private String token;
    private String tokenSecret;

    private HttpClient() {
        initHeaders();
    }

    /**
     * Lazily creates the single instance. The constructor runs initHeaders, so the first call is
     * what reads the app version into yiHeaderValue.
     */
    public synchronized static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any signed call, because every map signed with token&tokenSecret reads these
     * two fields at the moment of the call.
     */
    public void init(String token, String tokenSecret) {
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    public void unInit() {
        this.token = null;
        this.tokenSecret = null;
    }


    /**
     * 小蚁账号使用手机号码或电子邮箱登录
     * seq
     * mobile  [mobile或email参数二选一]
     * email   [mobile或email参数二选一]
     * password
     */
    public Observable<User> loginYiUserByMoblieOrEmail(String account, String password) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The password is sent as the value from Sha256Util's getHmacSHA256. resetPsw and both
        // registration and reset flows hash new passwords the same way.
        String encPassword = Sha256Util.getInstance().getHmacSHA256(password);
        boolean isEmail = false;
        // Only an account matching the email pattern goes under the email key; any other text,
        // including a malformed email, is sent as mobile.
        if (RegExpUtils.checkEmail(account)) {
            isEmail = true;
        }
        params.put("seq", "1");
        if (isEmail) {
            params.put("email", account);
        } else {
            params.put("mobile", account);
        }
        params.put("password", encPassword);
        // The version entry is added after the password and no hmac is computed, so this request
        // is unsigned.
        addInitHeaders(params);

        return getService().loginYiUserByMoblieOrEmail(params).compose(applySchedulers());

    }

    public Observable<List<CarMirrorDevice>> getDeviceList() {
        // getUser() must return a logged-in user here, because userid is read from it
        // unconditionally; the same holds for every method below that reads the user.
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", user.getUserid() + "");
        // The signature covers seq and userid in insertion order and is computed before hmac is
        // put, so the hmac entry never signs itself.
        String hmac = getHmac(map, token + "&" + tokenSecret);
        map.put("hmac", hmac);
        return getService().getDeviceList(map).compose(applySchedulers());
    }

    public Observable<Object> editDeviceName(String imei, String name) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", user.getUserid() + "");
        // The user's own token is put before signing, so it is part of the signed text as well as
        // a plain parameter.
        map.put("token", user.getToken());
        map.put("imei", imei);
        map.put("name", name);
        String hmac = getHmac(map, token + "&" + tokenSecret);
        map.put("hmac", hmac);
        return getService().editDeviceName(map).compose(HttpClient.applySchedulers());
    }

    public Observable<Object> deleteDevice(String imei) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", user.getUserid() + "");
        map.put("token", user.getToken());
        map.put("imei", imei);
        String hmac = getHmac(map, token + "&" + tokenSecret);
        map.put("hmac", hmac);
        return getService().deleteDevice(map).compose(HttpClient.applySchedulers());
    }

    public Observable<ResetPswBean> resetPsw(String oldPsw, String newPsw) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Both the old and the new password are hashed with the same function used at login.
        String encOldPassword = Sha256Util.getInstance().getHmacSHA256(oldPsw);
        String encNewPassword = Sha256Util.getInstance().getHmacSHA256(newPsw);
        map.put("seq", "1");
        map.put("userid", user.getUserid() + "");
        map.put("password", encOldPassword);
        map.put("new_password", encNewPassword);
        String hmac = getHmac(map, token + "&" + tokenSecret);
        map.put("hmac", hmac);
        return getService().resetPsw(map).compose(HttpClient.applySchedulers());
    }


    public Observable<UserImgUrl> getImgUploadUrl() {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", user.getUserid() + "");
        String hmac = getHmac(map, token + "&" + tokenSecret);
        map.put("hmac", hmac);
        return getService().getImgUploadUrl(map).compose(HttpClient.applySchedulers());
    }

    public Observable<User> updateUserInfo(String name, String img, String mobile) {
        // Nulls become empty strings before signing, so the signed text reads name=&img= rather
        // than containing null.
        if (name == null) name = "";
        if (img == null) img = "";
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", user.getUserid() + "");
        map.put("name", name);
        map.put("img", img);
        String hmac = getHmac(map, token + "&" + tokenSecret);
        map.put("hmac", hmac);
        return getService().updateUserInfo(map).compose(HttpClient.applySchedulers());
    }

    /**
     * get user info
     * seq
     * userid
     * hmac
     */
    public Observable<User> getUserInfo() {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", user.getUserid() + "");
        String hmac = getHmac(map, token + "&" + tokenSecret);
        map.put("hmac", hmac);
        return getService().getUserInfo(map).compose(HttpClient.applySchedulers());
    }

    public Observable<UserUploadSuccess> uploadUserImg(String url, RequestBody file) {
        // Posts to the full URL the caller supplies, without a signature. The work runs on the io
        // scheduler and results arrive on the Android main thread.
        return getService().uploadUserImg(url, file).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static void showUrl(String url) {
        L.d(TAG + "--showUrl--" + url);
    }

    /**
     * Logs and returns url?k=v&k=v by dropping the final character. With map {seq=1, userid=42}
     * the result is url?seq=1&userid=42. With an empty map, the dropped character is the ? itself,
     * so the plain url comes back.
     */
    public static String showUrl(String url, Map<String, String> map) {
        StringBuffer buffer = new StringBuffer(url);
        buffer.append("?");
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String str = it.next();
            buffer.append(str);
            buffer.append("=");
            buffer.append(map.get(str));
            buffer.append("&");
        }
        url = buffer.toString().substring(0, buffer.length() - 1);
        L.d(TAG + "--showUrl--" + url);
        return url;

    }

    /**
     * Returns only the query part, for example seq=1&userid=42, and logs the full url with it. An
     * empty map makes substring(0, -1) throw StringIndexOutOfBoundsException, so callers must pass
     * at least one entry.
     */
    public static String getParams(String url, Map<String, String> map) {
        StringBuffer buffer = new StringBuffer();
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String str = it.next();
            buffer.append(str);
            buffer.append("=");
            buffer.append(map.get(str));
            buffer.append("&");
        }
        String params = buffer.toString().substring(0, buffer.length() - 1);
        buffer = new StringBuffer(url);
        buffer.append("?").append(params);
        showUrl(buffer.toString());
        return params;

    }

    /**
     * Any failure to read the package info is caught and only logged. In that case yiHeaderValue
     * keeps its previous value, which is null on the first run, and addInitHeaders then puts that
     * value.
     */
    private void initHeaders() {
        try {
            PackageManager manager = UIUtils.getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(UIUtils.getContext().getPackageName(), 0);
            yiHeaderValue = "android;" + info.versionCode + ";" + info.versionName;
            L.d(TAG + "Register Syvolin header:" + yiHeaderValue);
        } catch (Exception e) {
            L.d(TAG + "Get App version and code fail.");
            e.printStackTrace();
        }
    }

    /**
     * Adds the version pair as an ordinary entry of the parameter map. When called after hmac is
     * put, as in getSmsValidationCode, the entry is not covered by the signature.
     */
    private static void addInitHeaders(LinkedHashMap<String, String> params) {
        params.put(YI_HEADER_KEY, yiHeaderValue);
        L.d(TAG + "Register Syvolin header:" + yiHeaderValue);
    }


    /**
     * Prefixes a relative path such as /v2/users/check with the device API base address.
     */
    protected static String getAbsoluteUrl(String relativeUrl) {
        return "https://device-api.example" + relativeUrl;
    }

    /**
     * URL-encodes the string as UTF-8. If the charset is reported unsupported, it falls back to
     * returning the input unchanged.
     */
    private static String encode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * The HMAC key here is mobile&client_code rather than the session pair, so this call works
     * before login. For example, mobile 5551234 and code ab12 give the key 5551234&ab12.
     */
    public Observable<Object> getSmsValidationCode(String moblie, String client_code, String uniqueCode) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Nulls become empty strings so that neither the key nor the signed text contains null.
        // uniqueCode is not defaulted, so a null value appears as uniqueCode=null in the signed
        // text.
        if (moblie == null) {
            moblie = "";
        }
        if (client_code == null) {
            client_code = "";
        }
        map.put("seq", "1");
        map.put("mobile", moblie);
        map.put("client_code", client_code);
        map.put("uniqueCode", uniqueCode);
        String hmac = getHmac(map, moblie + "&" + client_code);
        map.put("hmac", hmac);
        addInitHeaders(map);
        return getService().getSmsValidationCode(map).compose(applySchedulers());

    }

    public Observable<Object> userRegisterByMobile(String moblie, String smsCode, String password, String language) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (moblie == null) {
            moblie = "";
        }
        if (smsCode == null) {
            smsCode = "";
        }
        if (password == null) {
            password = "";
        }
        if (language == null) {
            language = "";
        }
        // An empty password is still hashed. This request carries no hmac and no version entry.
        String encPassword = Sha256Util.getInstance().getHmacSHA256(password);
        map.put("sms_code", smsCode);
        map.put("language", language);
        map.put("password", encPassword);
        map.put("mobile", moblie);
        // The name is always registered as empty; updateUserInfo can set it later.
        map.put("name", "");
        map.put("seq", "1");
        return getService().userRegisterByMobile(map).compose(applySchedulers());
    }

    public Observable<ResponseBody> getValidationCode() {
        // Returns the raw response body without applySchedulers, so the subscriber chooses the
        // threads.
        return getService().getValidationCode();
    }


    public Observable<Object> requestResetPasswordByEmailOrMobile(boolean isMobile, String emailOrMobile, String code, String uniqueCode) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        if (isMobile) {
            map.put("mobile", emailOrMobile);
        } else {
            map.put("email", emailOrMobile);
        }
        map.put("client_code", code);
        map.put("uniqueCode", uniqueCode);
        // Only the mobile path is signed, with the key mobile&code; email requests go out without
        // hmac.
        if (isMobile) {
            String hmac = getHmac(map, emailOrMobile + "&" + code);
            map.put("hmac", hmac);
        }
        return getService().requestResetPasswordByEmailOrMobile(map).compose(applySchedulers());
    }


    public Observable<Object> resetUserPasswordByEmailOrMobile(boolean isMobile, String emailOrMobile, String password, String emailCode) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        if (isMobile) {
            map.put("mobile", emailOrMobile);
        } else {
            map.put("email", emailOrMobile);
        }
        // The reset code goes under the key code, not client_code as in the request step.
        String encPassword = Sha256Util.getInstance().getHmacSHA256(password);
        map.put("password", encPassword);
        map.put("code", emailCode);
        return getService().resetUserPasswordByEmailOrMobile(map).compose(applySchedulers());
    }

    /**
     * Takes userid as an argument instead of reading it from UserManager, so it can check a token
     * for a given id.
     */
    public Observable<Object> checkToken(int userid) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", userid + "");
        String hmac = getHmac(map, token + "&" + tokenSecret);
        map.put("hmac", hmac);
        getAbsoluteUrl("/v2/users/check");
        return getService().checkToken(map).compose(applySchedulers());
    }

    /**
     * 绑定设备
     */
    public Observable<CarMirrorDevice> bindDevice(String key) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", user.getUserid() + "");
        map.put("token", user.getToken());
        map.put("key", key);
        // The user token and the binding key are both placed before hmac, so the signature covers
        // them.
        String hmac = getHmac(map, token + "&" + tokenSecret);
        map.put("hmac", hmac);
        return getService().bindDevice(map).compose(applySchedulers());
    }


    /**
     * 拉取指定时间段的急加减速信息
     * seq：请求标识
     * userid：用户ID
     * hmac： 安全请求标识
     * imei:设备号
     * startDate:开始时间点
     * endDate:结束时间点
     *
     * @param startDate 开始时间点
     * @param endDate   结束时间点
     */
    public Observable<ResponseExtra<List<StrokeItem>>> fetchStroke(long startDate, long endDate) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", user.getUserid() + "");
        // The device is the user's current one, read from getCurDeviceImei.
        map.put("imei", user.getCurDeviceImei());
        map.put("startDate", startDate + "");
        map.put("endDate", endDate + "");
        String hmac = getHmac(map, token + "&" + tokenSecret);
        map.put("hmac", hmac);
        // Returned without applySchedulers, so the request runs on whichever thread subscribes
        // unless the caller sets schedulers.
        return getService().fetchStroke(map);
    }

    /**
     * 获取设备连接密码
     * seq：请求标识
     * imei：设备号
     * hmac：安全请求标识
     *
     * @param imei 设备号
     */
    public Observable<DevicePassword> getDevicePsw(String imei) {
        // Signs only seq and imei, with no userid in the map.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("imei", imei);
        String hmac = getHmac(map, token + "&" + tokenSecret);
        map.put("hmac", hmac);
        return getService().getDevicePsw(map).compose(applySchedulers());
    }


    /**
     * 下载开机动画地址
     *
     * @return SplashModel
     */
    public Observable<SplashModel> getSplashDownloadInfo() {
        // An unordered HashMap is enough here because this map is never signed.
        HashMap<String, String> params = new HashMap();
        params.put("local", "cn");
        String splashUrl = apiUrl(BASE_SPLASH_URL_CN + "/splash/screen");
        return getService().getSplashDownloadInfo(splashUrl, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds from BASE_URL rather than the splash base. With local=cn it yields BASE_URL +
     * /splash/screen?local=cn.
     */
    public static String generateGetSplashDownloadUrl() {
        HashMap<String, String> params = new HashMap();
        params.put("local", "cn");
        String splashUrl = getFullUrl("/splash/screen", params);
        L.d("getSplashDownloadUrl :  splashUrl-------------- " + splashUrl);
        return splashUrl;
    }

    /**
     * Values are appended without URL encoding. Null params give base+path with no ?, while an
     * empty map leaves a trailing ? because the trim runs only when size > 0.
     */
    public static String getFullUrl(String path, HashMap<String, String> params) {
        String url = BASE_URL + path;
        if (params != null) {
            url += "?";
            for (String key : params.keySet()) {
                url += (key + "=" + params.get(key) + "&");
            }
            if (params.size() > 0) {
                url = url.substring(0, url.length() - 1);
            }
        }
        return url;
    }

    /**
     * Joins entries in insertion order as k=v pairs separated by &, then takes the HMAC-SHA1 of
     * that text with the given key. For {seq=1, userid=42} the signed text is seq=1&userid=42.
     * Reordering the puts in a caller therefore changes the signature, and a null value is written
     * as null.
     */
    protected String getHmac(LinkedHashMap<String, String> map, String token) {
        String params = "";
        for (String key : map.keySet()) {
            params += ("&" + key + "=" + map.get(key));
        }
        if (params.length() > 0) {
            params = params.substring(1);
        }
        String result = HmacSha1.EnResult(params, token);
        return result;
    }


    public Observable<ArrayList<CarRecord>> fetchDayRecords(long startDate, long endDate) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", user.getUserid() + "");
        map.put("imei", user.getCurDeviceImei());
        // Dates are sent as the decimal text of the long values.
        map.put("startDate", "" + startDate);
        map.put("endDate", "" + endDate);

        String hmac = getHmac(map, token + "&" + tokenSecret);
        map.put("hmac", hmac);
        return getService().fetchDayRecords(map).compose(applySchedulers());
    }


    public Observable<DriveInfo> fetchDriveInfo(boolean forceCache, int driveId) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", user.getUserid() + "");
        map.put("imei", user.getCurDeviceImei());
        // A negative driveId sends an empty id; zero and above are sent as the number.
        if (driveId >= 0) {
            map.put("id", "" + driveId);
        } else {
            map.put("id", "");
        }

        String hmac = getHmac(map, token + "&" + tokenSecret);
        map.put("hmac", hmac);
        // forceCache goes to the service call separately and is not part of the signed map.
        return getService().fetchDriveInfo(forceCache, map).compose(applySchedulers());
    }


    public Observable<CarDetail> getCarConditionInfo() {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", user.getUserid() + "");
        map.put("imei", user.getCurDeviceImei());

        String hmac = getHmac(map, token + "&" + tokenSecret);
        map.put("hmac", hmac);
        return getService().getCarConditionInfo(map).compose(applySchedulers());
    }


    public Observable<TotalDriverInfo> getTotalDriverInfo(boolean fromCache) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", user.getUserid() + "");
        map.put("imei", user.getCurDeviceImei());

        String hmac = getHmac(map, token + "&" + tokenSecret);
        map.put("hmac", hmac);
        // fromCache goes to the service separately and, like forceCache above, is not signed.
        return getService().getTotalDriver(fromCache, map).compose(applySchedulers());
    }

    /**
     * 查询驾驶预警  type 为 0 时不限类型，否则按 type - 1 查询
     */
    public Observable<ArrayList<Notification>> loadNotifications(int type, String date) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", user.getUserid() + "");
        map.put("imei", user.getCurDeviceImei());
        map.put("time", date);

        // Worked case: type 3 sends 2, type 1 sends 0, and type 0 or any negative value sends an
        // empty type.
        if (type > 0) {
            map.put("type", String.valueOf(type - 1));
        } else {
            map.put("type", "");
        }


        String hmac = getHmac(map, token + "&" + tokenSecret);
        map.put("hmac", hmac);
        return getService().loadNotifications(map).compose(applySchedulers());
    }


    public Observable<Object> loadEventsByDate(String startDate, String endDate) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", user.getUserid() + "");
        map.put("imei", user.getCurDeviceImei());
        // The start and end values are sent under month keys exactly as the caller formats them.
        map.put("startMonth", startDate);
        map.put("endMonth", endDate);


        String hmac = getHmac(map, token + "&" + tokenSecret);
        map.put("hmac", hmac);
        return getService().loadEventsByDate(map).compose(applySchedulers());
    }

    /**
     * 删除特定的预警日志
     */
    public Observable<Object> deleteNotification(String eventid) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        // The map carries no imei, so the event is identified only by user and eventid.
        map.put("userid", user.getUserid() + "");
        map.put("eventid", eventid);
        String hmac = getHmac(map, token + "&" + tokenSecret);
        map.put("hmac", hmac);
        return getService().deleteNotification(map).compose(applySchedulers());
    }


    /**
     * 标记特定日志为已读
     */
    public Observable<Object> markNotification(String eventid) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", user.getUserid() + "");
        map.put("eventid", eventid);
        String hmac = getHmac(map, token + "&" + tokenSecret);
        map.put("hmac", hmac);
        return getService().markNotification(map).compose(applySchedulers());
    }

    public Observable<MobileFlow> getMobileFlow() {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", user.getUserid() + "");
        map.put("imei", user.getCurDeviceImei());
        String hmac = getHmac(map, token + "&" + tokenSecret);
        map.put("hmac", hmac);
        return getService().getMobileFlow(map).compose(applySchedulers());
    }
}
