/*
 * Binds each StepBankRobot to one tile: an image resource from avatar(), the level prefixed with
 * "Lv.", and status text from workStatus().
 */
package com.bratelix.hzy.ui.step

import com.bratelix.hzy.R
import com.bratelix.hzy.model.bean.StepBankRobot
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 存步银行机器人
 */
class RobotAdapter : BaseQuickAdapter<StepBankRobot, BaseViewHolder>(R.layout.item_step_robot) {

    override fun convert(holder: BaseViewHolder, item: StepBankRobot) {
        holder.setImageResource(R.id.robotImage, item.avatar())
        // For example, mss_step_level 3 shows "Lv.3".
        holder.setText(R.id.robotLevelText, "Lv.${item.mss_step_level}")
        holder.setText(R.id.robotStatusText, item.workStatus())
    }
}
