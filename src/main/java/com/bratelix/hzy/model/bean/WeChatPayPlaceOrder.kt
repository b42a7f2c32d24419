package com.bratelix.hzy.model.bean

/**
 * 微信支付下单结果
 */
data class WeChatPayPlaceOrder(
    val hmc_trade_no: String,
    val request: WeChatPayRequest
)
