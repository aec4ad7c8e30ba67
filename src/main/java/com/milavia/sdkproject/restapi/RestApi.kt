/*
 * Declares the Retrofit interface for the SDK backend, where each method is a POST to a relative
 * path from StringConstants with a body that the Gson converter set up in ServiceBuilder turns
 * into JSON. Each method returns an unstarted Call, and RestApiService enqueues it.
 */
package com.milavia.sdkproject.restapi

import com.milavia.sdkproject.restapi.requests.EnvironmentRequest
import com.milavia.sdkproject.restapi.requests.InitConfigRequest
import com.milavia.sdkproject.restapi.requests.SDKErrorRequest
import com.milavia.sdkproject.restapi.requests.SDKVersionsRequest
import com.milavia.sdkproject.restapi.requests.ValidateReceiptRequest
import com.milavia.sdkproject.restapi.responses.BaseResponse
import com.milavia.sdkproject.restapi.responses.UserInfoConfig
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface RestApi {
    @POST(StringConstants.CONNECTION.URL_ENVIRONMENT)
    fun getEnvironment(
        @Body userData: EnvironmentRequest
    ): Call<BaseResponse>

    @POST(StringConstants.CONNECTION.URL_VALIDATE_RECEIPT)
    fun validateReceipt(
        @Header("sdkapikey") sdkapikey: String,
        @Body userData: ValidateReceiptRequest
    ): Call<BaseResponse>

    @POST(StringConstants.CONNECTION.URL_VERSIONS)
    fun sdkVersions(
        @Body data: SDKVersionsRequest
    ): Call<BaseResponse>

    @POST(StringConstants.CONNECTION.URL_ERRORS)
    fun errors(
        @Body data: SDKErrorRequest
    ): Call<BaseResponse>

    /**
     * Unlike the other endpoints, this reply is decoded into UserInfoConfig rather than
     * BaseResponse.
     */
    @POST(StringConstants.CONNECTION.URL_CONFIG)
    fun initConfig(
        @Body userData: InitConfigRequest
    ): Call<UserInfoConfig>
}
