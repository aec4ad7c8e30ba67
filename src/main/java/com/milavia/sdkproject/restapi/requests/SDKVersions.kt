/*
 * Carries one version string for each of four named third-party SDKs, nested inside
 * SDKVersionsRequest under the sdk_versions key.
 */
package com.milavia.sdkproject.restapi.requests

import com.google.gson.annotations.SerializedName

data class SDKVersions(
    @SerializedName("adjust")
    val adjust: String,
    @SerializedName("firebase")
    val firebase: String,
    @SerializedName("ironsource")
    val ironsource: String,
    @SerializedName("admob")
    val admob: String
)
