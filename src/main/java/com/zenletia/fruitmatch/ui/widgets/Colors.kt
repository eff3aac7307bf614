/*
 * Fixed Compose colours, each named after its own ARGB hex literal, all fully opaque with FF
 * alpha.
 */
package com.zenletia.fruitmatch.ui.widgets

import androidx.compose.ui.graphics.Color

val CFF666666 = Color(0xFF666666)
val CFF999999 = Color(0xFF999999)
val CFFF9F9F9 = Color(0xFFF9F9F9)
val CFF000000 = Color(0xFF000000)
val CFF333333 = Color(0xFF333333)
val CFF3F77FA = Color(0xFF3F77FA)
val CFFED4509 = Color(0xFFED4509)
val CFFE7E7E7 = Color(0xFFE7E7E7)
