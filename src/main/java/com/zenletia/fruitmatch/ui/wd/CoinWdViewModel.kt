/*
 * Wraps two repository calls in a ViewModel. Each call launches in viewModelScope, collects the
 * returned flow and passes a Boolean to the caller's callback, with a failed or null result
 * reported as false.
 */
package com.zenletia.fruitmatch.ui.wd

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenletia.fruitmatch.model.PaymentMethodRequestParams
import com.zenletia.fruitmatch.net.Repository
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class CoinWdViewModel : ViewModel() {
    /**
     * True from the start of saveAccount until its flow emits, and stays true if it never emits.
     */
    var saveAccountRequesting: Boolean = false
        private set

    fun saveAccount(paymentMethodRequestParams: PaymentMethodRequestParams, result: (isSuccess: Boolean) -> Unit) {
        saveAccountRequesting = true
        viewModelScope.launch {
            Repository.savePaymentMethod(paymentMethodRequestParams).collect {
                result(it.getOrNull() ?: false)
                saveAccountRequesting = false
            }
        }
    }

    fun wd(coin: Int, type: String, result: (isSuccess: Boolean) -> Unit) {
        viewModelScope.launch {
            Repository.wd(coin, type).collect {
                result.invoke(it.getOrNull() ?: false)
            }
        }
    }
}
