/*
 * Two-value classification of a referer user: NORMAL or PAY.
 */
package com.zenletia.fruitmatch.referer

enum class UType {
    NORMAL, PAY
}
