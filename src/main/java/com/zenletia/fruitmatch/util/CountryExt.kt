/*
 * Maps the stored user country code, ignoring case, to a Country value, with any unmatched code
 * falling back to Indonesia. It then derives a two-letter country code and a language code from
 * that value, and each helper re-reads the stored code on every call.
 */
package com.zenletia.fruitmatch.util

import com.zenletia.fruitmatch.mmkv.CommonMMKV

fun getCountry(): Country {
    val countryCode = CommonMMKV.userCountry
    return when {
        countryCode.equals("PH", true) -> Country.Philippines
        // Both Portugal and Brazil map to Portugal, so getXCountry returns "BR" even when "PT" is
        // stored.
        countryCode.equals("PT", true)
                || countryCode.equals("BR", true) -> Country.Portugal

        countryCode.equals("VN", true) -> Country.Vietnam
        countryCode.equals("TR", true) -> Country.Turkey
        countryCode.equals("MY", true) -> Country.Malaysia


        else -> Country.Indonesia
    }
}



fun getXCountry(): String {
    val country = getCountry()
    return  when (country) {
        Country.Philippines -> "PH"
        Country.Portugal -> "BR"
        Country.Vietnam -> "VN"
        Country.Indonesia -> "ID"
        Country.Turkey -> "TR"
        Country.Malaysia -> "MY"
    }
}

fun getAcceptLanguage(): String {
    val country = getCountry()
    return  when (country) {
        Country.Philippines -> "fil"
        Country.Portugal -> "pt"
        Country.Vietnam -> "vi"
        Country.Indonesia -> "id"
        Country.Turkey -> "tr"
        Country.Malaysia -> "ms"
    }
}
