/*
 * Draws a titled text input: a 12sp black caption sits above a BasicTextField that shows a hint
 * while empty and reports every edit to the caller through onTextChange. The composable owns the
 * typed text and the focus flag itself, so callers only receive changes and never set or read the
 * value directly.
 */
package com.zenletia.fruitmatch.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun BindDialogEditText(title: String, hint: String, onTextChange: (String) -> Unit) {
    Column {
        Text(modifier = Modifier.padding(4.dp), text = buildAnnotatedString {
            withStyle(style = SpanStyle(color = Color.Black, fontSize = 12.sp)) {
                append(title)
            }
        })
        // Starts empty and survives recomposition, but the caller cannot prefill or clear it.
        val text = remember { mutableStateOf("") }
        val isFocused = remember { mutableStateOf(false) }
        // The outer 4dp padding leaves a gap outside the border, the clip keeps the background
        // inside the rounded corners, and the final 5dp padding insets the typed text from the
        // edge.
        BasicTextField(modifier = Modifier
            .onFocusChanged {
                // This flag picks between CFF999999 and CFFED4509 for the border color below.
                isFocused.value = it.hasFocus
            }
            .padding(4.dp)
            .fillMaxWidth()
            .height(35.dp)
            .border(
                width = 1.dp,
                // Highlight the border while the field has focus
                color = if (!isFocused.value) CFF999999 else CFFED4509,
                shape = RoundedCornerShape(3.dp)
            )
            .clip(RoundedCornerShape(3.dp))
            .background(CFFF9F9F9)
            .padding(horizontal = 5.dp), value = text.value, onValueChange = {
            text.value = it
            onTextChange(text.value)
        }, decorationBox = {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.CenterStart) {
                // The hint is drawn behind the inner field it() in the same box and goes away once
                // the first character is typed.
                if (text.value.isEmpty()) {
                    Text(hint, color = CFF999999)
                }
                it()
            }
        })
    }
}
