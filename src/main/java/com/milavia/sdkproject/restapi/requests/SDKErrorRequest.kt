/*
 * Describes one failed request for error reporting, and Gson writes each field under its
 * snake_case annotation key.
 */
package com.milavia.sdkproject.restapi.requests

import com.google.gson.annotations.SerializedName

/**
 * All seven fields are required non-null Strings, including header and body.
 */
class SDKErrorRequest(
    @SerializedName("hash_id")
    val hashId: String,
    @SerializedName("sdk_version")
    val sdkVersion: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("header")
    val header: String,
    @SerializedName("body")
    val body: String,
    @SerializedName("error_code")
    val errorCode: String,
    @SerializedName("error_msg")
    val errorMsg: String
)
