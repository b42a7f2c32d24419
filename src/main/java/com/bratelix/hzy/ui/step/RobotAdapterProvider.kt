/*
 * Function object that builds a new RobotAdapter on every call.
 */
package com.bratelix.hzy.ui.step

internal object RobotAdapterProvider : () -> RobotAdapter{
    override fun invoke(): RobotAdapter = RobotAdapter()
}
