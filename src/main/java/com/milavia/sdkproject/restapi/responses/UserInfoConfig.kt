/*
 * Models a response with code, message, error, sdkapikey and a nested Data value.
 */
package com.milavia.sdkproject.restapi.responses

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails if any key is missing.
 */
@Serializable
data class UserInfoConfig (
        val code: Int,
        val data: Data,
        val message: String,
        val sdkapikey: String,
        val error: String
)
