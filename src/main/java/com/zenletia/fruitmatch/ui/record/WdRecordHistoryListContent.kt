/*
 * Fills the record LazyColumn with one RecordItem per history entry. It reads the state again each
 * time the list content runs.
 */
package com.zenletia.fruitmatch.ui.record

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

internal class WdRecordHistoryListContent(
    private val stateDelegate: State<WdRecordUiState>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Only reached once the record screen has loaded its history.
        val state = stateDelegate.value as WdRecordUiState.Success
        val historyDataList = state.historyDataList
        // The rows carry no key, so they are identified by position, and a reorder recomposes them
        // by index.
        scope.items(
            count = historyDataList.size,
            key = null,
            contentType = { index -> historyDataList[index]?.let { null } },
            itemContent = { index ->
                val historyData = historyDataList[index]
                RecordItem(historyData)
            }
        )
    }
}
