/*
 * Gson-mapped counts named refresh, back and tip.
 */
package com.zenletia.fruitmatch.model

import com.google.gson.annotations.SerializedName

data class Good(
    @SerializedName("refresh")
    val refresh: Int,
    @SerializedName("back")
    val back: Int,
    @SerializedName("tip")
    val tip: Int,
)
