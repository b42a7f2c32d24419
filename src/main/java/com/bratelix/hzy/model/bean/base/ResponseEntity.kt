/*
 * Wraps a single-object server response for Gson: JSON keys info and msg fill code and message,
 * and data is read through EntitySecurityAdapter.
 */
package com.bratelix.hzy.model.bean.base

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.bratelix.hzy.model.bean.gsonadapter.EntitySecurityAdapter

data class ResponseEntity<T>(
    @SerializedName("info")
    val code: Int,
    @SerializedName("msg")
    val message: String,
    @JsonAdapter(EntitySecurityAdapter::class)
    val data: T,
    val callback: String
)
