package com.zenletia.fruitmatch.ui.widgets

import androidx.compose.ui.graphics.Color

/**
 * Each name spells its ARGB hex value; FF alpha means fully opaque.
 */
val cFF666666 = Color(0xFF666666)
val cFF999999 = Color(0xFF999999)
val cFFF9F9F9 = Color(0xFFF9F9F9)
val cFF000000 = Color(0xFF000000)
val cFF333333 = Color(0xFF333333)
val cFF3F77FA = Color(0xFF3F77FA)
val cFFED4509 = Color(0xFFED4509)
val cFFE7E7E7 = Color(0xFFE7E7E7)
