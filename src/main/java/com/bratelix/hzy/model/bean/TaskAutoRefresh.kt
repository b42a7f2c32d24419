package com.bratelix.hzy.model.bean

/**
 * 自动刷新任务实体类
 */

data class TaskAutoRefresh(
        val tru_exec: Long,
        val tru_id: Int,
        val tru_name: String,
        val tru_number: Int,
        var tru_onoff: Int,
        val tru_rate: Int,
        val tru_repeat: Int,
        val tru_status: Int,
        val tru_strat: Long,
        val tru_end: Long,
        val tru_task: String,
        val tru_time: Long,
        val u_id: String,
        val tl_id: Int
)
