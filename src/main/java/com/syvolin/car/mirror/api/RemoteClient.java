/*
 * Builds the single HTTP client used to talk to the camera and hands out Retrofit calls for its
 * endpoints. The constructor builds an OkHttp client with a cookie jar and 30-second timeouts,
 * then a Retrofit instance whose base URL comes from cameraUrl, read once at that point. Each
 * fetch method creates the service interface and returns an unexecuted Call, so the caller decides
 * whether to run it synchronously or enqueue it. The stored API version is sent only by
 * fetchAllFiles, so setApiVersion must run before that call for the query to carry a value.
 */
package com.syvolin.car.mirror.api;

import com.syvolin.car.mirror.api.cookie.CookieManger;
import com.syvolin.car.mirror.model.FileListModel;
import com.syvolin.car.mirror.model.Logger;
import com.syvolin.car.mirror.model.VersionModel;
import com.syvolin.car.mirror.utils.UIUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RemoteClient {
    public static final String HTTPS_URL = "http://192.168.43.1:5000/";

    /**
     * System property naming the camera to use instead of the address above, e.g.
     * http://127.0.0.1:5000; unset, the camera's own address is used.
     */
    public static final String CAMERA_SETTING = "carmirror.camera";

    /**
     * The given camera address, moved to the camera that the setting names. The rest of the
     * address is kept as it is.
     */
    public static String cameraUrl(String url) {
        String camera = System.getProperty(CAMERA_SETTING);
        if (camera == null || camera.isEmpty()) {
            return url;
        }
        return camera.replaceAll("/+$", "") + url.replaceFirst("^[a-z]+://[^/]+", "");
    }

    private static RemoteClient instance;

    private Retrofit retrofit;
    private OkHttpClient client;
    private String apiVersion;

    /**
     * The first call builds the client; every later call returns that same instance.
     */
    public static synchronized RemoteClient getInstance() {
        if (instance == null) {
            synchronized (RemoteClient.class) {
                if (instance == null) {
                    instance = new RemoteClient();
                }
            }
        }

        return instance;
    }


    private RemoteClient() {
        // Retrofit reads the client when the Retrofit instance is built, so the client has to be
        // assigned before initRetrofit runs.
        client = new OkHttpClient.Builder().addInterceptor(new Logger( "emote log ",true))
                .cookieJar(new CookieManger(UIUtils.getContext()))
                .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .build();
        initRetrofit();
    }

    private void initRetrofit() {
        // Gson turns JSON bodies into the model classes. The RxJava adapter is registered as well,
        // but each method shown declares a plain Call.
        retrofit = new Retrofit.Builder().baseUrl(cameraUrl(HTTPS_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
    public OkHttpClient getHttpClient() {
        return client;
    }

    public Call<FileListModel> fetchVideoList() {

        // A fresh service proxy is created on each call. Nothing is cached between requests except
        // the Retrofit instance.
        RemoteAPIService service = retrofit.create(RemoteAPIService.class);

        return service.fetchVideoList();
    }

    public Call<FileListModel> fetchAllFiles() {
        RemoteAPIService service = retrofit.create(RemoteAPIService.class);
        // Retrofit leaves a query parameter out of the request when its value is null, so
        // "apiVersion" is sent only after setApiVersion has stored a value.
        return service.fetchAllFiles(apiVersion);
    }

    public Call<ResponseBody> isConnect() {
        RemoteAPIService service = retrofit.create(RemoteAPIService.class);
        return service.isConnect();
    }

    public Call<VersionModel> checkVersion(){
        RemoteAPIService service = retrofit.create(RemoteAPIService.class);
        return service.checkVersion();
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }
}
