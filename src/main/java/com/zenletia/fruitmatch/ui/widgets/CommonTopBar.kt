/*
 * Draws a fixed-height white bar with a tinted back icon at the start, a bold centred title and an
 * optional icon at the end, each icon passing taps to its own callback. A separate generic helper
 * keeps one remembered state per call site and overwrites its value on every recomposition.
 */
package com.zenletia.fruitmatch.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenletia.fruitmatch.R

/**
 * Defaults give an empty title, a visible end icon and no-op callbacks, so callers pass only what
 * they change.
 */
@Composable
fun CommonTopBar(
    title: String = "",
    showRightIcon: Boolean = true,
    onLeftClick: () -> Unit = {},
    onRightClick: () -> Unit = {},
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {

        // Padding comes before size and clickable, so the 10dp gap stays outside the 44dp tappable
        // area.
        Image(
            painter = painterResource(R.drawable.icon_back),
            contentDescription = "",
            modifier = Modifier
                .padding(start = 10.dp)
                .size(44.dp)
                .align(Alignment.CenterStart)
                .clickable { onLeftClick() },
            colorFilter = ColorFilter.tint(Color.Black)
        )

        // The title is centred on the whole bar, not in the space between the icons.
        Text(
            modifier = Modifier.align(Alignment.Center),
            text = title,
            color = Color.Black,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold
        )
        // When hidden, the end icon is left out of composition, so onRightClick cannot fire.
        if (showRightIcon) {
            Image(
                painter = painterResource(R.drawable.icon_customer),
                contentDescription = "",
                modifier = Modifier
                    .padding(end = 10.dp)
                    .size(23.dp)
                    .align(Alignment.CenterEnd)
                    .clickable { onRightClick() },
            )
        }

    }
}

// Remembers a state once and sets it to the latest value on every recomposition.
@Composable
fun <T> rememberUpdatedMState(value: T): MutableState<T> {
    val ref = remember { mutableStateOf(value) }
    // Lambdas that captured ref read the newest value without being recreated.
    ref.value = value
    return ref
}
