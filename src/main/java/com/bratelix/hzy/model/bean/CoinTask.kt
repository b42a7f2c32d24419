/*
 * Holds one coin task from the task center; the hct_ values are read-only with defaults, while the
 * last four properties are var so a task's completion state can be changed in place.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * 任务中心的任务Bean
 */
data class CoinTask(
    val hct_id: Int = 0,
    val hct_type: Int = 1,
    val hct_img: String = "",
    val hct_main_title: String = "",
    val hct_main_para: Int = 0,
    val hct_subtitle: String = "",
    val hct_subtitle_para: Int = 0,
    val hct_coin: BigDecimal = BigDecimal.ZERO,
    val hct_button: String = "",
    val hct_button_success: String = "",
    val hct_button_receive: String = "",
    val hct_rule: Int = 0,
    val hct_order: Int = 0,
    val hct_status: Int = 0,
    val hct_time: Int = 0,
    val hct_act: String = "",
    var isComplete: Boolean = false,
    var isReceive: Boolean = false,
    var completeStatus: Int = NOT_COMPLETE,
    var completeProgress: String = ""
) {

    /**
     * Codes for completeStatus, which starts at NOT_COMPLETE (0) and can be set to AWAIT_RECEIVE
     * (1) or ALREADY_RECEIVE (2).
     */
    companion object {
        const val NOT_COMPLETE = 0
        const val AWAIT_RECEIVE = 1
        const val ALREADY_RECEIVE = 2
    }
}
