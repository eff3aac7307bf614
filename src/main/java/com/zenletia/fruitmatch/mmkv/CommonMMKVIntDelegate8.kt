/*
 * Backs an Int property of a BaseMMKV store. The constructor reads the saved value once, choosing
 * the MMKV decode call by the runtime type of the default, and caches it. Reads return the cache,
 * and writes update the cache before saving through the owning store's put.
 */
package com.zenletia.fruitmatch.mmkv

import com.zenletia.fruitmatch.util.GsonUtils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class CommonMMKVIntDelegate8(default: Any?, mmkv: BaseMMKV, private val key: String) :
    ReadWriteProperty<BaseMMKV, Int> {
    private var field: Any? = default

    init {
        when (default) {
            is Int -> {
                field = mmkv.mmkv.decodeInt(key, default)
            }

            is String -> {
                field = mmkv.mmkv.decodeString(key, default)
            }
            is Long -> {
                field = mmkv.mmkv.decodeLong(key, default)
            }
            is Boolean -> {
                field = mmkv.mmkv.decodeBool(key, default)
            }
            is Float -> {
                field = mmkv.mmkv.decodeFloat(key, default)
            }
            is Double -> {
                field = mmkv.mmkv.decodeDouble(key, default)
            }
            // Other types are stored as JSON; the default stays if nothing can be parsed
            else -> try {
                val str = mmkv.getString(key)
                val parsed = if (str == null) null else GsonUtils.parseJsonObject(
                    str,
                    Int::class.javaObjectType
                )
                field = parsed!!
            } catch (e: Exception) {
            }
        }
    }

    override fun getValue(thisRef: BaseMMKV, property: KProperty<*>): Int {
        // The cast only succeeds if init cached an Int, so the default must be an Int; for
        // example, default 1 with no saved key returns 1.
        return field as Int
    }

    override fun setValue(thisRef: BaseMMKV, property: KProperty<*>, value: Int) {
        field = value
        // Saves through thisRef, the property's owner, not through the mmkv passed to the
        // constructor.
        thisRef.put(key, value)
    }
}
