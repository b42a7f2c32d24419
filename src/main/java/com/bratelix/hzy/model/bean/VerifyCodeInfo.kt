package com.bratelix.hzy.model.bean

/**
 * 验证码有效时间（秒）
 */
data class VerifyCodeInfo(val effective_time: Int)
