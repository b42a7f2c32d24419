/*
 * Walks the app's launch and login flows from the splash screen against the recorded backend. The
 * tests check which requests go out, which screen comes next, which toast appears and what
 * MMKVHelper stores. login() opens the splash screen and waits for the login screen, so every test
 * that calls it starts there. The stored-login tests call storedLogin() first, so the splash
 * screen checks the saved session instead.
 */
package com.bratelix.hzy.ui.splash

import android.widget.EditText
import com.bratelix.hzy.AppTest
import com.bratelix.hzy.R
import com.bratelix.hzy.TestData
import com.bratelix.hzy.WeChat
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.ui.main.MainActivity
import com.bratelix.hzy.ui.user.login.LoginActivity
import com.bratelix.hzy.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class StartTest : AppTest() {

    private fun login(): LoginActivity = next(launch(SplashActivity::class.java), LoginActivity::class.java)

    @Test
    fun freshStartReachesLogin() {
        login()
        // A fresh start makes exactly these two requests, in this order, before the login screen
        // appears.
        assertEquals(listOf("Config/ad", "config/index"), backend.calls.map { it.path })
    }

    @Test
    fun phoneLoginReachesMainAndStoresTheUser() {
        val login = login()
        login.findViewById<EditText>(R.id.phoneEdit).setText("13800138000")
        login.findViewById<EditText>(R.id.passwordEdit).setText("secret12")
        login.findViewById<android.view.View>(R.id.phoneLoginText).performClick()
        next(login, MainActivity::class.java)
        // The login request carries only the phone and password fields, exactly as typed.
        assertEquals(mapOf("phone" to "13800138000", "pwd" to "secret12"), backend.last("Phone/login").fields)
        assertTrue(MMKVHelper.isLogin())
        assertEquals("tk-1001", MMKVHelper.token)
    }

    @Test
    fun badPhoneNumberShowsItsToastAndSendsNothing() {
        val login = login()
        // Ten digits fail the phone check, and a five-character password then fails the 6-16
        // length check.
        login.findViewById<EditText>(R.id.phoneEdit).setText("1380013800")
        login.findViewById<EditText>(R.id.passwordEdit).setText("secret12")
        login.findViewById<android.view.View>(R.id.phoneLoginText).performClick()
        assertEquals("请输入正确的手机号码", toast())
        login.findViewById<EditText>(R.id.phoneEdit).setText("13800138000")
        login.findViewById<EditText>(R.id.passwordEdit).setText("12345")
        login.findViewById<android.view.View>(R.id.phoneLoginText).performClick()
        assertEquals("请输入6-16位的密码", toast())
        // Lets queued work run, so the empty check below cannot pass merely because a request was
        // still pending.
        settle()
        assertTrue(backend.calls("Phone/login").isEmpty())
    }

    @Test
    fun storedLoginGoesStraightToMain() {
        storedLogin()
        next(launch(SplashActivity::class.java), MainActivity::class.java)
        // A saved session is checked with one Weixin/info call and no phone login.
        assertEquals(1, backend.calls("Weixin/info").size)
        assertTrue(backend.calls("Phone/login").isEmpty())
    }

    @Test
    fun expiredSessionReturnsToLogin() {
        storedLogin()
        // An info of 4 with please_login_first makes the splash screen show the expiry toast, go
        // to login and clear the stored login.
        backend.answer("Weixin/info", """{"info":4,"msg":"please_login_first","data":null,"callback":""}""")
        next(launch(SplashActivity::class.java), LoginActivity::class.java)
        assertEquals("登录已过期,请重新登录", toast())
        assertTrue(!MMKVHelper.isLogin())
    }

    @Test
    fun weChatLoginReachesMain() {
        WeChat.install()
        // Sets phone_login to 0 in the config answer before the login screen reads it.
        backend.answer("config/index", TestData.body("config_index").replace("\"phone_login\": 1", "\"phone_login\": 0"))
        val login = login()
        login.findViewById<android.view.View>(R.id.weChatLoginLayout).performClick()
        // WXEntryActivity is started with an auth response that carries code auth-code-1 and
        // reports ERR_OK.
        val entry = Robolectric.buildActivity(
            WXEntryActivity::class.java,
            WeChat.answer(WXEntryActivity::class.java, SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "auth-code-1" })
        ).setup().get()
        idleUntil { entry.isFinishing }
        next(login, MainActivity::class.java)
        // The auth code is sent to sns/oauth2/access_token, and the openid from that answer is
        // passed on to Weixin/pass.
        assertEquals("auth-code-1", backend.last("sns/oauth2/access_token").fields["code"])
        assertEquals("wx-open-1", backend.last("Weixin/pass").fields["openid"])
        assertTrue(MMKVHelper.isLogin())
    }
}
