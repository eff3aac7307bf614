/*
 * Turns a coin count into a money string for display.
 */
package com.zenletia.fruitmatch.util

import java.util.Locale

/**
 * Money for dividend coins at rate coins a unit: whole results drop the decimals, others keep two.
 */
fun formatCal(dividend: Int, rate: Int, locale: Locale = Locale.ENGLISH): String {
    val result = dividend / rate.toDouble()
    // With rate 100, 300 gives 3.0 and is shown as "3"; 250 gives 2.5 and is shown as "2.50".
    return String.format(locale, if (result % 1 == 0.0) "%.0f" else "%.2f", result)
}
