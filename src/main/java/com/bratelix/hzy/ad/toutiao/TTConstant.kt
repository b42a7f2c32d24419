package com.bratelix.hzy.ad.toutiao

/**
 * Slot ids are strings handed to the holders as adId and from there to setCodeId. Each constant
 * belongs to one placement.
 */
object TTConstant {

    //应用Id
    const val APP_ID = "YOUR_TT_APP_ID"


    const val SPLASH_ID = "887336298"   //开屏广告


    /**
     * 极速V赚广告ID
     */
    const val STEP_ACTIVE_ID = "945239277"  //活跃格子
    /**
     * The robot ids run 280, 282, 284, 285, 286, so they cannot be derived from one another.
     */
    const val STEP_ROBOT_1_ID = "945239280"  //改包广告
    const val STEP_ROBOT_2_ID = "945239282"  //极速挂机
    const val STEP_ROBOT_3_ID = "945239284"  //定时挂机
    const val STEP_ROBOT_4_ID = "945239285"  //智能挂机
    const val STEP_ROBOT_5_ID = "945239286"  //刷广告机器人
    const val STEP_SPEED_ID = "945239278"   //加速包广告
    const val STEP_DEPOSIT_ID = "945239279" //存币广告


    /**
     * 头条任务广告ID
     */
    //穿山甲 激励视频 签到看视频领双倍金币
    const val COIN_TASK_SIGN_DOUBLE_ID = "945240497"

    //穿山甲 激励视频-签到获取
    const val COIN_TASK_GET_COIN_ID = "945240498"

    //穿山甲 激励视频-兑换到余额
    const val COIN_TASK_GET_MONEY_ID = "945240499"

    //穿山甲 激励视频-签到
    const val COIN_TASK_SIGN_ID = "945240500"

    //穿山甲 激励视频-提现兑换到余额
    const val WITHDRAW_TO_BALANCE_ID = "945240501"

    //穿山甲 激励视频-提现后充值
    const val WITHDRAW_RECHARGE_ID = "945240503"




}
