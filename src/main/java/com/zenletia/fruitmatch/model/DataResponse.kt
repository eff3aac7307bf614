/*
 * Generic Gson envelope that wraps a payload of type T with nullable success, message and status
 * code fields.
 */
package com.zenletia.fruitmatch.model

import com.google.gson.annotations.SerializedName

data class DataResponse<T>(
    @SerializedName("success") val success: Boolean?,
    @SerializedName("data") val data: T,
    @SerializedName("message") val message: String?,
    @SerializedName("statusCode") val statusCode: Int?,
)
