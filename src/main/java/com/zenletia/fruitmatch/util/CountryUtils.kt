package com.zenletia.fruitmatch.util

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

object CountryUtils {
    /**
     * Upper-case ISO code of the SIM's country, as the white list and Locale write it; null or
     * empty when there is none.
     */
    fun getCountryBySim(context: Context): String? {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return tm?.simCountryIso?.uppercase(Locale.ENGLISH)
    }

    fun getCountryByLanguage(): String? {
        return Locale.getDefault().country
    }
}
