package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * 发布的任务
 */
data class TaskReleaseRecord(
    val tl_id: Int,//任务ID
    val tl_device: Int,//任务设备类型(1=安卓、2=IOS、3=微信、4=H5)
    val tl_names: String,//任务标题
    val tl_title: String,//任务标题
    val tl_content: String,//任务描述
    val tl_time: Long,//任务发布时间
    val tl_date: Int,//任务停留日期
    val tl_order_time: Long,//排序发布时间
    val tl_praise: Int,//赞次数
    val tl_negative: Int,//差评次数
    val tl_audit: Int,//任务审核(1=人工、2=3小时、3=6小时、4=12小时、5=24小时)
    val tl_undertake: Int,//承接人数
    val tl_univalence: BigDecimal,//任务单价
    val tl_people: Int,//执行人数
    val tl_pay: BigDecimal,//执行佣金
    val tl_change: BigDecimal,//换号佣金
    val tl_shelf: Int,//是否上架(1=是、2=否)
    val tl_top: Int,//是否置顶(1=是、2=否)
    val tl_recommend: Int,//是否推荐(1=是、2=否)
    val tl_stop: Int,//是否暂停(1=是、2=否)
    val tl_status: Int,//任务状态(1=审核中、2=执行中、3=已完成、4=未通过)
    val tl_otime: Int,//停留时间
    val tl_ctime: Int,//任务耗时
    val tl_server: Int,//是否服务店(1=是、2=否)
    val tl_astrict: Int,//每台设备重复(1=是、2=否)
    val mg_id: Int,//所属MG
    val tl_verify_time: Int,//任审核时间
    val tl_verify_info: String,//审核信息
    val tl_under_time: Int,//商家拖欠时间
    val tl_expire: Int,//过期时间
    val tl_return_people: Int,//归还佣金人数
    val tl_return_money: BigDecimal,//归还佣金
    val tt_id: Int,//任务类型
    val u_id: Int,//发布账户
    var tr_time: Long,//任务承接时间
    var top_time: Long,//任务置顶时间
    val tl_renovate: Int,//最后一次留存延期时间
    val tl_delay_num: Int//次留延期次数
)
