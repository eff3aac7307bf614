/*
 * Delegates a String property to one MMKV key, loading the stored text once at construction and
 * writing every new value back through the owning store.
 */
package com.zenletia.fruitmatch.mmkv

import com.zenletia.fruitmatch.util.GsonUtils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class CommonMMKVBindValue2(field: Any?, mmkv: BaseMMKV, private val key: String): ReadWriteProperty<BaseMMKV, String> {
    private var field = field
    /**
     * A String default selects decodeString, which returns that default when the key has nothing
     * saved, so reads start from either the saved text or the default.
     */
    init {
        this.field = when (field) {
            is Int -> mmkv.mmkv.decodeInt(key, field)
            is String -> mmkv.mmkv.decodeString(key, field)
            is Long -> mmkv.mmkv.decodeLong(key, field)
            is Boolean -> mmkv.mmkv.decodeBool(key, field)
            is Float -> mmkv.mmkv.decodeFloat(key, field)
            is Double -> mmkv.mmkv.decodeDouble(key, field)
            else -> {
                // Other types are stored as JSON; keep the default if it is missing or unreadable
                try {
                    mmkv.getString(key)?.let { value -> GsonUtils.parseJsonObject<String>(value, String::class.java) } ?: field
                } catch (e: Exception) {
                    field
                }
            }
        }
    }
    override fun getValue(thisRef: BaseMMKV, property: KProperty<*>): String {
        return field as String
    }

    override fun setValue(thisRef: BaseMMKV, property: KProperty<*>, value: String) {
        // The cache is updated before writing, so later reads match what was saved; the write goes
        // through thisRef, which should be the store the value was first read from.
        field = value
        thisRef.put(key, value)
    }
}
