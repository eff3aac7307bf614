/*
 * Runs on the record top bar's right button and opens feedback with a fixed support address.
 */
package com.zenletia.fruitmatch.ui.record

import com.zenletia.fruitmatch.util.feedback

internal class WdRecordFeedbackAction(
    private val activity: WdRecordActivity
) : () -> Unit {
    override fun invoke() {
        activity.feedback("support@fruitgame.example")
    }
}
