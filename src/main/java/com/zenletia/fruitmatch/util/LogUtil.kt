/*
 * Thin wrappers that pass a tag and message straight to android.util.Log at info, debug and error
 * level, the last one also with an optional Throwable.
 */
package com.zenletia.fruitmatch.util

import android.util.Log

object LogUtil {
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun e(tag: String, msg: String, tr: Throwable?) {
        Log.e(tag, msg, tr)
    }
}
