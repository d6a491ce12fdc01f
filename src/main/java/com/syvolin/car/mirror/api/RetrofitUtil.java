package com.syvolin.car.mirror.api;

import com.syvolin.car.mirror.model.Response;
import com.syvolin.car.mirror.utils.NetworkUtil;
import com.syvolin.car.mirror.utils.UIUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The cloud API's Retrofit service. Answers come as {code, data}: "20000" hands on the data, any
 * other code fails with APIException(code).
 */
public class RetrofitUtil {

    private static final String BASE_URL = "https://api.example/";
    /**
     * The setting (a system property) that points the cloud API at another server, e.g.
     * http://127.0.0.1:8090; unset, the address above is used.
     */
    public static final String API_SETTING = "carmirror.api";
    private static final String USE_CACHE = "use_cache";

    private static APIService service;

    protected static synchronized APIService getService() {
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .cache(new Cache(new File(UIUtils.getContext().getCacheDir(), "http"), 10 * 1024 * 1024))
                    .addInterceptor(new CacheInterceptor())
                    .addNetworkInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            // Keeps every answer, so that a later "use_cache" call can be served
                            // from it.
                            return chain.proceed(chain.request()).newBuilder()
                                    .removeHeader("Pragma")
                                    .header("Cache-Control", "public, max-age=0").build();
                        }
                    })
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
            service = new Retrofit.Builder().baseUrl(apiUrl(BASE_URL))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build().create(APIService.class);
        }
        return service;
    }

    /**
     * The given address of the cloud API, moved to the server that the setting names.
     */
    public static String apiUrl(String url) {
        String server = System.getProperty(API_SETTING);
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl to = HttpUrl.parse(server);
        return HttpUrl.parse(url).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }

    public static <T> Observable.Transformer<Response<T>, T> applySchedulers() {
        return new Observable.Transformer<Response<T>, T>() {
            @Override
            public Observable<T> call(Observable<Response<T>> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Func1<Response<T>, Observable<T>>() {
                            @Override
                            public Observable<T> call(Response<T> response) {
                                if (response.isSuccess()) {
                                    return Observable.just(response.data);
                                }
                                return Observable.error(new APIException(response.code));
                            }
                        });
            }
        };
    }

    /**
     * A call's "use_cache" header: true reads the cache only, false the network only, auto the
     * network while there is one and else the cache. The header itself is not sent.
     */
    static class CacheInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String useCache = request.header(USE_CACHE);
            if (useCache == null) {
                return chain.proceed(request);
            }
            boolean fromCache = "true".equals(useCache)
                    || ("auto".equals(useCache) && !NetworkUtil.isNetworkAvailable());
            return chain.proceed(request.newBuilder().removeHeader(USE_CACHE)
                    .cacheControl(fromCache ? CacheControl.FORCE_CACHE : CacheControl.FORCE_NETWORK).build());
        }
    }

    public static class APIException extends RuntimeException {
        public String code;

        public APIException(String code) {
            super("API error " + code);
            this.code = code;
        }
    }
}
