/*
 * One click handler for the task release screen that dispatches on view id. Step-adding buttons
 * open a popup, and the audit-time and time-limit rows open bottom-sheet lists whose selection
 * listeners are given this handler. The release and save buttons run the input check with
 * different flags, and the rule row toggles the agreement checkbox. The rule text opens a web
 * page, and the commission texts open the VIP center. A null view or any other id falls through
 * without effect.
 */
package com.bratelix.hzy.ui.task.release

import android.content.Intent
import android.view.View
import com.bratelix.hzy.R
import com.bratelix.hzy.base.WebViewActivity
import com.bratelix.hzy.model.http.HttpConstant
import com.bratelix.hzy.ui.dialog.bottomsheet.SelectListDialogFragment
import com.bratelix.hzy.ui.user.vip.VipCenterActivity
import com.ruffian.library.widget.RCheckBox

class TaskReleaseClickListener(val activity: TaskReleaseActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.addConfirmText, R.id.addTaskStepText -> {
                activity.showTaskStepAddPopWindow()
            }
            R.id.auditTimeLayout -> {
                // The options come from the activity's shared auditTimeList, and the tag names
                // this sheet in the fragment manager.
                SelectListDialogFragment.newInstance(
                    "审核时间",
                    TaskReleaseActivity.auditTimeList,
                    AuditTimeSelectListener(this)
                ).show(activity.supportFragmentManager, "auditTime")
            }
            // The flag tells checkInputInfo which button was pressed: true for preview, false for
            // release.
            R.id.taskReleaseBtn, R.id.previewReleaseTaskLayout -> {
                activity.checkInputInfo(true)
            }
            R.id.taskSavedBtn, R.id.taskReleaseApplyLayout -> {
                activity.checkInputInfo(false)
            }
            R.id.taskReleaseRuleCheckBox, R.id.taskReleaseRuleLayout -> {
                activity.findViewById<RCheckBox>(R.id.taskReleaseRuleCheckBox).isChecked =
                    activity.findViewById<RCheckBox>(R.id.taskReleaseRuleCheckBox).isChecked.not()
            }
            R.id.taskReleaseRuleText -> {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("title", "任务发布规则")
                // a missing url is left out of the extras
                HttpConstant.taskReleaseRuleUrl?.let { intent.putExtra("url", it) }
                activity.startActivity(intent)
            }
            R.id.timeLimitLayout -> {
                // This follows the audit-time sheet but uses timeLimitList and its own tag, so the
                // two sheets stay distinct.
                SelectListDialogFragment.newInstance(
                    "接单限时",
                    TaskReleaseActivity.timeLimitList,
                    TimeLimitSelectListener(this)
                ).show(activity.supportFragmentManager, "timeLimit")
            }
            // Both the commission fee text and the VIP link lead to the same VIP center screen.
            R.id.commissionChargeText, R.id.toVipCenterText -> {
                activity.startActivity(Intent(activity, VipCenterActivity::class.java))
            }
        }
    }
}
