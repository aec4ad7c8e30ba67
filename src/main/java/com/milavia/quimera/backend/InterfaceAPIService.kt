package com.milavia.quimera.backend

import com.milavia.quimera.backend.models.MilaviaResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/** Quimera backend calls; the tokens travel as headers and a header whose token is null is left out. */
interface InterfaceAPIService {

    @POST
    suspend fun config(
        @Header("sdk_version") sdkVersion: String,
        @Header("api_token") apiToken: String?,
        @Header("game_operation") gameOperation: String?,
        @Url url: String
    ): Response<MilaviaResponse>

    @POST
    suspend fun apiCall(
        @Header("sdk_version") sdkVersion: String,
        @Header("api_token") apiToken: String?,
        @Header("game_operation") gameOperation: String?,
        @Url endpoint: String,
        @Body params: @JvmSuppressWildcards Map<String, String>
    ): Response<MilaviaResponse>
}
