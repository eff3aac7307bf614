package com.zenletia.fruitmatch.stat

/**
 * @param event 事件
 * @param pairs 事件参数
 */
fun logEvent(event: String, vararg pairs: Pair<String, Any?>) {
    // Any exception from either analytics call is dropped, so callers never see a failure.
    runCatching {
        StatisticUtil.logEvent(event, *pairs)
    }
}
