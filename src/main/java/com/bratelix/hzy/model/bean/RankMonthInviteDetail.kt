package com.bratelix.hzy.model.bean

/**
 * 月份邀请排行榜详情
 */
data class RankMonthInviteDetail(
    val list: List<RankInviteInfo>, //排名列表
    val my: RankInviteMy, //我的排名
    val page: Int //页数
)
