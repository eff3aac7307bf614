/*
 * Lets Gson serialize Bundle objects, and their subclasses, one way only: the factory hands out a
 * writer for them and declines every other type.
 */
package com.zenletia.fruitmatch.util

import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Writes a Bundle as a JSON object of its keys; each value goes through Gson's adapter for its
 * own class. Reading a Bundle back is not supported.
 */
class BundleTypeAdapterFactory : TypeAdapterFactory {
    @Suppress("UNCHECKED_CAST")
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Returning null tells Gson to ask its other factories for this type.
        if (!Bundle::class.java.isAssignableFrom(type.rawType)) return null
        return object : TypeAdapter<Bundle>() {
            override fun write(out: JsonWriter, bundle: Bundle?) {
                if (bundle == null) {
                    out.nullValue()
                    return
                }
                out.beginObject()
                for (key in bundle.keySet()) {
                    out.name(key)
                    @Suppress("DEPRECATION")
                    val value = bundle.get(key)
                    // The adapter is looked up by the value's runtime class through the same Gson,
                    // so a nested Bundle comes back through this factory and is written as a
                    // nested object.
                    if (value == null) out.nullValue()
                    else (gson.getAdapter(value.javaClass) as TypeAdapter<Any>).write(out, value)
                }
                out.endObject()
            }

            override fun read(reader: JsonReader): Bundle {
                // Any Gson read into a Bundle ends here with an exception.
                throw UnsupportedOperationException("Bundle is written only")
            }
        } as TypeAdapter<T>
    }
}
