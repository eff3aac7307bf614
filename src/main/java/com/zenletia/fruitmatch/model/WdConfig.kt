/*
 * Maps withdrawal configuration from JSON through Gson: conversion rates both ways, a list of
 * stage strings and an onboarding reward.
 */
package com.zenletia.fruitmatch.model

import com.google.gson.annotations.SerializedName

data class WdConfig(
    @SerializedName("coinToCurrencyRate")
    val coinToCurrencyRate: Double,
    @SerializedName("currencyToCoinRate")
    val currencyToCoinRate: Int,

    @SerializedName("stages")
    val stages: List<String>,
    @SerializedName("onboardReward")
    val onboardReward: Int,
)
