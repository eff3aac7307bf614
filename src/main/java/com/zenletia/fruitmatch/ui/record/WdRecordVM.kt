/*
 * Turns each Result emitted by Repository.wdHistory() into a WdRecordUiState and exposes the
 * latest one as a StateFlow that starts as Loading.
 */
package com.zenletia.fruitmatch.ui.record

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenletia.fruitmatch.net.Repository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class WdRecordVM : ViewModel() {

    val uiState: StateFlow<WdRecordUiState> = Repository.wdHistory()
        .map { result ->
            if (result.isSuccess) {
                val data = result.getOrNull()
                // A success carrying null or empty data counts as Empty, so Success only receives
                // non-empty data.
                if (data.isNullOrEmpty()) {
                    WdRecordUiState.Empty
                } else {
                    WdRecordUiState.Success(data)
                }
            } else {
                WdRecordUiState.Error
            }
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = WdRecordUiState.Loading
        )

}
