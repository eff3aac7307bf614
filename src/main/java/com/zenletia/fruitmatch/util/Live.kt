/*
 * MutableLiveData that can start from a default and be set from any thread, with helpers to notify
 * observers again and restore the default.
 */
package com.zenletia.fruitmatch.util

import android.os.Looper
import androidx.lifecycle.MutableLiveData

open class Live<T>(val default: T? = null) : MutableLiveData<T>() {
    init {
        default?.let {
            safeValue = it
        }
    }

    var safeValue: T?
        get() = value
        set(v) = safeSet(v)

    /**
     * Off the main thread postValue queues the value, so several quick sets may reach observers
     * only as the last one.
     */
    private fun safeSet(t: T?) = (if (Looper.getMainLooper().thread == Thread.currentThread())
        value(t)
    else
        postValue(t))

    fun value(t: T?) {
        value = t
    }

    fun safeSetNull() {
        safeValue = null
    }

    open fun refresh() {
        safeValue = value
    }

    fun refreshWith(apply: (T) -> Unit) {
        value?.apply(apply)
        refresh()
    }

    fun reset() {
        safeValue = default
    }

}
