package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * Task listing with its price in tl_univalence as BigDecimal. Data-class equality relies on
 * BigDecimal.equals, which compares scale too, so prices of 2.0 and 2.00 make otherwise identical
 * tasks unequal.
 */
data class TaskShopTask(
    val tl_astrict: Int,                // tl_astrict 限制
    val tl_audit: Int,                  // tl_audit 需要审核
    val tl_device: Int,                 // tl_device   终端
    val tl_id: Int,                     // tl_id 主键
    val tl_names: String,               // tl_names 名称
    val tl_negative: Int,               // tl_negative 差评数
    val tl_order_time: Long,            // tl_order_time 订单时间
    val tl_people: Int,                 // tl_people 人数
    val tl_praise: Long,                // tl_praise 好评数
    val tl_recommend: Int,              // tl_recommend 推荐
    val tl_server: Int,                 // tl_server    平台
    val tl_time: Long,                  // tl_time   发布时间
    val tl_title: String,               // tl_title    标题
    val tl_top: Int,                    // tl_top 置顶标识
    val tl_undertake: Int,              // tl_undertake 接单数
    val tl_univalence: BigDecimal,      // tl_univalence  单价
    val tt_id: Int,                     // tt_id    任务类型Id
    val tt_name: String,                // tt_name  任务类型名称
    val u_id: Int                       // u_id     用户Id
)
