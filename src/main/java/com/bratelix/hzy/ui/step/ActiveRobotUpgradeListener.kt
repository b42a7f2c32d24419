/*
 * Passes an upgrade request from the active-robot dialog to the fragment, using the robot's
 * mss_no.
 */
package com.bratelix.hzy.ui.step

import com.bratelix.hzy.model.bean.StepBankRobot

class ActiveRobotUpgradeListener(
    private val robot: StepBankRobot,
    private val fragment: StepBankFragment,
) : ActiveRobotDialog.OnRobotUpgradeListener {
    override fun robotUpgrade() {
        fragment.activeRobot(robot.mss_no)
    }
}
