package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * Description: <接单任务> <br>
 */
data class TaskRelease(
    // 任务id
    val tl_id: Int,
    // 机型(1=安卓，2=IOS，3=PC，4=手机)
    val tl_device: Int,
    // 任务图集(多张用||分隔)
    val tl_names: String,
    // 任务标题
    val tl_title: String,
    // 任务简介
    val tl_content: String,
    // 最长接单时间(小时为单位）[所有时间存入数据库时都是时间戳]
    val tl_time: Int,
    // 发单日期[所有时间存入数据库时都是时间戳]
    val tl_date: Long,
    // 每日接单次数
    val tl_order_time: Int,
    // 点赞次数
    val tl_praise: Int,
    // 差评次数
    val tl_negative: Int,
    // 是否需要验证（1=是，2=否）
    val tl_audit: Int,
    // 承接任务1=暂停承接, 2=继续承接
    val tl_undertake: Int,
    // 接单价格
    val tl_univalence: BigDecimal,
    // 需要做任务次数
    val tl_people: Int,
    // 发放单价
    val tl_pay: BigDecimal,
    // 转增单价(发单者可以通过审核手动调整接单员的转增单价)
    val tl_change: BigDecimal,
    // 是否上架（1=上架，2=下架，3=后台下架）
    val tl_shelf: Int,
    // 是否置顶
    val tl_top: Int,
    // 是否推荐
    val tl_recommend: Int,
    // 是否停止（系统自带停止），此停止只针对发单方，和任务上下架的区别只是由系统接管而不由发单方操作控制
    val tl_stop: Int,
    // 任务状态（0=禁止, 1=进行中, 2=已完成(任务完成需要时间)，3=已过期）
    val tl_status: Int,
    // 逾期扣除
    val tl_otime: Int,
    // 完成时间
    val tl_ctime: Int,
    // 任务编号
    val tl_server: Int,
    // 是否需要审核（1=否，2=是）
    val tl_astrict: Int,
    // 对应审核规则管理ID
    val mg_id: Int,
    val tl_verify_time: Int,
    val tl_verify_info: String,
    val tt_id: Int,
    // 发单人u_id
    val u_id: Int,
    // 任务基础模块
    val tc_content: List<TaskStepInfo>
)
