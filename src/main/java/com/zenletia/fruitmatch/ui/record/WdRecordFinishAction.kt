/*
 * Closes the record activity when the top bar's left button is tapped.
 */
package com.zenletia.fruitmatch.ui.record

internal class WdRecordFinishAction(
    private val activity: WdRecordActivity
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
