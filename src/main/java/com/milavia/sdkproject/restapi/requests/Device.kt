/*
 * Describes the device to Gson as eight string fields, each serialized under its annotated key.
 */
package com.milavia.sdkproject.restapi.requests

import com.google.gson.annotations.SerializedName

/**
 * All eight are non-null Kotlin strings, so callers must pass a value for each.
 */
data class Device(
  @SerializedName("country")
  val country: String,
  @SerializedName("isp")
  val isp: String,
  @SerializedName("lang")
  val lang: String,
  @SerializedName("maker")
  val maker: String,
  @SerializedName("name")
  val name: String,
  @SerializedName("net")
  val net: String,
  @SerializedName("os")
  val os: String,
  @SerializedName("os_ver")
  val os_ver: String
)
