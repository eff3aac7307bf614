/*
 * Binds a String property of a BaseMMKV to one stored key. Init decodes the key once with
 * initialValue as the fallback, getValue returns that cached result, and setValue stores the new
 * text in the cache before handing it to the owner's put.
 */
package com.zenletia.fruitmatch.mmkv

import com.zenletia.fruitmatch.util.GsonUtils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class CommonMMKVBindValue12(
    initialValue: Any?,
    mmkv: BaseMMKV,
    private val key: String
) : ReadWriteProperty<BaseMMKV, String> {

    private var value: Any? = initialValue

    init {
        when (initialValue) {
            is Int -> value = mmkv.mmkv.decodeInt(key, initialValue)
            is String -> value = mmkv.mmkv.decodeString(key, initialValue)
            is Long -> value = mmkv.mmkv.decodeLong(key, initialValue)
            is Boolean -> value = mmkv.mmkv.decodeBool(key, initialValue)
            is Float -> value = mmkv.mmkv.decodeFloat(key, initialValue)
            is Double -> value = mmkv.mmkv.decodeDouble(key, initialValue)
            else -> {
                try {
                    // Parses the stored text as a JSON string; a null or unparsable entry leaves
                    // value at initialValue.
                    value = mmkv.getString(key)?.let { GsonUtils.parseJsonObject(it, String::class.java) }!!
                } catch (e: Exception) {
                    // keep the default when the stored JSON is missing or unreadable
                }
            }
        }
    }

    override fun getValue(thisRef: BaseMMKV, property: KProperty<*>): String {
        return value as String
    }

    override fun setValue(thisRef: BaseMMKV, property: KProperty<*>, value: String) {
        this.value = value
        // Writes go to thisRef, while init read from the mmkv constructor argument.
        thisRef.put(key, value)
    }
}
