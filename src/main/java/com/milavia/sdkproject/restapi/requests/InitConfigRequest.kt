/*
 * Gathers identifiers, three Boolean flags and five typed sub-values (app, attribution, device,
 * user and user id config) into the body that Gson serializes for the initial configuration
 * request.
 */
package com.milavia.sdkproject.restapi.requests

import com.google.gson.annotations.SerializedName

/**
 * The annotations fix the wire keys: isFirstOpen and lowPower stay camelCase while userIdConfig is
 * sent as user_id_config.
 */
data class InitConfigRequest(
  @SerializedName("adjust_id")
  val adjust_id: String,
  @SerializedName("app")
  val app: App,
  @SerializedName("attribution")
  val attribution: Attribution,
  @SerializedName("device")
  val device: Device,
  @SerializedName("fb_anon_id")
  val fb_anon_id: String,
  @SerializedName("gdpr_consent")
  val gdpr_consent: String,
  @SerializedName("hash_id")
  val hash_id: String,
  @SerializedName("ironsource_id")
  val ironsource_id: String,
  @SerializedName("isFirstOpen")
  val isFirstOpen: Boolean,
  @SerializedName("lowPower")
  val lowPower: Boolean,
  @SerializedName("sdk_user_id")
  val sdk_user_id: String,
  @SerializedName("sdk_v")
  val sdk_v: String,
  @SerializedName("segment")
  val segment: String,
  @SerializedName("sid")
  val sid: String,
  @SerializedName("subscribed")
  val subscribed: Boolean,
  @SerializedName("user")
  val user: User,
  @SerializedName("user_id_config")
  val userIdConfig: UserIdConfig
)
