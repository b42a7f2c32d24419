package com.bratelix.hzy.model.bean

import com.bratelix.hzy.app.MMKVHelper

/**
 * mss_work holds epoch seconds; the default 0 always reads as resting.
 */
data class StepBankFriend(
    var mss_id: Int,
    var mss_time: Int = 0,
    var mss_date: Int = 0,
    var mss_work: Int = 0, // 工作时间
    var mss_my: Int = 0,
    var u_id: Int = 0,
    var u_img: String = "",
    var u_nickname: String = "",
    var addStepNumber: Int = 0, // 提供助力步数
) {
    companion object {
        /**
         * A u_img equal to this marks a robot, shown walking instead of working.
         */
        const val ROBOT_AVATAR: String = "robot_avatar"
    }

    /**
     * 工作中  单位是秒 mss_work时间大于当前时间 则处于工作状态
     */
    val isWork get() = mss_work > System.currentTimeMillis() / 1000

    /**
     * 状态显示
     */
    fun workStatus(): String = when {
        // 不工作
        // 休息中
        !isWork -> "休息中"
        // 有工作  分 走路中、工作中
        // 走路中 我自己 或者是 机器人
        MMKVHelper.userId == u_id || u_img == ROBOT_AVATAR -> "走路中"
        // 工作中
        else -> "工作中"
    }
}
