package com.bratelix.hzy.model.bean

/**
 * Only the status flags mca_atm, mca_step, mca_play, mca_share and mca_sign are var, so they can
 * change in place; every other field is fixed once built. Because this is a data class, equals and
 * hashCode cover every field, including the thirty per-day sign-in values and the
 * mca_last_completed list.
 */
data class CoinTaskCompleteInfo(
    val mca_id : Int,
    val u_id : Int,//用户ID
    var mca_atm : Int,//-1为不可用,0为可用,1为完成
    var mca_step : Int,//-1为不可用,0为可用,1为完成
    val mca_benefits_package : Int,//福利包 是否可用 0是 可用，1是不可用
    val mca_date : Int,//签到奖励
    val mca_eggs : Int,//砸金蛋
    val mca_game : Int,//领取试玩游戏次数
    val mca_hct_id : String,//红包id
    val mca_video : Int,//1:发红包视频次数 2:领取次数
    val mca_video_time : Int,//每日分享视频次数
    var mca_play : Int,//-1为不可用,0为可用,1为完成
    val mca_red_rain : Int,//-1为不可用,0为可用,1为完成
    var mca_share : Int,//-1为不可用,0为可用,1为完成
    val mca_share_time : Int,//分享项目次数
    var mca_sign : Int,//-1为不可用,0为可用,1为完成
    val mca_task : Int,//任务度
    val mca_six_days_ago : Int,//签到时间
    val mca_sixteen_days_ago : Int,//签到时间
    val mca_nine_days_ago : Int,//签到时间
    val mca_nineteen_days_ago : Int,//签到时间
    val mca_one_days_ago : Int,//签到时间
    val mca_seven_days_ago : Int,//签到时间
    val mca_seventeen_days_ago : Int,//签到时间
    val mca_eight_days_ago : Int,//签到时间
    val mca_eighteen_days_ago : Int,//签到时间
    val mca_eleven_days_ago : Int,//签到时间
    val mca_fifteen_days_ago : Int,//签到时间
    val mca_five_days_ago : Int,//签到时间
    val mca_four_days_ago : Int,//签到时间
    val mca_fourteen_days_ago : Int,//签到时间
    val mca_ten_days_ago : Int,//签到时间
    val mca_thirteen_days_ago : Int,//签到时间
    val mca_thirty_days_ago : Int,//签到时间
    val mca_three_days_ago : Int,//签到时间
    val mca_twelve_days_ago : Int,//签到时间
    val mca_twenty_days_ago : Int,//签到时间
    val mca_twenty_eight_days_ago : Int,//签到时间
    val mca_twenty_five_days_ago : Int,//签到时间
    val mca_twenty_four_days_ago : Int,//签到时间
    val mca_twenty_nine_days_ago : Int,//签到时间
    val mca_twenty_one_days_ago : Int,//签到时间
    val mca_twenty_seven_days_ago : Int,//签到时间
    val mca_twenty_six_days_ago : Int,//签到时间
    val mca_twenty_three_days_ago : Int,//签到时间
    val mca_twenty_two_days_ago : Int,//签到时间
    val mca_two_days_ago : Int,//签到时间
    val mca_last_completed : List<CoinTaskCompleteTime>
)
