/*
 * A fixed text label, not read from string resources, for content placed inside a Row.
 */
package com.zenletia.fruitmatch.ui.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * Row content whose label means "watch an ad for coins".
 */
@Composable
fun RowScope.WatchAdForCoinsLabel() {
    Text("看广告加金币")
}
