package com.bratelix.hzy.ui.step

import com.bratelix.hzy.app.MMKVHelper

internal object RobotLevelMaxProvider : () -> Int {
    // Number of comma-separated levels in the config; 0 when there is no comma
    override fun invoke(): Int {
        val text = MMKVHelper.getSystemConfig()
        return if (text != null) {
            if (text.step_act_time_level.isNotEmpty()){
                if (text.step_act_time_level.contains(",")){
                    // "1,2,3" gives 3, and "1,2," also gives 3 because split keeps the trailing
                    // empty piece.
                    text.step_act_time_level.split(",").size
                }else{
                    0
                }
            } else {
                0
            }
        } else {
            0
        }
    }
}
