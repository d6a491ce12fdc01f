/*
 * Adapts OkHttp's Callback so subclasses implement only onSuccess, which receives 2xx responses.
 * Other statuses are closed, and transport failures only print a stack trace.
 */
package com.syvolin.car.mirror.api;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class OkHttpCallback implements Callback {

    @Override public void onResponse(Call call, Response response) throws IOException {
        if(response.isSuccessful()) {
            // The response is passed on still open, so onSuccess must read and close its body.
            onSuccess(response);
        } else {
            response.close();
        }
    }

    @Override public void onFailure(Call call, IOException ioexception) {
        ioexception.printStackTrace();
    }

    public abstract void onSuccess(Response response);
}
