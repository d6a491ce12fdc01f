/*
 * Keeps the current splash-screen event in SharedPreferences and its image in a single cache file,
 * and refreshes both from the server. hasEevent rebuilds a SyvoLinEvent from the preferences and
 * decides whether it can be shown now. It may start a download, and it always calls getEventsData.
 * getEventsData stores the latest event fields and, when the image URL has changed, queues a
 * DownloadThread. DownloadThread's onPostExecute writes the download result flag. Downloads run on
 * AsyncTask's serial executor, so only one at a time writes to savePath.
 */
package com.syvolin.car.mirror.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.model.SplashModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import rx.Subscriber;

/**
 * 更新闪屏的相关信息
 */

public class SplashUtil {

    /**
     * Preference file name and keys. EVENT_LAST_SHOWN_TIME and EVENT_SHOWN are only written, by
     * setShow.
     */
    private static final String NAME = "SyvoLinEevnts";
    private static final String EVENT_NAME = "Event_Name";
    private static final String EVENT_START_TIME = "Event_Start_Time";
    private static final String EVENT_END_TIME = "Event_End_Time";
    private static final String EVENT_LINK_URL = "Event_Link_Url";
    private static final String EVENT_IMAGE_PATH = "Event_Image_Path";
    private static final String EVENT_IMAGE_DOWNLOADED = "Event_Image_Downloaded";
    private static final String EVENT_LAST_SHOWN_TIME = "Event_Last_Shown_Time";
    private static final String EVENT_SHOWN = "Event_shown";

    public static final String TAG = SplashUtil.class.getName();

    private SharedPreferences sp;
    /**
     * A single Editor is reused, so values put by getEventsData or DownloadThread stay pending
     * until the next commit on it.
     */
    private SharedPreferences.Editor editor;
    private String savePath;

    /**
     * Stays null until hasEevent finds a stored event name, so getLinkedUrl returns null until
     * then.
     */
    private SyvoLinEvent event;

    public SplashUtil(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
        savePath = FileUtils.getCachePath(context) + "/EventImage.jpg";
    }

    /**
     * Returns true only when all of these hold: a non-empty name is stored, the current time lies
     * strictly between start and end, the image file exists, and the downloaded flag is true.
     * Missing times default to epoch 0. An empty name deletes the cached image.
     */
    public boolean hasEevent() {
        boolean hasEvent = false;

        String eventName = sp.getString(EVENT_NAME, null);
        if(TextUtils.isEmpty(eventName)){
            deleteImage();
        }else{
            event = new SyvoLinEvent();
            event.eventName = eventName;
            event.eventStartTime = new Date(sp.getLong(EVENT_START_TIME, 0));
            event.eventEndTime = new Date(sp.getLong(EVENT_END_TIME, 0));
            event.eventLinkUrl = sp.getString(EVENT_LINK_URL, "");
            event.eventSplahItem = sp.getString(EVENT_IMAGE_PATH, "");
            event.imageDownloaded = sp.getBoolean(EVENT_IMAGE_DOWNLOADED, false);
            event.isShown = sp.getBoolean(EVENT_SHOWN, false);
            // 判断本地的是否已经过期
            if(isOverdue(event)){
                // 已过期,  尝试获取最新的
                hasEvent = false;
            }else if(!isPicExist() || !event.imageDownloaded){
                // 判断本地是否有图片
                hasEvent = false;
                // The event is inside its time window but has no usable image, so the download is
                // retried.
                startDownload();
            }else{
                hasEvent = true;
            }
        }
        // Runs on every path, including when true is returned. The event object above is already
        // built, so refreshed values only affect later calls.
        getEventsData();
        return hasEvent;
    }

    private void startDownload(){
        L.d("Start Download from has Event" + event.eventSplahItem);
        String type = event.eventSplahItem.substring(0, event.eventSplahItem.indexOf("//")-1);
        new DownloadThread().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, event.eventSplahItem, savePath, type);
    }

    private void  deleteImage(){
        File file = new File(savePath);
        if(file.exists()){
            file.delete();
        }
    }
    public String getLinkedUrl() {
        String url = null;
        if(event != null){
            url = event.eventLinkUrl;
        }
        return url;
    }

    /**
     * Stores the current time in milliseconds and the shown flag, and commits them synchronously.
     */
    public void setShow(){
        editor.putLong(EVENT_LAST_SHOWN_TIME, System.currentTimeMillis());
        editor.putBoolean(EVENT_SHOWN, true);
        editor.commit();
    }

    public boolean isPicExist(){
        File file = new File(savePath);
       return file.exists();
    }

    public String getPicPath(){
        return savePath;
    }

    public String getEventName(){
        return sp.getString(EVENT_NAME, "Default");
    }

    /**
     * Returns false only when now is strictly after start and before end. With start 100 and end
     * 200: now 150 gives false; now 250 deletes the image, refetches and gives true; now 50 gives
     * true and keeps the image.
     */
    public boolean isOverdue(SyvoLinEvent event){
        boolean isOverdue = true;
        Date present = new Date();
        if(present.after(event.eventStartTime) && present.before(event.eventEndTime)){
            isOverdue = false;      // 在活动时间内，event有效
        }else if (!present.before(event.eventStartTime)) {    // 活动已结束
            deleteImage();
            getEventsData();
        }
        return isOverdue;
    }

    /**
     * 获取服务器的最新Events的信息
     */
    @SuppressLint("DefaultLocale")
    public void getEventsData() {
        // Errors are only printed, and the stored preferences stay as they were.
        HttpClient.getInstance().getSplashDownloadInfo().subscribe(new Subscriber<SplashModel>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
            @Override
            public void onNext(SplashModel events) {
                // Only the first data item's splash image is used, and only when the response code
                // equals "20000".
                if("20000".equals(events.getCode()) && events.getData() != null && !events.getData().isEmpty()){
                    String imagePath = events.getData().get(0).getSplashItem();
                    // The download starts only when the URL differs from the stored one. The
                    // downloaded flag is reset to false first, so hasEevent will not report the
                    // image as usable before DownloadThread commits its result.
                    if(!sp.getString(EVENT_IMAGE_PATH, "").equals(imagePath)){
                        editor.putString(EVENT_IMAGE_PATH, imagePath);
                        editor.putBoolean(EVENT_IMAGE_DOWNLOADED, false);
                        String type = imagePath.substring(0, imagePath.indexOf("//")-1);
                        new DownloadThread().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, imagePath, savePath, type);
                        L.d("Start download :" + imagePath);
                    }
                    // Title, link and time window are rewritten on every accepted response, even
                    // when the image is unchanged.
                    editor.putString(EVENT_NAME, events.getTitle());
                    editor.putString(EVENT_LINK_URL, events.getLinkUrl());
                    editor.putLong(EVENT_START_TIME, events.getStartTime());
                    editor.putLong(EVENT_END_TIME, events.getEndTime());
                    editor.commit();
                }else if("20200".equals(events.getCode())){    // 没有event
                    // Removing the name makes the next hasEevent report no event and delete the
                    // cached image.
                    editor.remove(EVENT_NAME);
                    editor.commit();
                }
            }
        });
    }


    /**
     * 下载图片
     * @param urlString 待下载的图片url
     * @param savePath  保存的路径
     * @param type  连接类型
     * @return  true：表示下载成功并保存完成，false：表示未完成保存
     */
    private boolean downloadImage(String urlString, String savePath, String type) {
        // Picks the connection class by the scheme from the URL, ignoring case. Any other type
        // returns false without network access. Returns true after an HTTP 200 response and a
        // complete stream copy. A non-200 response or a printed exception gives false.
        boolean downLoaded = false;
        if("HTTP".equalsIgnoreCase(type)){
            try {
                URL url = new URL(urlString);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try {
                // 连接超时10秒
                conn.setConnectTimeout(10 * 1000);
                // 读取超时50秒
                conn.setReadTimeout(50 * 1000);

                conn.connect();

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    try {

                    // 将inputStream写入文件中
                    int byteCount = 0;// 读取到的文件字节数
                    byte[] bytes = new byte[32 * 1024];//以一定的字节量读取，不能太大，也不能太小，太大浪费，太小传输次数就变多了
                    long total = 0;
                    // getContentLength is -1 when the length is unknown. Since total never equals
                    // -1, the copy then runs to end of stream. With a known length of 70000, the
                    // reads write 32768, 32768 and 4464 bytes, and the next iteration's check
                    // stops the loop.
                    long length = conn.getContentLength();
                    File file = new File(savePath);
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                    while ((byteCount = is.read(bytes)) != -1) {
                        if(length == total){        //文件已经下载完成
                            break;
                        }
                        fos.write(bytes, 0, byteCount);
                        total += byteCount;
                    }
                    } finally {
                        fos.close();
                    }
                    } finally {
                        is.close();
                    }
                    return true;
                }
                } finally {
                    // Runs whether or not the response was 200, so the connection is closed on
                    // every exit from this block.
                    conn.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if("HTTPS".equalsIgnoreCase(type)){
            try {
                URL url = new URL(urlString);
                // Same copy logic as the HTTP branch. The cast needs the URL itself to use https.
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                try {
                // 连接超时10秒
                https.setConnectTimeout(10 * 1000);
                // 读取超时50秒
                https.setReadTimeout(50 * 1000);

                https.connect();

                if (https.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    InputStream is = https.getInputStream();
                    try {
                    // 将inputStream写入文件中
                    int byteCount = 0;// 读取到的文件字节数
                    byte[] bytes = new byte[32 * 1024];//以一定的字节量读取，不能太大，也不能太小，太大浪费，太小传输次数就变多了
                    long total = 0;
                    long length = https.getContentLength();
                    File file = new File(savePath);
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                    while ((byteCount = is.read(bytes)) != -1) {
                        if(length == total){        //文件已经下载完成
                            break;
                        }
                        fos.write(bytes, 0, byteCount);
                        total += byteCount;
                    }
                    } finally {
                        fos.close();
                    }
                    } finally {
                        is.close();
                    }
                    return true;
                }
                } finally {
                    https.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return downLoaded;
    }

    /**
     * 描述一个活动的实例
     */
    public class SyvoLinEvent {
        String eventName;   //活动的名称
        Date eventStartTime;  //活动的开始时间
        Date eventEndTime;    //活动的结束时间
        String eventLinkUrl;   //活动的链接网页的url
        String eventSplahItem; //活动的闪屏图片的url
        boolean imageDownloaded;        //图片是否已经下载完成
        boolean isShown;        //是否已经显示过
    }

    /**
     * Parameters are URL, save path and scheme type, in that order. onPostExecute writes the
     * result to EVENT_IMAGE_DOWNLOADED, and its commit also flushes any other pending editor
     * changes.
     */
    private class DownloadThread extends AsyncTask<String, Void, Boolean>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
                return downloadImage(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            editor.putBoolean(EVENT_IMAGE_DOWNLOADED, result);
            editor.commit();
        }
    }
}
