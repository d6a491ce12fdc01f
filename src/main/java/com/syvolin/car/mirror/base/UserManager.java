/*
 * Holds the current user in memory as a process-wide singleton and ties login state to the HTTP
 * client, the push alias and the stored devices. Logging in goes through initUser, which copies
 * fields onto the held User and sets the push alias. initApi then passes the token pair to
 * HttpClient when the user is logged in. Logout undoes these steps in order and clears every
 * stored CarMirrorDevice.
 */
package com.syvolin.car.mirror.base;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.config.AppConfig;
import com.syvolin.car.mirror.model.CarMirrorDevice;
import com.syvolin.car.mirror.model.User;
import com.syvolin.car.mirror.utils.UIUtils;

import io.realm.Realm;

public class UserManager {

    private static final String TAG = "UserManager||";
    private static UserManager instance;

    private User user;

    /**
     * The instance is created lazily with no locking, so the first call is expected from a single
     * thread.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public User getUser() {
        // A blank User is created on demand, so callers never get null even right after logout.
        if (user == null) {
            user = new User();
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void initApi(Context context) {
        if (getUser().isLogin()) {
            String token = getUser().getToken();
            String tokenSecret = getUser().getToken_secret();
            HttpClient.getInstance().init(token, tokenSecret);
        }

    }

    /**
     * Two icon addresses count as the same file when both are non-empty and share their path and
     * authority. The scheme and query are not compared.
     */
    private boolean isSameFile(String newIcon, String oldIcon) {
        if (!TextUtils.isEmpty(newIcon) && !TextUtils.isEmpty(oldIcon)) {
            Uri newUri = Uri.parse(newIcon);
            Uri oldUri = Uri.parse(oldIcon);
            if (newUri != null && oldUri != null) {
                if (newUri.getPath().equals(oldUri.getPath()) && newUri.getAuthority().equals(oldUri.getAuthority())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void logout(Context context) {
        // The alias is removed using the current user's id before the user is cleared below, since
        // afterwards getUser would return a blank User.
        MiPushClient.unsetAlias(UIUtils.getContext(),getUser().getUserid()+"",null);
        AppConfig.changeLocation(AppConfig.getAppLocation());
        getUser().logout();
        setUser(null);
        HttpClient.getInstance().unInit();

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // All stored devices are deleted in one transaction, and the Realm is closed once it is
        // committed.
        realm.where(CarMirrorDevice.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();

    }

    public void initUser(User user) {
        // The fields are copied onto the held instance rather than replacing it, so references to
        // the same User object stay valid.
        User localUser = getUser();
        localUser.setUserid(user.getUserid());
        localUser.setAccount(user.getAccount());
        localUser.setName(user.getName());
        localUser.setEmail(user.getEmail());
        localUser.setMobile(user.getMobile());
        localUser.setImg(user.getImg());
        localUser.setToken(user.getToken());
        localUser.setToken_secret(user.getToken_secret());
        localUser.setFlag(user.isFlag());
        MiPushClient.setAlias(UIUtils.getContext(), user.getUserid()+"", null);
    }
}
