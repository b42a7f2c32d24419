/*
 * Gson deserializer that turns an empty JSON object, or any value that is not an object, into
 * JSONObject.NULL; any other object is parsed for the requested type by a new default Gson.
 */
package com.bratelix.hzy.model.bean.gsonadapter

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * 错误字段处理
 */
class EntitySecurityAdapter : JsonDeserializer<Any> {
    override fun deserialize(
        json: JsonElement, typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Any {
        return if (json.isJsonObject) {
            val jsonStr = json.toString()
            // Only the literal "{}" has length 2. So {"a":1} is still parsed.
            if (jsonStr.contains("{}") && json.toString().length == 2)
                JSONObject.NULL
            else
                Gson().fromJson<Any>(json, typeOfT)
        } else JSONObject.NULL
    }
}
