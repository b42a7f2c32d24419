package com.bratelix.hzy.model.bean

/**
 * 申诉相对象
 */

data class AppealInfo(
    val complaint: Complaint,//申诉对象
    val promoter: AppealUserInfo,//发布对象
    val task: AppealUserInfo,
    val undertake: AppealUserInfo,//承接对象
    val admin: AppealUserInfo//管理员对象
)
