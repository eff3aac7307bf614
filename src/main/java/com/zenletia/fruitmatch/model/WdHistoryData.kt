/*
 * Maps one withdrawal history entry from JSON through Gson, where the JSON key "coins" fills the
 * coin property.
 */
package com.zenletia.fruitmatch.model

import com.google.gson.annotations.SerializedName

data class WdHistoryData(
    @SerializedName("time")
    val time: Long,
    @SerializedName("coins")
    val coin: Int,
    @SerializedName("status")
    val status: String,
    @SerializedName("detail")
    val detail: String,
)
