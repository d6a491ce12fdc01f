/*
 * Fetches the splash image named by the SplashDownloadInfo from YiConfig each time the service is
 * created, and saves it as a local file. When splashItem is non-empty, onCreate starts an
 * asynchronous OkHttp download. The response bytes are written to the external cache directory, or
 * to the internal one when that is unavailable. Only when the written file decodes as a Bitmap
 * does the SaveComplete callback store both the source address and the saved path through
 * YiConfig. Separately, a Handler stops the service 30 seconds after creation.
 */
package com.syvolin.car.mirror.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.syvolin.car.mirror.config.YiConfig;
import com.syvolin.car.mirror.model.SplashDownloadInfo;
import com.syvolin.car.mirror.utils.L;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashDownloadService extends Service {
    private static final String TAG = "SplashDownloadService";
    /**
     * Millisecond-resolution pattern, so two saved files share a name only if both are written in
     * the same millisecond; the instance is static and shared.
     */
    private static SimpleDateFormat mFormatter = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the service.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        L.d("SplashDownloadService start onCreate." );
        SplashDownloadInfo splashDownloadInfo = YiConfig.getSplashDownloadInfo();
        if (!TextUtils.isEmpty(splashDownloadInfo.splashItem)) {
            downloadPic(splashDownloadInfo.splashItem, "splash", new SaveComplete() {
                @Override
                public void onSaveCompleted(String strSavedPath) {
                    // Runs on OkHttp's callback thread; the address is stored only after a
                    // decodable save, so a failed download leaves the earlier values as they were.
                    YiConfig.setSplashDownloadUrl(splashDownloadInfo.splashItem);
                    YiConfig.setSplashPicPath(strSavedPath);
                }
            });
        }
        // The stop fires after 30 * 1000 ms whether or not the download has finished.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashDownloadService.this.stopSelf();
            }
        },30 * 1000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        L.d("SplashDownloadService start IBinder." );
        // Returning null refuses every bind request; the service works only when started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("SplashDownloadService start onDestroy." );
    }

    private void downloadPic(String picUrl, String path, SaveComplete saveCompleteCallback){
        //todo 对于中断的下载怎么处理
        L.d("Start download picture url:" +picUrl );
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(picUrl).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] result = response.body().bytes();
                FileOutputStream fos;
                try {
                    String rootPath;
                    // getExternalCacheDir returns null when shared storage is unavailable, so the
                    // internal cache directory is used instead.
                    if(getExternalCacheDir()!=null){
                        rootPath = getExternalCacheDir().getAbsolutePath();
                    }else{
                        rootPath = getCacheDir().getAbsolutePath();
                    }
                    Date date = new Date(System.currentTimeMillis());
                    String fileName = mFormatter.format(date) + ".jpg";
                    String filePath = rootPath + "/" + fileName;
                    fos = new FileOutputStream(filePath);
                    try {
                        fos.write(result);
                    } finally {
                        fos.close();
                    }
                    // Decoding checks that the bytes form an image; on a null result the file
                    // stays on disk but the callback is skipped.
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    if (bitmap != null) {
                        saveCompleteCallback.onSaveCompleted(filePath);
                        L.d("Finish download picture path:" + filePath );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public interface SaveComplete{
        void onSaveCompleted(String strSavedPath);
    }
}
