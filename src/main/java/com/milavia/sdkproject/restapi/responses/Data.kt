/*
 * Holds a decoded payload whose snake_case property names are matched to incoming keys by default.
 */
package com.milavia.sdkproject.restapi.responses

import kotlinx.serialization.Serializable

/**
 * No property has a default, so every key must be present when decoding.
 */
@Serializable
data class Data(
    val adset: List<String>,
    val domains: Domains,
    val package_name: String,
    val product_ids: List<String>,
    val release: String,
    val sid: String,
    val store_url: String,
    val to_purchases: ToPurchases,
    val uenv: Int,
    val update_state: Boolean
)
