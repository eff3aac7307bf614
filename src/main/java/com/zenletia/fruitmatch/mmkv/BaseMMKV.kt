/*
 * Wraps one MMKV store for each subclass, which names it through fileName and picks single- or
 * multi-process mode. put and the get functions write and read values by key, and turn other
 * objects into JSON through GsonUtils. bindValue builds property delegates that load their key
 * once, keep the value in memory and write each assignment back through put.
 */
package com.zenletia.fruitmatch.mmkv

import com.google.gson.JsonIOException
import com.tencent.mmkv.MMKV
import com.zenletia.fruitmatch.util.GsonUtils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class BaseMMKV {
    abstract val fileName: String
    abstract val multiProcess: Boolean
    /**
     * The store is built on first use, under a lock, so the subclass overrides of fileName and
     * multiProcess are read only then.
     */
    val mmkv: MMKV by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        MMKV.mmkvWithID(
            fileName,
            if (multiProcess) MMKV.MULTI_PROCESS_MODE else MMKV.SINGLE_PROCESS_MODE
        )
    }

    fun put(key: String, value: Any?): Boolean = when (value) {
        null -> false
        is Int -> mmkv.encode(key, value)
        is String -> mmkv.encode(key, value)
        is Long -> mmkv.encode(key, value)
        is Boolean -> mmkv.encode(key, value)
        is Float -> mmkv.encode(key, value)
        is Double -> mmkv.encode(key, value.toFloat())
        else -> try {
            val json = GsonUtils.toJson(value)
            mmkv.encode(key, json)
        } catch (e: JsonIOException) {
            e.printStackTrace()
            false
        }
    }


    fun contains(key: String) = mmkv.contains(key)
    fun getInt(key: String, defValue: Int = -1) = mmkv.decodeInt(key, defValue)
    fun getLong(key: String, defValue: Long = -1L) = mmkv.decodeLong(key, defValue)
    fun getFloat(key: String, defValue: Float = -1f) = mmkv.decodeFloat(key, defValue)
    fun getBoolean(key: String, defValue: Boolean = false) = mmkv.decodeBool(key, defValue)
    fun getString(key: String, defValue: String = "") = mmkv.decodeString(key, defValue)


    inline fun <reified T> getFromJson(key: String): T? =
        getString(key, "")?.let { GsonUtils.parseJsonObject(it, T::class.java) }

    fun clear() {
        mmkv.clearAll()
    }

    fun remove(key: String) {
        mmkv.remove(key)
    }

    inline fun <reified T : Any> bindValue(default: T, key: String) =
        object : ReadWriteProperty<BaseMMKV, T> {
            // The value is read from storage once, when the delegate is created; later put, remove
            // or clear calls on this key are not seen through the property.
            private var field: Any? = default.let {
                when (it) {
                    is Int -> mmkv.decodeInt(key, it)
                    is String -> mmkv.decodeString(key, it)
                    is Long -> mmkv.decodeLong(key, it)
                    is Boolean -> mmkv.decodeBool(key, it)
                    is Float -> mmkv.decodeFloat(key, it)
                    // put stores a Double as a Float, so it is read back as one.
                    is Double -> mmkv.decodeFloat(key, it.toFloat()).toDouble()
                    else -> try {
                        // If parsing gives null, !! throws, and like any parse error this falls
                        // back to default.
                        getString(key, "")?.let { json -> GsonUtils.parseJsonObject(json, T::class.java) }!!
                    } catch (e: Exception) {
                        default
                    }
                }
            }


            override fun getValue(thisRef: BaseMMKV, property: KProperty<*>): T {
                return field as T
            }

            override fun setValue(thisRef: BaseMMKV, property: KProperty<*>, value: T) {
                // The cache changes before the write, so the property shows the new value even if
                // put returns false.
                field = value
                thisRef.put(key, value)
            }
        }
}
