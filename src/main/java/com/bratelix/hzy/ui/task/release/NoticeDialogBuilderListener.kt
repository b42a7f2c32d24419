/*
 * Fills in the notice dialog once its layout is built. It sets a title and a body in red that
 * warns against same-type platform tasks, private contact and private trading on pain of account
 * ban and frozen balance. Cancel only closes the dialog, while confirm closes it and then lets the
 * activity go on to release or edit the task.
 */
package com.bratelix.hzy.ui.task.release

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.FDialogInterface
import com.bratelix.hzy.R

class NoticeDialogBuilderListener(
    private val dialog: FDialog,
    private val activity: TaskReleaseActivity
) : FDialogInterface.OnBuilderViewListener {
    /**
     * Requires the dialog to also be a Fragment whose view already exists.
     */
    override fun onBuilderView(dialogInterface: FDialogInterface, view: View, layoutRes: Int) {
        (dialog as Fragment).view!!.findViewById<TextView>(R.id.titleText).text = "温馨提示"
        (dialog as Fragment).view!!.findViewById<TextView>(R.id.contentText).text = "禁止发布同类型平台，私加，私下交易等任务，一经发现，封号处理，冻结账户余额，请知晓。"
        (dialog as Fragment).view!!.findViewById<TextView>(R.id.contentText).setTextColor(Color.parseColor("#EC615C"))
        (dialog as Fragment).view!!.findViewById<TextView>(R.id.cancelText).setOnClickListener(DismissOnClickListener(dialogInterface))
        (dialog as Fragment).view!!.findViewById<TextView>(R.id.confirmText).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialogInterface.dismiss()
                // Only the confirm button leads on to taskReleaseOrEdit.
                activity.taskReleaseOrEdit()
            }
        })
    }
}
