/*
 * Describes withdrawal methods and builds the list offered for the user's country, filling each
 * entry's account from a value stored under a CommonMMKV key. buildList picks methods by
 * getCountry(), adds them in a fixed order, and selects at most one. A country that no branch
 * matches gets an empty list.
 */
package com.zenletia.fruitmatch.model

import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.util.Country
import com.zenletia.fruitmatch.util.getCountry

data class WdMethod(
    val type: Int,
    var account: String,
    var isSelect: Boolean
) {

    val isCheckSupport : Boolean get() {
        // This is true for DANA, OVO, PAGBANK, ZALOPAY, PAPARA and TNG, and false for PIX, GCASH,
        // GRAB and any other type.
        return type == METHOD_DANA || type == METHOD_OVO || type == METHOD_PAGBANK || type == METHOD_ZALOPAY ||
                type == METHOD_PAPARA || type == METHOD_TNG
    }

    companion object {
        /**
         * These numeric ids go in type, and buildList reads each account key ending in the same
         * number; for example PAGBANK 4 reads "withdraw_account4".
         */
        const val METHOD_DANA = 1
        const val METHOD_OVO = 2
        const val METHOD_PIX = 3
        const val METHOD_PAGBANK = 4
        const val METHOD_GCASH = 5
        const val METHOD_GRAB = 6
        const val METHOD_ZALOPAY = 7
        const val METHOD_PAPARA = 8
        const val METHOD_TNG = 9 //TNG
        fun buildList(): MutableList<WdMethod> {
            val list = mutableListOf<WdMethod>()
            val country = getCountry()
            // Indonesia and the Philippines get two methods each, and each other matched country
            // gets one.
            if (country == Country.Indonesia) {
                list.add(
                    WdMethod(METHOD_DANA, getAccountString("withdraw_account1"), false)
                )
                list.add(
                    WdMethod(METHOD_OVO, getAccountString("withdraw_account2"), false)
                )
            } else if (country == Country.Philippines) {
                list.add(
                    WdMethod(METHOD_GCASH, getAccountString("withdraw_account5"), false)
                )
                list.add(
                    WdMethod(METHOD_GRAB, getAccountString("withdraw_account6"), false)
                )
            } else if (country == Country.Vietnam) {
                list.add(
                    WdMethod(METHOD_ZALOPAY, getAccountString("withdraw_account7"), false)
                )
            } else if (country == Country.Turkey) {
                list.add(
                    WdMethod(METHOD_PAPARA, getAccountString("withdraw_account8"), false)
                )
            } else if (country == Country.Malaysia) {
                list.add(
                    WdMethod(METHOD_TNG, getAccountString("withdraw_account9"), false)
                )

            } else if (country == Country.Portugal) {
                list.add(
                    WdMethod(METHOD_PAGBANK, getAccountString("withdraw_account4"), false)
                )
            }
            // Preselect the first method that already has a saved account
            list.firstNotNullOfOrNull {
                // Returning the method itself makes firstNotNullOfOrNull stop at the first one
                // with a saved account, so if no account is saved, nothing is selected.
                if (it.account.isNotEmpty()){
                    it
                }else{
                    null
                }
            }?.isSelect = true

            return list
        }

        private fun getAccountString(key: String): String {
            // A missing key gives an empty string, so a method with no saved account stays
            // unselected.
            return CommonMMKV.getString(key) ?: ""
        }
    }
}
