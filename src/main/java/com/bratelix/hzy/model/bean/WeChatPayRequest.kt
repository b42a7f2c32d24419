/*
 * Carries WeChat Pay app request fields for Gson, with packageValue mapped to the JSON key
 * "package".
 */
package com.bratelix.hzy.model.bean

import com.google.gson.annotations.SerializedName

data class WeChatPayRequest(
    val appid: String,
    val partnerid: String,
    val prepayid: String,
    val noncestr: String,
    @SerializedName("package")
    val packageValue: String,
    val sign: String,
    val timestamp: String
)
