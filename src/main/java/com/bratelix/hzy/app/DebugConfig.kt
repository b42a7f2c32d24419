package com.bratelix.hzy.app

/**
 * Each isOpen check ANDs isDebug() with its flag; isDebug() returns false, so every check is false
 * whatever the flags hold.
 */
object DebugConfig {

    private var openDebug = true
    private var openLog = true
    private var openBuglyLog = true
    private var openRetrofitLog = true
    private var openConnectionDebug = true

    fun isDebug() = false

    fun isOpenLog() = isDebug() && openLog

    fun isOpenBuglyLog() = isDebug() && openBuglyLog

    fun isOpenRetrofitLog() = isDebug() && openRetrofitLog

    fun isConnectionDebug() = isDebug() && openConnectionDebug

}
