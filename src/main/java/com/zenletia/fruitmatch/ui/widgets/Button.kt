/*
 * Two Compose buttons share the same build: a full-width box 45dp high with a horizontal-gradient
 * background, clipped to rounded corners, and centred bold white text. They differ only in corner
 * radius and colours. A non-zero textId wins over text. When enable is false, the background is
 * drawn at 0.3 alpha and no click handler is attached, so taps do nothing.
 */
package com.zenletia.fruitmatch.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun CommonButton(
    modifier: Modifier = Modifier,
    text: String = "",
    textId: Int = 0,
    enable: Boolean = true,
    onClick: () -> Unit = {}
) {
    // Modifier order matters: clip comes before background and clickable, so the gradient is drawn
    // inside the rounded shape and the press ripple is clipped to it.
    Box(modifier = modifier
        .fillMaxWidth()
        .height(45.dp)
        .clip(RoundedCornerShape(12.dp))
        .background(
            Brush.horizontalGradient(
                listOf(
                    Color(0xFF32BEFC),
                    Color(0xFF2285FD)
                )
            ), alpha = if (enable) 1f else 0.3f
        )
        .then(
            if (enable) {
                // The click handler is attached only when enabled, so a disabled button shows no
                // ripple and exposes no click action.
                Modifier.clickable { onClick.invoke() }
            } else {
                // An empty Modifier leaves the chain unchanged.
                Modifier
            }
        )) {
        // A textId of 0 means no resource. With textId=0 and text="OK", the label is "OK". Any
        // non-zero id replaces text with the string resource.
        Text(
            text = if (textId != 0) stringResource(id = textId) else text,
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
fun CommonGreenButton(
    modifier: Modifier = Modifier,
    text: String = "",
    textId: Int = 0,
    enable: Boolean = true,
    onClick: () -> Unit = {}
) {
    // A 45dp corner radius on a 45dp-high box is more than half the height, so the ends render as
    // full semicircles, giving a pill shape.
    Box(modifier = modifier
        .fillMaxWidth()
        .height(45.dp)
        .clip(RoundedCornerShape(45.dp))
        .background(
            Brush.horizontalGradient(
                listOf(
                    Color(0xFF43BDAE),
                    Color(0xFF43BDAE)
                )
            ), alpha = if (enable) 1f else 0.3f
        )
        .then(
            if (enable) {
                Modifier.clickable { onClick.invoke() }
            } else {
                Modifier
            }
        )) {
        Text(
            text = if (textId != 0) stringResource(id = textId) else text,
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
