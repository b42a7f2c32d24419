/*
 * Reads the JSON answer files under stubs/backend/data, relative to the working directory, and
 * maps an answer's data member to app model types with Gson.
 */
package com.bratelix.hzy

import com.bratelix.hzy.model.bean.SystemConfig
import com.bratelix.hzy.model.bean.User
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.File

/** The backend stand-in's data files, as the server would answer them. */
object TestData {
    fun body(name: String): String = File("stubs/backend/data/$name.json").readText()

    /**
     * Only the top-level data member is mapped, so the info and msg envelope fields are ignored.
     * If a file's root is not an object, reading it as one throws.
     */
    fun <T> data(name: String, clazz: Class<T>): T =
        Gson().fromJson(JsonParser.parseString(body(name)).asJsonObject["data"], clazz)

    fun user(): User = data("Weixin_info", User::class.java)

    fun config(): SystemConfig = data("config_index", SystemConfig::class.java)
}
