/*
 * Wraps each RestApi endpoint in a callback method that builds a Retrofit proxy through
 * ServiceBuilder, enqueues the call asynchronously and passes the outcome to onResult. A transport
 * failure becomes null, and some methods turn HTTP error replies into a generic BaseResponse. The
 * base URL is read when buildService runs, so a change to ServiceBuilder.environment applies from
 * the next call on.
 */
package com.milavia.sdkproject.restapi

import com.milavia.sdkproject.SDKProject
import com.milavia.sdkproject.restapi.requests.EnvironmentRequest
import com.milavia.sdkproject.restapi.requests.InitConfigRequest
import com.milavia.sdkproject.restapi.requests.SDKErrorRequest
import com.milavia.sdkproject.restapi.requests.SDKVersionsRequest
import com.milavia.sdkproject.restapi.requests.ValidateReceiptRequest
import com.milavia.sdkproject.restapi.responses.BaseResponse
import com.milavia.sdkproject.restapi.responses.UserInfoConfig
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RestApiService() {
    fun getEnvironment(userData: EnvironmentRequest, onResult: (BaseResponse?) -> Unit) {
        // A new OkHttp client and Retrofit instance are built on every call, so nothing is shared
        // between requests.
        val retrofit = ServiceBuilder.buildService(RestApi::class.java)
        retrofit.getEnvironment(userData).enqueue(
            object : Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    onResult(null)
                }

                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                    // For a non-2xx reply Retrofit leaves body() null, so this caller gets null
                    // both for HTTP errors and for failures that never reached the server.
                    onResult(response.body())
                }
            }
        )
    }

    fun validateReceipt(userData: ValidateReceiptRequest, onResult: (BaseResponse?) -> Unit) {
        val retrofit = ServiceBuilder.buildService(RestApi::class.java)
        // The key is read from SDKProject.userConfig each time the call is made.
        retrofit.validateReceipt(SDKProject.userConfig.sdkapikey, userData).enqueue(
            object : Callback<BaseResponse>  {
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    onResult(null)
                }

                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                    // errorBody() is non-null only for non-2xx replies, and any such status is
                    // reported as a BaseResponse built from an empty string, "500" and ERROR, so a
                    // null result always means a transport failure.
                    if (response.errorBody() != null){
                        onResult(BaseResponse("", "500", StringConstants.CONNECTION.ERROR))
                    }else {
                        onResult(response.body())
                    }
                }
            }
        )
    }

    fun sdkVersions(data: SDKVersionsRequest, onResult: (BaseResponse?) -> Unit) {
        val retrofit = ServiceBuilder.buildService(RestApi::class.java)

        retrofit.sdkVersions(data).enqueue(
            object : Callback<BaseResponse>  {
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    onResult(null)
                }

                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                    if (response.errorBody() != null){
                        onResult(BaseResponse("", "500", StringConstants.CONNECTION.ERROR))
                    }else {
                        onResult(response.body())
                    }
                }
            }
        )
    }

    fun errors(data: SDKErrorRequest, onResult: (BaseResponse?) -> Unit) {
        val retrofit = ServiceBuilder.buildService(RestApi::class.java)
        retrofit.errors(data).enqueue(
            object : Callback<BaseResponse>  {
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {

                }

                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {

                }
            }
        )
    }

    fun initConfig(userData: InitConfigRequest, onResult: (UserInfoConfig?, String?) -> Unit){
        val retrofit = ServiceBuilder.buildService(RestApi::class.java)
        retrofit.initConfig(userData).enqueue(
            object : Callback<UserInfoConfig> {
                override fun onFailure(call: Call<UserInfoConfig>, t: Throwable) {
                    // A failure reports no config together with the exception message, or an empty
                    // string if the exception has none.
                    onResult(null, t.message ?: "")
                }

                override fun onResponse(call: Call<UserInfoConfig>, response: Response<UserInfoConfig>) {
                    // Any HTTP reply yields "code - reason", such as "200 - OK", and for non-2xx
                    // codes the body is null.
                    onResult(response.body(), "${response.code()} - ${response.message()}")
                }
            }
        )
    }
}
