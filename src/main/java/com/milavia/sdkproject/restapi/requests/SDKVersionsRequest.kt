/*
 * Pairs a hash id and a date string with an SDKVersions object, which Gson serializes as a nested
 * JSON object.
 */
package com.milavia.sdkproject.restapi.requests

import com.google.gson.annotations.SerializedName

data class SDKVersionsRequest(
    @SerializedName("hash_id")
    val hashId: String,
    @SerializedName("date")
    val date: String,
    @SerializedName("sdk_versions")
    val sdkVersions: SDKVersions
)
