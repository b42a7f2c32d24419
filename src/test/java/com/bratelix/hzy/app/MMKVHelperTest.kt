/*
 * Checks MMKVHelper's login lifecycle against a real MMKV store in the Robolectric application.
 * Storing the TestData user makes isLogin true and exposes the id, token, nickname, avatar and
 * phone from that file. Logout clears those user fields but keeps the stored system config and the
 * push device token.
 */
package com.bratelix.hzy.app

import org.robolectric.RuntimeEnvironment
import com.bratelix.hzy.TestData
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MMKVHelperTest {

    @Test
    fun loginStoresTheUserAndLogoutKeepsTheDevice() {
        // MMKV has to be initialized with a context before any MMKVHelper read or write. On a
        // fresh store, isLogin starts out false.
        MMKV.initialize(RuntimeEnvironment.getApplication())
        assertFalse(MMKVHelper.isLogin())
        MMKVHelper.setSystemConfig(TestData.config())
        MMKVHelper.setUmengDeviceToken("device-token")

        MMKVHelper.setUser(TestData.user())
        assertTrue(MMKVHelper.isLogin())
        assertEquals(1001, MMKVHelper.userId)
        assertEquals("tk-1001", MMKVHelper.token)
        assertEquals("小鸭", MMKVHelper.userNickname)
        assertEquals("http://127.0.0.1/avatar/1001.png", MMKVHelper.userAvatar)
        assertEquals("13800138000", MMKVHelper.getUserInfo()?.u_phone)

        MMKVHelper.logout()
        assertFalse(MMKVHelper.isLogin())
        assertNull(MMKVHelper.userInfo)
        // After logout the id reads back as 0 and the token as an empty string, not null.
        assertEquals(0, MMKVHelper.userId)
        assertEquals("", MMKVHelper.token)
        assertNotNull(MMKVHelper.systemConfig)
        assertEquals("device-token", MMKVHelper.getUmengDeviceToken())
    }
}
