/*
 * Declares the app's backend endpoints as a Retrofit interface, and Retrofit builds the
 * implementation and resolves each relative path against its base URL. Every method is a suspend
 * call, so callers run it from a coroutine and get either the parsed body or a thrown error. Each
 * result comes wrapped in BaseResponse, except submitFeedbackForm, which returns AnyResponse.
 * Kotlin default arguments fill in the version and channel query values on each call, and Retrofit
 * leaves out any query or part whose value is null.
 */
package cn.telvavia.app.http

import cn.telvavia.app.data.ActiveBean
import cn.telvavia.app.data.AppUpdateInfo
import cn.telvavia.app.data.BuyVipRecordData
import cn.telvavia.app.data.GoogleEnableBean
import cn.telvavia.app.data.UserInfo
import cn.telvavia.app.data.VmPluginInfo
import cn.telvavia.app.data.WebResourceEntity
import cn.telvavia.app.data.WechatOrderBean
import cn.telvavia.app.http.response.AnyResponse
import cn.telvavia.app.http.response.BaseResponse
import cn.telvavia.app.manager.ApplicationAgent
import cn.telvavia.app.model.AddAppRequest
import cn.telvavia.app.model.VipCardEntity
import cn.telvavia.app.request.LoginRequest
import cn.telvavia.app.request.OrderRequest
import cn.telvavia.app.response.AppConfigData
import com.galtator.sdk.VMOSAppContext
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {

    /**
     * Sends LoginRequest as the request body and yields the UserInfo inside BaseResponse; how the
     * body is encoded depends on the converter installed on the Retrofit instance.
     */
    @POST("user/login")
    suspend fun Login(@Body request: LoginRequest): BaseResponse<UserInfo>

    /**
     * The payload type is Any, so callers can rely only on the BaseResponse wrapper fields, not on
     * a typed result.
     */
    @POST("user/addAppLog")
    suspend fun addApps(@Body request: AddAppRequest): BaseResponse<Any>

    /**
     * 获取插件
     */
    @GET("apkPlugin/getPlugin")
    suspend fun getPluginUrl(
        @Query("pluginName") pluginName: String,
        @Query("isSupport64") isSupport64: Boolean,
        @Query("versionCode") versionCode: Int = 20002,
    ): BaseResponse<VmPluginInfo>

    /**
     * 获取插件 (V2)
     */
    @GET("apkPlugin/getPluginV2")
    suspend fun getPluginV2Url(
        @Query("type") type: String,
        @Query("version") version: String,
        @Query("isSupport64bit") isSupport64bit: Boolean,
        @Query("only64bit") only64bit: Boolean,
    ): BaseResponse<VmPluginInfo>

    /**
     * 获取用户信息
     */
    @GET("user/getUserInfo")
    suspend fun getUserInfo(): BaseResponse<UserInfo>

    /**
     * 获取充值列表
     */
    @GET("user/getRechargeInfoList")
    suspend fun getRechargeInfoList(): BaseResponse<List<VipCardEntity>>

    /**
     * 获取支付宝下单链接
     */
    @POST("V8AliPay/pay")
    suspend fun createAlipayOrder(@Body request: OrderRequest): BaseResponse<String>

    /**
     * 获取微信下单数据
     */
    @POST("V8WechatPay/creatOrder")
    suspend fun createWechatOrder(@Body request: OrderRequest): BaseResponse<WechatOrderBean>

    /**
     * 支付宝签约接口
     */
    @POST("V8AliPay/signing")
    suspend fun signing(@Body request: OrderRequest): BaseResponse<String>

    /**
     * 获取支付记录
     */
    @GET("user/getMyRechargeList")
    suspend fun getMyRechargeList(): BaseResponse<List<BuyVipRecordData>>

    /**
     * 获取应用更新配置
     */
    @GET("apkVersionConfig/getInfoByVersionCode")
    suspend fun getAppConfig(
        @Query("versionCode") versionCode: Int = 20002,
        @Query("channel") channel: String? = ApplicationAgent.getChannel(VMOSAppContext.getContext())
    ): BaseResponse<AppConfigData>

    /**
     * 获取应用更新信息
     */
    @GET("apkVersion/getUpdateInfo")
    suspend fun getUpdateInfo(
        @Query("versionCode") versionCode: Int = 20002,
    ): BaseResponse<AppUpdateInfo>

    @Multipart
    @POST("userFeedback/add")
    suspend fun submitFeedbackForm(
        @Part("feedbackType") type: RequestBody,
        @Part("feedbackContent") content: RequestBody,
        @Part("contact") contact: RequestBody,
        @Part files: List<MultipartBody.Part>? = null,
        @Part logFile: MultipartBody.Part? = null,
    ): AnyResponse

    /**
     * 意见反馈
     */
    @Multipart
    @POST("userFeedback/add")
    suspend fun sendFeedback(
        @Part("feedbackType") feedbackType: RequestBody,
        @Part("feedbackContent") feedbackContent: RequestBody,
        @Part("contact") contact: RequestBody,
        @Part("romVersion") romVersion: RequestBody,
        @Part files: List<MultipartBody.Part>?,
        @Part logFile: MultipartBody.Part?
    ): BaseResponse<Any>

    /**
     * 注销注册
     */
    @GET("user/cancellation")
    suspend fun unregisterAccount(): BaseResponse<String>

    /**
     * Reads the toolState path under apkVersion and maps it to GoogleEnableBean; no query values
     * are sent.
     */
    @GET("apkVersion/toolState")
    suspend fun googleEnable(): BaseResponse<GoogleEnableBean>

    /**
     * 获取WEB端资源
     */
    @GET("user/getRule")
    suspend fun getWebResource(): BaseResponse<List<WebResourceEntity>>

    @GET("user/getActivityInfo")
    suspend fun getActiveBean():BaseResponse<ActiveBean>
}
