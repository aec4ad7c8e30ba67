/*
 * Holds three string values decoded by kotlinx.serialization from a response body.
 */
package com.milavia.sdkproject.restapi.responses

import kotlinx.serialization.Serializable

@Serializable
data class Domains (
        val contents: String,
        val core: String,
        val events: String
)
