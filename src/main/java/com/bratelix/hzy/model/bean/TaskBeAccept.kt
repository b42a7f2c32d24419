/*
 * Holds one user's acceptance of a task: who accepted it, its timing fields, a status code from
 * the companion constants, the reward as a BigDecimal, the evaluation and the submitted step
 * contents.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

data class TaskBeAccept(
    val tl_id: Int,
    val u_id: Int,
    val u_img: String,
    val u_up_img: String,
    val u_nickname: String,
    val tu_id: Int,
    val tu_time: Long,
    val tu_date: Int,
    val tu_otime: Int,
    val tu_ctime: Int,
    val tu_status: Int,
    val tu_submit_time: Long,
    val tu_money: BigDecimal,
    val tu_evaluate: Int,
    val tu_evaluate_time: Long,
    val tu_evaluate_info: String,
    val tu_content: List<TaskStepInfo>
) {
    companion object {
        // Values of tu_status
        const val UNDERWAY = 0
        const val AWAIT    = 1
        const val COMPLETE = 2
        const val REJECT   = 3
        const val ABANDON  = 4
        const val APPEAL   = 5
        const val LOCK     = 6
    }

    // Uses the uploaded image unless it is empty or "0"
    fun avatar(): String {
        // The fallback u_img is returned as it is, with no check of its own, so if both images are
        // empty the result is an empty string.
        return if (u_up_img.isNotEmpty() && u_up_img != "0") u_up_img else u_img
    }
}
