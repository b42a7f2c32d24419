/*
 * Hashes a string's UTF-8 bytes with MD5 and returns lowercase hex, or an empty string if hashing
 * throws.
 */
package com.bratelix.core.util

import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * <mark>Md5加密工具类</mark>
 */
object MD5SecretUtil {

    fun md5(string: String): String {
        return try {
            val instance = MessageDigest.getInstance("MD5")
            val digest = instance.digest(string.toByteArray(Charset.forName("UTF-8")))
            val sb = StringBuilder(digest.size * 2)
            for (b in digest) {
                // Masking gives 0..255; values below 0x10 get a leading zero, e.g. 0x0A becomes
                // "0a".
                val i: Int = b.toInt() and 0xff
                if (i < 0x10) {
                    sb.append('0')
                }
                sb.append(Integer.toHexString(i))
            }
            sb.toString()
        } catch (e: Exception) {
            ""
        }
    }
}
