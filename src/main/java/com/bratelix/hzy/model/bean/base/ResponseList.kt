/*
 * Wraps a list response for Gson: JSON keys info and msg fill code and message, and data is read
 * through ListSecurityAdapter.
 */
package com.bratelix.hzy.model.bean.base

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.bratelix.hzy.model.bean.gsonadapter.ListSecurityAdapter

/**
 * The data list is nullable, so callers must handle a null list as well as an empty one.
 */
data class ResponseList<T>(
    @SerializedName("info")
    val code: Int,
    @SerializedName("msg")
    val message: String,
    @JsonAdapter(ListSecurityAdapter::class)
    val data: List<T>?,
    val callback: String
)
