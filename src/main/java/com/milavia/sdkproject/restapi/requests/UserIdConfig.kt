/*
 * Copies login status and date values from ConfigHelper into a serializable object, reading each
 * default when the constructor runs.
 */
package com.milavia.sdkproject.restapi.requests

import com.google.gson.annotations.SerializedName
import com.milavia.sdkproject.int_data.ConfigHelper

/**
 * status has no SerializedName annotation, so Gson uses the property name status as its JSON key.
 */
data class UserIdConfig (
    val status: String = ConfigHelper.loginStatus,
    @SerializedName("creation_date")
    val creationDate: String = ConfigHelper.creationDate,
    @SerializedName("last_use_date")
    val lastUseDate: String = ConfigHelper.lastUseDate,
    @SerializedName("last_init")
    val lastInit: String = ConfigHelper.lastInit
)
