/*
 * Tells from the telephony service's SIM state whether the device holds a SIM card.
 */
package com.zenletia.fruitmatch.util

import android.content.Context
import android.telephony.TelephonyManager

object PhoneUtils {
    /**
     * Any state but absent or unknown means a card is in the slot, locked ones included.
     */
    fun hasSimCard(context: Context): Boolean {
        // Without a telephony service the answer is false.
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return false
        return tm.simState != TelephonyManager.SIM_STATE_ABSENT && tm.simState != TelephonyManager.SIM_STATE_UNKNOWN
    }
}
