/*
 * Shows a non-cancellable dialog that tells the user how many levels each battery can raise the
 * robot, a count taken from the system config. Tapping upgrade calls the listener and then
 * dismisses the dialog.
 */
package com.bratelix.hzy.ui.step

import android.widget.ImageView
import android.widget.TextView
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMDialogFragment
import com.ruffian.library.widget.RTextView

/**
 * @Description    激活机器人
 */
class ActiveRobotDialog : BaseVMDialogFragment() {
    companion object {
        fun newInstance(): ActiveRobotDialog {
            val dialog = ActiveRobotDialog()
            dialog.options.apply {
                setTransparent(true)
                setCancelable(false)
                setCancelableOutside(false)
                setLayoutRes(R.layout.dialog_activity_robot)
            }
            return dialog
        }
    }
    var onRobotUpgradeListener: OnRobotUpgradeListener? = null
    /**
     * Counts the comma-separated entries of step_act_time_level, so "5,10,15" gives 3. A null or
     * empty value, or a single value with no comma such as "5", gives 0. Being lazy, it is read
     * from the config once, on first use in initView.
     */
    private val robotLevelMax by lazy {
        val stepLevel = MMKVHelper.getSystemConfig()?.step_act_time_level
        if (stepLevel.isNullOrEmpty() || !stepLevel.contains(",")) {
            0
        } else {
            stepLevel.split(",").size
        }
    }
    override fun initView() {
        super.initView()
        requireView().findViewById<TextView>(R.id.robotMaxLevelDescText).text = "每个电池可以连升${robotLevelMax}级,生产效率更高!"
        // The listener runs before dismiss, so the dialog only closes if no listener is set.
        requireView().findViewById<RTextView>(R.id.robotUpgradeText).setOnClickListener {
            onRobotUpgradeListener?.robotUpgrade()
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.closeImage).setOnClickListener {
            dismiss()
        }
    }
    interface OnRobotUpgradeListener {
        fun robotUpgrade()
    }
}
