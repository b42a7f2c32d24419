/*
 * Whole-string regex checks; each call compiles its pattern afresh.
 */
package com.bratelix.core.util

object RegularUtil {

    fun isHttpUrl(url: String): Boolean = Regex("^https?://\\S+$", RegexOption.IGNORE_CASE).matches(url.trim())

    /**
     * 微信号：字母开头，6-20位字母、数字、下划线或减号
     */
    fun isWeiChat(text: String): Boolean = Regex("^[a-zA-Z][-_a-zA-Z0-9]{5,19}$").matches(text)
}
