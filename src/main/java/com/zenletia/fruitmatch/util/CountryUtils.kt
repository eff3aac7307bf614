/*
 * Two independent sources for a country code: the SIM, through the telephony service, and the
 * default locale.
 */
package com.zenletia.fruitmatch.util

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

object CountryUtils {
    /**
     * ISO code of the SIM's country as the platform gives it (lower case); null or empty when
     * there is none.
     */
    fun getCountryBySim(context: Context): String? {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return tm?.simCountryIso
    }

    fun getCountryByLanguage(): String? {
        // A locale set without a country, such as a bare language, gives an empty string here
        // rather than null.
        return Locale.getDefault().country
    }
}
