/*
 * Keeps cookies in memory for an OkHttp client, grouped by exact host name. A new cookie replaces
 * any kept cookie of the same name for that host. A request gets the kept cookies that have not
 * expired and that match its URL. Both methods lock the same object, because OkHttp may call them
 * from several threads.
 */
package com.syvolin.car.mirror.api.cookie;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies a host sets for the life of the process and sends them back to it.
 */
public class CookieManger implements CookieJar {

    /**
     * Keyed by url.host(), so a cookie is sent back only to the host that set it.
     */
    private final Map<String, List<Cookie>> store = new HashMap<>();

    public CookieManger(Context context) {
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> kept = store.get(url.host());
        if (kept == null) {
            kept = new ArrayList<>();
            store.put(url.host(), kept);
        }
        for (Cookie cookie : cookies) {
            for (Iterator<Cookie> it = kept.iterator(); it.hasNext(); ) {
                // Only the name is compared, so a cookie with the same name but another path is
                // also replaced.
                if (it.next().name().equals(cookie.name())) {
                    it.remove();
                }
            }
            kept.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        List<Cookie> kept = store.get(url.host());
        if (kept != null) {
            long now = System.currentTimeMillis();
            for (Cookie cookie : kept) {
                // Expired cookies are skipped here but stay in the list.
                if (cookie.expiresAt() > now && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
