/*
 * Represents UI states: loading, error or empty singletons, or success carrying a history data
 * list.
 */
package com.zenletia.fruitmatch.ui.record

import com.zenletia.fruitmatch.model.WdHistoryData

interface WdRecordUiState {
    object Loading : WdRecordUiState
    object Error : WdRecordUiState
    object Empty : WdRecordUiState
    data class Success(val historyDataList: List<WdHistoryData>) : WdRecordUiState
}
