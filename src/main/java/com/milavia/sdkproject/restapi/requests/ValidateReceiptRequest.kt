/*
 * Bundles an encoded receipt with a hash id, an SDK user id and the OS for a receipt validation
 * request body.
 */
package com.milavia.sdkproject.restapi.requests

import com.google.gson.annotations.SerializedName

data class ValidateReceiptRequest(
    @SerializedName("hash_id")
    val hashId: String,
    @SerializedName("sdk_user_id")
    val sdkUserId: String,
    @SerializedName("os")
    val os: String,
    @SerializedName("encoded_receipt")
    val encondedReceipt: String
)
