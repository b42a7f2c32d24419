/*
 * Robolectric tests for the core formatting and input-check extensions; the runner is needed to
 * build real EditText views.
 */
package com.bratelix.core

import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.bratelix.core.ext.formatDiffTime
import com.bratelix.core.ext.formatSecondHour
import com.bratelix.core.ext.formatTime
import com.bratelix.core.ext.isPassword
import com.bratelix.core.ext.isPhoneNumber
import com.bratelix.core.ext.isVerify
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {

    @Test
    fun durationsShowOnlyTheirParts() {
        // formatTime takes seconds. 90000 is 86400 + 3600, which gives one day and one hour, with
        // the zero minutes omitted. For 1000, 1000 / 60 truncates to 16 minutes.
        assertEquals("1天1小时", formatTime(90000))
        assertEquals("16分钟", formatTime(1000))
        assertEquals("0分钟", formatTime(0))
        // formatSecondHour takes milliseconds: 3665000 ms is 1 h, 1 min and 5 s, and negative
        // input shows all zeros.
        assertEquals("01:01:05", formatSecondHour(3665_000))
        assertEquals("00:00:00", formatSecondHour(-5))
    }

    @Test
    fun relativeTimesTakeSecondsOrMillis() {
        val now = System.currentTimeMillis()
        // Both seconds and milliseconds are accepted: now / 1000 - 300 gives 5分钟前, and now -
        // 7200000 gives 2小时前.
        assertEquals("刚刚", now.formatDiffTime())
        assertEquals("5分钟前", (now / 1000 - 300).formatDiffTime())
        assertEquals("2小时前", (now - 2 * 3600_000).formatDiffTime())
        assertEquals("3天前", (now / 1000 - 3 * 86400).formatDiffTime())
    }

    @Test
    fun inputChecks() {
        fun edit(text: String) = EditText(RuntimeEnvironment.getApplication()).apply { setText(text) }
        // Surrounding spaces are trimmed. Eleven digits alone are not enough, since the 128 number
        // fails, and ten digits fail too.
        assertTrue(edit(" 13800138000 ").isPhoneNumber())
        assertFalse(edit("12800138000").isPhoneNumber())
        assertFalse(edit("1380013800").isPhoneNumber())
        // A length of 6 passes, while 5 and 17 fail.
        assertTrue(edit("abcdef").isPassword())
        assertFalse(edit("abcde").isPassword())
        assertFalse(edit("a".repeat(17)).isPassword())
        // Only digits pass.
        assertTrue(edit("1234").isVerify())
        assertFalse(edit("12a4").isVerify())
    }
}
