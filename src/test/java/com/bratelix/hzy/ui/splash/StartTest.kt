package com.bratelix.hzy.ui.splash

import com.bratelix.hzy.AppTest
import com.bratelix.hzy.ui.user.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun freshStartReachesLogin() {
        val splash = launch(SplashActivity::class.java)
        next(splash, LoginActivity::class.java)
        assertEquals(listOf("Config/ad", "config/index"), backend.calls.map { it.path })
    }
}
