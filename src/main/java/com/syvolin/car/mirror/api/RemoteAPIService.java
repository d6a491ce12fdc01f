/*
 * Declares the camera's HTTP endpoints as Retrofit calls: listing videos and files, a connection
 * check, a version check and file download, with JSON bodies converted into the model types.
 */
package com.syvolin.car.mirror.api;

import com.syvolin.car.mirror.model.FileListModel;
import com.syvolin.car.mirror.model.VersionModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RemoteAPIService {
    @GET("/cgi/commonVideo")
    Call<FileListModel> fetchVideoList();

    @GET("/cgi/specVideo")
    Call<FileListModel> fetchSpecVideoList();

    @GET("/files")
    Call<FileListModel> fetchAllFiles(@Query("apiVersion") String apiVersion);

    @GET("/connect")
    Call<ResponseBody>isConnect();

    /**
     * No fixed path: the full address passed in replaces the base URL, and the body is streamed
     * instead of being read into memory at once.
     */
    @GET
    @Streaming
    Call<ResponseBody>downloadFile(@Url String absoluteUrl);

    @GET("/checkVersion")
    Call<VersionModel> checkVersion();

}
