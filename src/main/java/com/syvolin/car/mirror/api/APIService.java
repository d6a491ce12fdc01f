/*
 * Declares the HTTP endpoints that Retrofit turns into calls for users, devices, driving records
 * and device event messages. Each method returns an RxJava Observable, and with Retrofit's RxJava
 * adapter the request runs when that Observable is subscribed, once per subscription. Query
 * parameters come from the caller's map through @QueryMap, and most replies are unwrapped into the
 * generic Response type holding the typed data. Two methods take a full @Url and so bypass the
 * configured base URL.
 */
package com.syvolin.car.mirror.api;

import com.syvolin.car.mirror.model.CarDetail;
import com.syvolin.car.mirror.model.CarMirrorDevice;
import com.syvolin.car.mirror.model.CarRecord;
import com.syvolin.car.mirror.model.DevicePassword;
import com.syvolin.car.mirror.model.DriveInfo;
import com.syvolin.car.mirror.model.MobileFlow;
import com.syvolin.car.mirror.model.Notification;
import com.syvolin.car.mirror.model.ResetPswBean;
import com.syvolin.car.mirror.model.Response;
import com.syvolin.car.mirror.model.ResponseExtra;
import com.syvolin.car.mirror.model.SplashModel;
import com.syvolin.car.mirror.model.StrokeItem;
import com.syvolin.car.mirror.model.TotalDriverInfo;
import com.syvolin.car.mirror.model.User;
import com.syvolin.car.mirror.model.UserImgUrl;
import com.syvolin.car.mirror.model.UserUploadSuccess;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Paths that start with a slash resolve against the host root, and paths without one resolve
 * against the base URL's path, so changing the base URL affects the two kinds differently. Methods
 * that take a LinkedHashMap send their parameters in insertion order. The boolean use_cache header
 * is sent as "true" or "false", and fetchStroke sends a fixed "auto" value for it.
 */
public interface APIService {

    //用户登录
    @GET("/v4/users/login")
    Observable<Response<User>> loginYiUserByMoblieOrEmail(@QueryMap Map<String, String> map);

    //获取验证码
    @GET("/v4/users/validation_code2")
    Observable<ResponseBody> getValidationCode();

    /**
     * Unlike getValidationCode just above, which hands back the raw ResponseBody unparsed, this
     * reply is parsed into Response with an untyped data field.
     */
    @GET("/v4/users/mobile/sms_validation_code2")
    Observable<Response<Object>> getSmsValidationCode(@QueryMap Map<String, String> map);

    //注册
    @PUT("/v4/users/mobile/register")
    Observable<Response<Object>> userRegisterByMobile(@QueryMap Map<String, String> map);

    /**
     * Like the other PUT methods here, it sends its fields as query parameters and passes no
     * request body.
     */
    @PUT("/v4/users/request_reset_pwd2")
    Observable<Response<Object>> requestResetPasswordByEmailOrMobile(@QueryMap Map<String, String> map);

    // 重置用户密码
    @PUT("/v4/users/reset_pwd")
    Observable<Response<Object>> resetUserPasswordByEmailOrMobile(@QueryMap Map<String, String> map);

    //获取用户信息
    @GET("/v4/users/prop")
    Observable<Response<User>> getUserInfo(@QueryMap Map<String, String> map);

    //更新用户信息
    @PUT("/v4/users/prop")
    Observable<Response<User>> updateUserInfo(@QueryMap Map<String, String> map);

    //获取头像上传URL
    @GET("/v4/users/img_upload_url")
    Observable<Response<UserImgUrl>> getImgUploadUrl(@QueryMap Map<String, String> map);

    //上传头像
    @PUT()
    Observable<UserUploadSuccess> uploadUserImg(@Url String url, @Body RequestBody body);

    // 验证Token是否有效
    @GET("/v2/users/check")
    Observable<Response<Object>> checkToken(@QueryMap LinkedHashMap<String, String> map);

    //修改密码
    @PUT("v4/users/password")
    Observable<Response<ResetPswBean>> resetPsw(@QueryMap Map<String, String> map);

    // 获取设备列表
    @GET("/v4/devices/list")
    Observable<Response<List<CarMirrorDevice>>> getDeviceList(@QueryMap Map<String, String> map);

    // 删除设备
    @GET("/v2/devices/del")
    Observable<Response<Object>> deleteDevice(@QueryMap Map<String, String> map);

    // 编辑设备名称
    @GET("/v2/devices/edit")
    Observable<Response<Object>> editDeviceName(@QueryMap Map<String, String> map);

    // 获取设备密码
    @GET("/v2/devices/password")
    Observable<Response<DevicePassword>> getDevicePsw(@QueryMap LinkedHashMap<String, String> map);

    // 绑定设备
    @GET("/v3/devices/add")
    Observable<Response<CarMirrorDevice>> bindDevice(@QueryMap Map<String, String> map);

    /**
     * The caller supplies the whole URL, and the map is appended as its query string. The reply is
     * parsed straight into SplashModel, not wrapped in Response.
     */
    @GET
    Observable<SplashModel> getSplashDownloadInfo(@Url String url, @QueryMap Map<String, String> map);

    // 获取每日记录
    @GET("/v1/count/getDayCount2")
    Observable<Response<ArrayList<CarRecord>>> fetchDayRecords(@QueryMap Map<String, String> map);

    // 获取车况信息
    @GET("v1/condition/getCarConditionInfo")
    Observable<Response<CarDetail>> getCarConditionInfo(@QueryMap LinkedHashMap<String, String> map);

    // 获取驾驶信息
    @GET("v1/driver/getDriverInfo")
    Observable<Response<DriveInfo>> fetchDriveInfo(@Header("use_cache") boolean cache, @QueryMap Map<String, String> map);

    // 获取总驾驶记录
    @GET("v1/driver/getTotalDriver")
    Observable<Response<TotalDriverInfo>> getTotalDriver(@Header("use_cache") boolean cache, @QueryMap LinkedHashMap<String, String> map);

    //获取行程列表
    @GET("/v1/route/getMonthRouteList")
    @Headers("use_cache: auto")
    Observable<ResponseExtra<List<StrokeItem>>> fetchStroke(@QueryMap Map<String, String> map);

    /**
     * The data comes back as a plain Object, so callers must inspect or cast it themselves to use
     * it.
     */
    @GET("/v4/equipment/getEventDate")
    Observable<Response<Object>> loadEventsByDate(@QueryMap Map<String, String> map);

    //获取消息列表
    @GET("/v4/equipment/getEvent")
    Observable<Response<ArrayList<Notification>>> loadNotifications(@QueryMap Map<String, String> map);

    //标记已读
    @POST("/v4/equipment/readEvent")
    Observable<Response<Object>> markNotification(@QueryMap Map<String, String> map);

    /**
     * 删除消息
     */
    @POST("/v4/equipment/delEvent")
    Observable<Response<Object>> deleteNotification(@QueryMap Map<String, String> map);

    /**
     * 我的流量
     */
    @GET("/v4/equipment/getMobileFlow")
    Observable<Response<MobileFlow>> getMobileFlow(@QueryMap Map<String, String> map);
}
