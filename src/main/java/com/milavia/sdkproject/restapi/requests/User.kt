/*
 * Holds user profile details for a request body, and Gson maps each property to its annotated key.
 */
package com.milavia.sdkproject.restapi.requests

import com.google.gson.annotations.SerializedName

/**
 * Most properties already match their JSON keys, and only userIp is renamed, to user_ip.
 */
data class User(
    @SerializedName("country_store")
    val country_store: String,
    @SerializedName("display_name")
    val display_name: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("phone_number")
    val phone_number: String,
    @SerializedName("user_agent")
    val user_agent: String,
    @SerializedName("user_ip")
    val userIp: String
)
