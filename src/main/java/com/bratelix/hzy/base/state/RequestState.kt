/*
 * Pairs a request outcome type, named by the companion constants, with an optional message and an
 * integer tip that default to empty text and 0.
 */
package com.bratelix.hzy.base.state

/**
 * @Description: 请求状态
 */

data class RequestState(
    var type: String,
    var message: String = "",
    var tip: Int = 0
) {
    companion object {
        const val ERROR = "error"// 请求错误
        const val TIP = "tip" //成功但需要toast提示
        const val RE_LOGIN = "re_login" // 过期跳转
        const val NETWORK_ERROR = "network_error" // 网络错误
        const val TO_RECHARGE = "to_recharge" //跳转充值
        const val TO_VIP_CENTER = "to_Vip_Center" //跳转vip中心
    }
}
