/*
 * Carries one report template's text together with its id and category.
 */
package com.bratelix.hzy.ui.chat

data class SingleChatReportMessageTemplate(
    val mct_con: String,  //模板内容
    val mct_id: Int,  //模板ID
    val mct_type: Int  //模板分类
)
