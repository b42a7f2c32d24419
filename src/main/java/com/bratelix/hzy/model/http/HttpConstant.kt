/*
 * Builds the server and in-app H5 page URLs from fixed base addresses. Each URL is a getter, so it
 * is rebuilt on every read. The invite URL reads the user id and token from MMKVHelper and adds
 * the current time each time it is read.
 */
package com.bratelix.hzy.model.http

import com.bratelix.hzy.app.MMKVHelper

object HttpConstant {

    private const val API_TEST = "https://tapi.taskapp.example/"
    private const val API_PRODUCT = "https://api.taskapp.example/"

    private const val APP_INLINE_H5_TEST = "https://th5.taskapp.example/"
    private const val APP_INLINE_H5_PRODUCT = "https://h5.taskapp.example/"
    /**
     * This is the base for the invite and task-release pages; serviceApi is the base for the other
     * relative pages.
     */
    private val appInlineH5Api: String
        get() = APP_INLINE_H5_PRODUCT

    /**
     * Paths are appended directly, so each base must end with a slash.
     */
    val serviceApi: String
        get() = API_PRODUCT

    /**
     * 帮助中心
     */
    val appHelpUrl: String
        get() = "${serviceApi}help.html"

    /**
     * 协议
     */
    val appAgreementUrl: String
        get() = "${serviceApi}agreement.html"

    /**
     * 邀请好友
     */
    val inviteFriendUrl: String
        get() = "${appInlineH5Api}invite.html?v=7&u_id=${MMKVHelper.userId}&token=${MMKVHelper.token}&t=${System.currentTimeMillis()}"

    /**
     * 新版体验用户-注意事项
     */
    val newUserNoticeUrl: String
        get() = "${serviceApi}task-disclaimer.html"

    /**
     * 新版体验用户-说明课程
     */
    val taskNewUserVideoUrl: String
        get() = "https://img.mediahost.example/video/single_tutorial.mp4"

    /**
     * 任务发布规则
     */
    val taskReleaseRuleUrl: String
        get() = "${appInlineH5Api}issue.html"

    /**
     * 存步规则
     */
    val stepBackRuleUrl: String
        get() = "${serviceApi}walk-bank-rule.html"

    /**
     * 存步课程
     */
    val stepBackCourseUrl: String
        get() = "${serviceApi}walk-bank-video.html"
}
