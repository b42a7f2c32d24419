package com.bratelix.hzy.ui.task.detail

/**
 * 举报原因，type 作为 hpf_type 提交
 */
data class TaskReport(val type: Int, val reportReason: String)
