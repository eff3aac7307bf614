/*
 * Multi-process store in the file task_kv that has no delegated properties and only exposes two
 * key constants.
 */
package com.zenletia.fruitmatch.mmkv

object TaskMMKV : BaseMMKV() {

    override val fileName: String get() {
        return "task_kv"
    }

    override val multiProcess: Boolean get() {
        return true
    }

    const val KEY_TASK_FINISH_DAY_TIME = "KEY_TASK_FINISH_DAY_TIME"

    const val KEY_TASK = "KEY_TASK"

}
