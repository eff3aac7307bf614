/*
 * One helper that makes an activity's window full screen and immersive, with a different path by
 * API level.
 */
package com.zenletia.fruitmatch.util

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * Lays the window out edge to edge, over the cutout, with the status and navigation bars hidden.
 */
fun setFullScreen(window: Window) {
    // From API 28 the layout may extend into the display cutout on the short edges; earlier
    // versions drop the title and set the fullscreen flag instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val lp: WindowManager.LayoutParams = window.attributes
        lp.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        window.attributes = lp
    } else {
        // requestFeature must run before the window's content is set, or the platform throws, so
        // this helper must be called before setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }
    window.decorView.systemUiVisibility =
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LOW_PROFILE
}
