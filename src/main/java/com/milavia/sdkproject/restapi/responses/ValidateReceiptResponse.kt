/*
 * Carries a response body with one nullable string field, decoded through kotlinx.serialization.
 */
package com.milavia.sdkproject.restapi.responses

import kotlinx.serialization.Serializable

@Serializable
data class ValidateReceiptResponse (
    val data: String?
)
