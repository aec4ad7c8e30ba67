/*
 * Gson request body carrying hash, device and SDK version strings under snake_case JSON keys.
 */
package com.milavia.sdkproject.restapi.requests

import com.google.gson.annotations.SerializedName

data class EnvironmentRequest(
  @SerializedName("hash_id")
  val hashId: String,
  @SerializedName("device_id")
  val deviceId: String,
  @SerializedName("sdk_version")
  val sdkVersion: String,
)
