/*
 * OkHttp interceptor that writes one debug line per request before passing it on. When
 * showResponse is set, it writes a second line once the response returns. The elapsed time comes
 * from System.nanoTime divided by 1,000,000, so 250,000,000 ns prints as 250 ms. The response is
 * returned untouched. If proceed throws, the IOException propagates and no second line is written.
 */
package com.syvolin.car.mirror.model;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request, and with showResponse its answer's code and time, under the given tag.
 */
public class Logger implements Interceptor {

    private final String tag;
    private final boolean showResponse;

    public Logger(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        if (showResponse) {
            Log.d(tag, response.code() + " " + request.url() + " in " + (System.nanoTime() - start) / 1000000 + " ms");
        }
        return response;
    }
}
