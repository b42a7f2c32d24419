/*
 * Wraps report reason templates so they travel as one event payload.
 */
package com.bratelix.hzy.ui.chat

data class ReportMessageTemplateList(var list: List<SingleChatReportMessageTemplate>)
