/*
 * Holds a step-bank account snapshot and derives rates, money and timing state from it. The total
 * per-second speed adds the personal rate divided by 3600, the friend assist rate times work, and
 * the rates of robots whose isWork is true. The personal rate is the boosted rate during a boost,
 * the normal rate during the counting window, and zero otherwise. Timestamp fields hold epoch
 * seconds and are compared against the current clock, so results change from call to call. Config
 * checks read MMKVHelper.systemConfig and fall back to a default when it is null.
 */
package com.bratelix.hzy.model.bean

import com.bratelix.hzy.app.MMKVHelper
import java.math.BigDecimal

data class StepBankInfo(
    val step_friend: Int,
    val people: Int,
    val work: Int,
    val rest: Int,
    val step_num: BigDecimal,
    val step_act: Int,
    val step_quicken_time: Int,
    val step_time: Int,
    val u_money: BigDecimal,
    val step_volume: BigDecimal,
    val step_cash_time: Int,
    val step_outside_time: Int,
    val step_rate: BigDecimal,
    val step_my: BigDecimal,
    val step_velocity: BigDecimal,
    val step_quicken: BigDecimal,
    val step_outside: BigDecimal,
    val step_bank: BigDecimal,
    val step_bank_second: BigDecimal,
    val step_overflow: BigDecimal,
    val assist: StepBankFriendAssist,
    val xiaohong: List<StepBankRobot>
){
    //个人每小时速度
    fun personVelocity():BigDecimal{
        // When both windows are active, the boost takes precedence.
        return if (isSpeed()){
            step_quicken
        }else if (isStep()){
            step_velocity
        }else{
            BigDecimal.ZERO
        }
    }

    //个人每秒速度
    fun secondPersonVelocity():BigDecimal{
        if (personVelocity() > BigDecimal.ZERO){
            // Rounds down to 8 decimal places, so 3600 per hour gives 1.00000000 per second.
            return personVelocity().divide(BigDecimal(3600), 8, BigDecimal.ROUND_FLOOR)
        }else{
            return BigDecimal.ZERO
        }
    }

    //单个好友每秒速度
    fun secondFriendVelocity():BigDecimal{
        return assist.assist_firend_step
    }

    //所有好友每秒速度
    fun secondTotalFriendVelocity():BigDecimal{
        // For example, an assist rate of 0.5 with work 3 gives 1.5.
        return secondFriendVelocity().multiply(BigDecimal(work))
    }

    //返回利息每秒
    fun bankVelocity():BigDecimal{
        return MMKVHelper.systemConfig?.let {
            // Interest stops once the balance reaches the configured maximum, and the result is
            // zero when no config is present.
            if (step_num >= it.step_num_max_value){
                BigDecimal.ZERO
            }else{
                step_bank
            }
        }?: BigDecimal.ZERO
    }

    //小红每秒速度
    private fun secondTotalRobotVelocity():BigDecimal{
        var robotStep = BigDecimal(0)
        xiaohong.forEach {
            if (it.isWork()){
                robotStep += it.mss_step
            }
        }
        return robotStep
    }

    //总每秒速度
    fun secondTotalVelocity():BigDecimal{
        return secondPersonVelocity() + secondTotalFriendVelocity() + secondTotalRobotVelocity()
    }

    //返回钱数
    fun bankMoney():BigDecimal{
        return MMKVHelper.systemConfig?.let {
            // This inner return exits bankMoney directly. Dividing by 10^12 always terminates, so
            // no scale is needed.
            return step_num.multiply(it.step_money).divide(BigDecimal(1000000000000L))
        }?: BigDecimal.ZERO
    }

    //是否是最大存款
    fun isMaxNumber():Boolean{
        return MMKVHelper.systemConfig?.let {
            // A missing config counts as being at the maximum.
            step_num >= it.step_num_max_value
        } ?: true
    }

    //是否是加速状态
    fun isSpeed():Boolean{
        // The value is widened to Long before converting seconds to milliseconds.
        return step_quicken_time * 1000L > System.currentTimeMillis()
    }

    //是否在计步时间内
    fun isStep():Boolean{
        return step_act * 1000L > System.currentTimeMillis()
    }

    //是否休息时间
    fun isRest():Boolean{
        return !isStep() && !isSpeed()
    }

    //刷新剩余时间
    fun remainTime():Long{
        return if (isStep()){
            step_act * 1000L - System.currentTimeMillis()
        }else{
            0L
        }
    }

    //加速剩余时间
    fun speedRemainTime():Long{
        return if (isSpeed()){
            step_quicken_time * 1000L - System.currentTimeMillis()
        }else{
            0L
        }
    }
}
