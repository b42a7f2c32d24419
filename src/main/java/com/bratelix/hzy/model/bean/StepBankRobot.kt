/*
 * Holds one step-bank robot record, picks its avatar drawable from mss_no, and turns isWork's
 * comparison of mss_work with the current time into a resting or working label.
 */
package com.bratelix.hzy.model.bean

import com.bratelix.hzy.R

import java.math.BigDecimal

/**
 * 步数银行机器人数据
 */
data class StepBankRobot(
    var mss_id: Int = 0,
    var mss_time: Int = 0,
    var mss_date: Int = 0,
    var mss_work: Int = 0,
    var mss_collect: Int = 0,
    var mss_my: Int = 0,
    var mss_no: Int = 0,
    var mss_step_level: Int = 0,
    var mss_step: BigDecimal = BigDecimal.ZERO,
    var mss_name: String = "",
    var mss_level_time: Int = 0,
    var u_id: Int = 0,
) {
    /**
     * 机器人头像
     */
    fun avatar(): Int {
        // The first image is the fallback for any mss_no outside 2 to 5, including 0, 1 and
        // negatives.
        var resID = R.mipmap.ic_step_bank_robot_one
        // For example, mss_no 3 selects the third image, while 6 keeps the first.
        when (mss_no) {
            2 -> {
                resID = R.mipmap.ic_step_bank_robot_two
            }
            3 -> {
                resID = R.mipmap.ic_step_bank_robot_three
            }
            4 -> {
                resID = R.mipmap.ic_step_bank_robot_four
            }
            5 -> {
                resID = R.mipmap.ic_step_bank_robot_five
            }
        }
        return resID
    }

    // mss_work 以秒计，晚于当前时间即视为工作中
    fun isWork() = mss_work > System.currentTimeMillis() / 1000

    /**
     * 机器人工作状态
     */
    fun workStatus() = if (isWork()) {
        "挂机中"
    } else {
        "休息中"
    }
}
