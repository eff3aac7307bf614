/*
 * Gson-mapped holder for a coin balance and a pending coin count.
 */
package com.zenletia.fruitmatch.model

import com.google.gson.annotations.SerializedName

data class CoinData(
    @SerializedName("coins")
    val coins: Int,
    @SerializedName("pendingCoins")
    val pendingCoins: Int,
)
