/*
 * Holds per-user state as one mutable record that kotlinx.serialization can encode and decode.
 */
package com.milavia.sdkproject.config

import com.milavia.sdkproject.restapi.responses.UserInfoConfig
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding input that lacks a field uses that default instead of
 * failing.
 */
@Serializable
data class UserConfig(
    var config: UserInfoConfig? = null,
    var consent: String = "non_setted",
    var sdk_user_id: String = "",
    var sess_id: String = "",
    var sdkapikey: String = "",
    var isFirstOpen: Boolean = false,
    var lowPower: Boolean = false,
    var subscribed: Boolean = false
)
