/*
 * The current user's profile and session, kept in memory and written through to PreferenceUtil so
 * they survive restarts. Each profile setter stores both the field and its preference key. Each
 * profile getter returns the field, reloading it from preferences when it is 0 or empty. logout
 * removes all nine keys and resets those fields. setCurDeviceImei is the only setter that also
 * posts an OnDeviceChangeEvent on the bus. The avatar and the has-device flag live only in memory.
 */
package com.syvolin.car.mirror.model;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.syvolin.car.mirror.event.OnDeviceChangeEvent;
import com.syvolin.car.mirror.utils.BusUtil;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.utils.PreferenceUtil;

/**
 * 用户资料
 */
public class User {

    /**
     * userid (int): 用户ID,
     * account (string) : 手机号,
     * name (string) : 用户姓名,
     * email (string) : 邮箱,
     * mobile (string) : 手机号码,
     * img (string) : 用户头像,
     * token (string) : 访问令牌,
     * token_secret (string) : 访问令牌密钥
     */
    private int userid;
    private String account;
    private String name;
    private String email;
    private String mobile;
    private String img;
    private String token;
    private String token_secret;
    /**
     * The avatar is never written to preferences, so after a restart it is null until it is set
     * again.
     */
    private Bitmap avatar;

    private String curDeviceImei;
    /**
     * Backs both isFlag and isHasDevice. It is not persisted, so it reads false after a restart
     * until it is set again.
     */
    private boolean flag;

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    /**
     * A field value of 0 triggers a preference read, so after a restart the id comes back from
     * USER_ID. While the stored value is also 0, every call reads preferences again.
     */
    public int getUserid() {
        if (userid == 0) {
            userid = PreferenceUtil.getInstance().getInt("USER_ID");
        }
        return userid;
    }

    /**
     * Written through immediately. Storing 0 makes isLogin return false.
     */
    public void setUserid(int userid) {
        this.userid = userid;
        PreferenceUtil.getInstance().putInt("USER_ID", userid);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so an empty account is reloaded from
     * USER_ACCOUNT on every call. The other string getters follow the same pattern.
     */
    public String getAccount() {
        if (TextUtils.isEmpty(account)) {
            account = PreferenceUtil.getInstance().getString("USER_ACCOUNT");
        }
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
        PreferenceUtil.getInstance().putString("USER_ACCOUNT", account);
    }

    public String getName() {
        if (TextUtils.isEmpty(name)) {
            name = PreferenceUtil.getInstance().getString("USER_NAME");
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
        PreferenceUtil.getInstance().putString("USER_NAME", name);
    }

    public String getMobile() {
        if (TextUtils.isEmpty(mobile)) {
            mobile = PreferenceUtil.getInstance().getString("USER_MOBILE");
        }
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
        PreferenceUtil.getInstance().putString("USER_MOBILE", mobile);
    }

    public String getEmail() {
        if (TextUtils.isEmpty(email)) {
            email = PreferenceUtil.getInstance().getString("USER_EMAIL");
        }
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        PreferenceUtil.getInstance().putString("USER_EMAIL", email);
    }

    public String getImg() {
        if (TextUtils.isEmpty(img)) {
            img = PreferenceUtil.getInstance().getString("USER_ICON");
        }
        return img;
    }

    public void setImg(String img) {
        this.img = img;
        PreferenceUtil.getInstance().putString("USER_ICON", img);
    }

    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = PreferenceUtil.getInstance().getString("TOKEN");
        }
        return token;
    }

    /**
     * Storing null or "" does not stop reloads, because the getter's empty check fires again and
     * reads TOKEN on each call.
     */
    public void setToken(String token) {
        this.token = token;
        PreferenceUtil.getInstance().putString("TOKEN", token);
    }

    public String getToken_secret() {
        if (TextUtils.isEmpty(token_secret)) {
            token_secret = PreferenceUtil.getInstance().getString("TOKEN_SECRET");
        }
        return token_secret;
    }

    public void setToken_secret(String token_secret) {
        this.token_secret = token_secret;
        PreferenceUtil.getInstance().putString("TOKEN_SECRET", token_secret);
    }

    public String getCurDeviceImei() {
        if (TextUtils.isEmpty(curDeviceImei)) {
            curDeviceImei = PreferenceUtil.getInstance().getString("CUR_DEVICE_IMEI");
        }
        return curDeviceImei;
    }

    /**
     * The field is updated first in both branches, so the getter reflects the new value even when
     * the key is removed.
     */
    public void setCurDeviceImei(String curDeviceImei) {
        this.curDeviceImei = curDeviceImei;
        // An empty IMEI removes the key instead of storing "" and posts no event. A non-empty IMEI
        // posts OnDeviceChangeEvent on every call, even when it equals the current one.
        if (TextUtils.isEmpty(curDeviceImei)) {
            PreferenceUtil.getInstance().remove("CUR_DEVICE_IMEI");
        } else {
            PreferenceUtil.getInstance().putString("CUR_DEVICE_IMEI", curDeviceImei);
            L.d("post OnDeviceChangeEvent");
            BusUtil.postEvent(new OnDeviceChangeEvent());
        }
    }

    /**
     * isFlag/setFlag and isHasDevice/setHasDevice read and write the same field.
     */
    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    // 当前是否有任何设备
    public boolean isHasDevice() {
        return flag;
    }

    public void setHasDevice(boolean hasDevice) {
        this.flag = hasDevice;
    }

    /**
     * Logged in means a positive user id. After a restart this depends on USER_ID in preferences,
     * read through getUserid.
     */
    public boolean isLogin() {
        Log.e("isLogin", "userid " + getUserid());
        return getUserid() > 0;
    }

    /**
     * 用户注销，清除用户缓存
     */
    public void logout() {
        // Preferences are cleared as well as the fields. Clearing only the fields would let the
        // lazy getters reload the old values from storage.
        PreferenceUtil.getInstance().remove("USER_ID");
        PreferenceUtil.getInstance().remove("USER_ACCOUNT");
        PreferenceUtil.getInstance().remove("USER_NAME");
        PreferenceUtil.getInstance().remove("USER_EMAIL");
        PreferenceUtil.getInstance().remove("USER_MOBILE");
        PreferenceUtil.getInstance().remove("TOKEN");
        PreferenceUtil.getInstance().remove("TOKEN_SECRET");
        PreferenceUtil.getInstance().remove("USER_ICON");
        PreferenceUtil.getInstance().remove("CUR_DEVICE_IMEI");

        // Fields are reset directly, not through setters, so no preference writes happen and no
        // OnDeviceChangeEvent is posted.
        flag = false;
        token_secret = null;
        token = null;
        img = null;
        email = null;
        mobile = null;
        name = null;
        account = null;
        userid = 0;

        curDeviceImei = null;
    }

    /**
     * Reads the fields directly rather than through the getters, so values still held only in
     * preferences print as null or 0.
     */
    @Override
    public String toString() {
        return "userid : " + userid +
                "\naccount : " + account +
                "\nname : " + name +
                "\nmobile : " + mobile +
                "\nemail : " + email +
                "\nimg : " + img +
                "\ntoken : " + token +
                "\ntoken_secret : " + token_secret +
                "\nflag : " + flag +
                "\ncurDevice : " + curDeviceImei;
    }

}
