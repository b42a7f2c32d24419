package com.bratelix.hzy.push

/**
 * 推送额外信息
 */
data class PushInfo(
    val act: String,    //前端页面标识
    val tl_id: Int,     //TaskList表主键ID
    val tu_id: Int,     //TaskUser表主键ID
    val u_id: Int,      //用户ID
    val tc_id: Int,     //TaskCheck表主键ID
    val tu_status: Int, //提交状态
    val su_id: Int,     //举报主键ID
    val u_nickname: String, //视频上传者昵称
    val u_img: String,  //视频上传者头像
    val u_up_img: String,//视频上传者背景图片
    val tl_praise: Int, //是否点赞
    val tl_audit: Int   //视频数据审核中（视频模块）
) {
    /**
     * These are the values of act, naming which module a push targets. Gson fills fields
     * reflectively, so missing keys leave the String fields null despite their types and the Int
     * fields 0.
     */
    companion object {
        /** 步数模块 */
        const val STEP = "step"
        /** 我的模块 */
        const val MINE = "mine"
        /** 首页任务模块 */
        const val HOME_TASK = "home"
        /** 视频模块 */
        const val VIDEO = "video"
        /** 任务审核 */
        const val CHECK_TASK = "check_task"
        /** 任务申诉 */
        const val APPEAL_TASK = "appeal_task"
        /** 任务投诉 */
        const val COMPLAINT_TASK = "complaint_task"
        /** 任务发布 */
        const val TASK_SHARE = "task_share"
        /** 任务状态 */
        const val TASK_RESULT = "task_result"
        /**
         * 任务状态(申诉打回消息)
         */
        const val TASK_RESULT_REJECT = "task_result_reject"
        /** 消息模块 */
        const val MESSAGE = "message"
    }
}
