/*
 * Gson deserializer for list fields: a JSON array is parsed into the requested list type by a new
 * default Gson, and any other value, such as an object or a string, becomes an empty list.
 */
package com.bratelix.hzy.model.bean.gsonadapter

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Collections

/**
 * 错误字段处理
 */
class ListSecurityAdapter : JsonDeserializer<List<*>> {
    override fun deserialize(
        json: JsonElement, typeOfT: Type?,
        context: JsonDeserializationContext?
    ): List<*> {
        return if (json.isJsonArray) {
            Gson().fromJson<List<*>>(json, typeOfT)
        } else {
            // Collections.EMPTY_LIST is immutable, so callers must not add to the returned list.
            Collections.EMPTY_LIST
        }
    }
}
