/*
 * Retrofit interface listing the HTTP endpoints the app calls, relative to the base URL of the
 * Retrofit instance built from it. Each method returns an unexecuted Call whose body is wrapped in
 * BaseResultUpgrade; the caller decides whether to execute or enqueue it. Payload objects such as
 * AppUpdateInfoRequest go in as @Body, and @Path and @Query parameters fill in the URL.
 */
package cn.calraria.nanxj.model.api;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NanxjAPI {

    // region 登录、授权
    @POST("users/login")
    Call<BaseResultUpgrade<LoginResponse>> login(@Body LoginRequest payload);

    @POST("users/bind")
    Call<BaseResultUpgrade<MemberBindResponse>> registerBind(@Body MemberBindRequest payload);

    /**
     * Void results are used where the response carries only the status in the BaseResultUpgrade
     * wrapper.
     */
    @POST("users/unbind")
    Call<BaseResultUpgrade<Void>> unbind(@Body UserUnbindRequest payload);

    @POST("users/cancel")
    Call<BaseResultUpgrade<Void>> cancel(@Body UserCancelRequest userCancelRequest);
    // endregion

    // region 用户信息
    @POST("users/password")
    Call<BaseResultUpgrade<Void>> changePassword(@Body ChangePasswordRequest payload);

    @POST("users/resetpasswd")
    Call<BaseResultUpgrade<Void>> resetPasswd(@Body ResetPassword payload);

    @GET("users/profile")
    Call<BaseResultUpgrade<MemberProfileResponse>> getMemberProfile();

    @POST("users/profile")
    Call<BaseResultUpgrade<Void>> saveMemberProfile(@Body MemberProfile memberProfile);
    // endregion

    // region 地址
    @GET("branches")
    Call<BaseResultUpgrade<List<Company>>> getCompanysList(@Query("dcode") String dcode, @Query("q") String q, @Query("phoneNumber") String phoneNumber, @Query("page") Integer p, @Query("per_page") Integer perPage);

    @GET("citys")
    Call<BaseResultUpgrade<List<City>>> getCityList(@Query("q") String q, @Query("page") Integer p, @Query("per_page") Integer perPage);

    @GET("divisions")
    Call<BaseResultUpgrade<List<Division>>> getDivisionList(@Query("q") String q, @Query("phoneNumber") String phoneNumber, @Query("page") Integer p, @Query("per_page") Integer perPage);
    // endregion

    // region 快递数据
    @GET("expresses/stat/{statType}")
    Call<BaseResultUpgrade<UploadStatResponse>> getCollectStat(@Path("statType") Integer statType);

    /**
     * The express number becomes a path segment, which Retrofit URL-encodes by default.
     */
    @GET("expresses/check/{expressNumber}")
    Call<BaseResultUpgrade<ExpressCheckResponse>> check(@Path("expressNumber") String expressNumber);

    @GET("blacklists/search")
    Call<BaseResultUpgrade<BlacklistSearchReponse>> blacklist(@Query("name") String name, @Query("identifyCode") String identifyCode);

    @POST("expresses")
    Call<BaseResultUpgrade<Void>> collect(@Body CollectRequest collectRequest);

    @POST("reports")
    Call<BaseResultUpgrade<Void>> report(@Body ReportRequest reportRequest);

    // endregion

    // region 验证码、检测更新

    @Multipart
    @POST("uploads")
    Call<BaseResultUpgrade<UploadFileResponse>> upload(@Query("uploadType") String uploadType, @Part("photo\"; filename=\"image.png") RequestBody photo);

    /**
     * sendSmsMessage and verifySmsCode both POST to smss and differ only in their query
     * parameters: p with utoken sends a code, while p with v checks one and returns a token.
     */
    @POST("smss")
    Call<BaseResultUpgrade<Void>> sendSmsMessage(@Query("p") String p, @Query("utoken") String utoken);

    @POST("smss")
    Call<BaseResultUpgrade<SmsVerifyTokenResponse>> verifySmsCode(@Query("p") String p, @Query("v") String v);

    /**
     * appName fills the path segment, and the device and version details travel in the body.
     */
    @POST("apps/update/{appname}")
    Call<BaseResultUpgrade<AppUpdateInfoResponse>> checkUpdate(@Path("appname") String appName, @Body AppUpdateInfoRequest appUpdateInfoRequest);
    // endregion

}
