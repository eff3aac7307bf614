/*
 * Process-wide holders for the application context and, held weakly, the most recently resumed
 * activity.
 */
package com.zenletia.fruitmatch

import android.app.Activity
import android.content.Context

import java.lang.ref.WeakReference

lateinit var appContext: Context
internal var topActivityRef: WeakReference<Activity>? = null
val topActivity: Activity? get() = topActivityRef?.get()
