/*
 * Builds a new mutable list of five StepBankRobot items, created with indices 0 through 4.
 */
package com.bratelix.hzy.ui.step

import com.bratelix.hzy.model.bean.StepBankRobot

internal object StepBankRobotListProvider : () -> MutableList<StepBankRobot> {
    override fun invoke(): MutableList<StepBankRobot> = mutableListOf<StepBankRobot>().apply {
       for (i in 0..4){
           add(StepBankRobot(i))
       }
    }
}
