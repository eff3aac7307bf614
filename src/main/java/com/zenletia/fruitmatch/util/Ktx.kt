/*
 * Small view and threading helpers: a main-thread coroutine launcher, an after-text-changed
 * callback that always passes a non-null string, and two click listeners that ignore repeated taps
 * within a time window.
 */
package com.zenletia.fruitmatch.util

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

const val EMPTY = ""

/**
 * The block is launched in GlobalScope, so it is not tied to any lifecycle and is dispatched to
 * the main thread rather than run inline.
 */
fun runOnMainThread(block: () -> Unit) {
    runOnTargetThread(Dispatchers.Main, block)
}

private fun runOnTargetThread(context: CoroutineContext, block: () -> Unit) {
    GlobalScope.launch(context) { block() }
}

fun EditText.afterTextChange(afterTextChange: (String) -> Unit) = addTextChangedListener(
    object :
        TextWatcher {
        // A null Editable is reported as the empty string; the other two TextWatcher callbacks do
        // nothing.
        override fun afterTextChanged(s: Editable?) =
            afterTextChange(s?.toString() ?: EMPTY)

        override fun beforeTextChanged(
            text: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) = Unit

        override fun onTextChanged(
            text: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) = Unit
    })

/**
 * After an accepted click, canClick stays false until the posted reset runs 1000 ms later, so taps
 * in between are ignored.
 */
fun View.setOnClickListenerLimited(onClickListener: View.OnClickListener) {
    var canClick = true
    setOnClickListener {
        if (canClick) {
            canClick = false
            postDelayed({ canClick = true }, 1000)
            onClickListener.onClick(this)
        }
    }
}

fun View.onDelayClick(onClick: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        // Compares against the last accepted click: one accepted at 1000 ms means a tap at 1700 is
        // dropped (700 ≤ 800) and one at 1801 passes.
        if (now - last <= 800L) return@setOnClickListener
        last = now
        onClick(it)
    }
}
