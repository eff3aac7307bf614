/*
 * Gives the key for an index by applying key to that list element.
 */
package com.zenletia.fruitmatch.ui.record

private class WdRecordItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
