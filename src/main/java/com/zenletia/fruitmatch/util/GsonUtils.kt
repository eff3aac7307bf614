/*
 * Wraps one shared Gson instance with default settings. It turns JSON text or trees into objects,
 * arrays, maps and lists, and turns objects back into JSON.
 */
package com.zenletia.fruitmatch.util

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

object GsonUtils {

    val gson: Gson = GsonBuilder().create()

    /**
     * 把json转为对象
     */
    fun <T> parseJsonObject(json: String, clz: Class<T>): T = gson.fromJson(json, clz)


    /**
     * 把json转为对象
     */
    fun <T> parseJsonObject(json: JsonElement, clz: Class<T>): T = gson.fromJson(json, clz)

    /**
     * 把json转为对象数组
     */
    fun <T> parseJsonArray(json: String, clz: Class<T>):  Array<T> =
            gson.fromJson<Any>(json, TypeToken.getArray(clz).type) as Array<T>



    /**
     * 把json转为MAP
     */
    fun <K, V> parseJsonMap(json: String, keyType: Class<K>, valueType: Class<V>): Map<K, V> {
        // The key and value classes are combined into a parameterized Map type, so Gson builds
        // entries of those types rather than its defaults.
        return gson.fromJson<Map<K, V>>(json, TypeToken.getParameterized(Map::class.java, keyType, valueType).type)
    }

    /**
     * 把对象转为json
     */
    fun toJson(obj: Any): String {
        // Any Throwable during serialization is logged and replaced by the text {}, even when obj
        // would have serialized as an array.
        return try {
            gson.toJson(obj)
        } catch (t: Throwable) {
            Log.e("JsonUtils error", t.toString())
            "{}"
        }
    }


    /**
     * 解析JsonArray字符串
     */
    @Throws(Exception::class)
    fun <T> parseJsonList(json: String, clz: Class<T>): List<T> {
        // asJsonArray throws when the parsed root is not an array; each element is then decoded on
        // its own into clz.
        val array = JsonParser.parseString(json).asJsonArray
        return array.map { gson.fromJson(it, clz) }
    }

    /**
     * 解析JsonArray
     */
    @Throws(Exception::class)
    fun <T> parseJsonList(array: JsonArray, clz: Class<T>): List<T> {
        return array.map { parseJsonObject(it, clz) }
    }
}
