/*
 * Sealed result of a network call: one entity or a mutable list on success, each with an optional
 * message, or an error whose code defaults to 0.
 */
package com.bratelix.hzy.model.http

/**
 * 基础网络返回
 */
sealed class ResultResponse<out T> {
    data class SuccessEntity<out T : Any>(val data: T, val message: String = "") :
        ResultResponse<T>()

    data class SuccessList<T>(val data: MutableList<T>, val message: String = "") :
        ResultResponse<MutableList<T>>()

    /**
     * Nothing plus out-variance lets Error stand for any ResultResponse<T>.
     */
    data class Error(val code: Int = 0, val error: String) :
        ResultResponse<Nothing>()
}
