/*
 * Shows a dialog naming a task number read from a share code, and opens that task's detail screen
 * on tap. newInstance stores the code in a companion field and sets the dialog options. initView,
 * run later, clears the clipboard and reads that field.
 */
package com.bratelix.hzy.ui.share

import android.content.ClipData
import android.content.ClipboardManager
import android.widget.ImageView
import android.widget.TextView
import com.bratelix.core.ext.getClipboardManager
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseVMDialogFragment
import com.bratelix.hzy.model.bean.ShareCode
import com.bratelix.hzy.ui.task.detail.TaskDetailActivity
import com.ruffian.library.widget.RTextView
import com.bratelix.hzy.ext.startActivity

/**
 * @desc: 解析新分享码
 */
class TaskParseShareCodeDialog: BaseVMDialogFragment(){



    private val mClipboardManager: ClipboardManager? by lazy { getClipboardManager(requireActivity()) }


    override fun initView() {
        super.initView()
        mClipboardManager?.setPrimaryClip(ClipData.newPlainText(null, ""))
        requireView().findViewById<ImageView>(R.id.closeImage).setOnClickListener{
            dismiss()
        }
        // When mShareCode is null, the description and view button stay unset, so only the close
        // image does anything.
        mShareCode?.let {
            val taskTagId =  it.mcc_command.tl_id
            requireView().findViewById<TextView>(R.id.taskDescText).text = "发现任务编号为${taskTagId}的任务"
            // Passes the tag id and the code's u_id to TaskDetailActivity as task_tag_id and
            // share_id extras, then dismisses the dialog.
            requireView().findViewById<RTextView>(R.id.lookText).setOnClickListener{ _ ->
                activity?.startActivity<TaskDetailActivity>("task_tag_id" to taskTagId,
                    "share_id" to  it.u_id)
                dismiss()
            }
        }
    }



    companion object{

        /**
         * Shared by all instances, so a later newInstance call replaces the code that an earlier
         * dialog reads in initView.
         */
        var mShareCode:ShareCode? = null
        fun newInstance(shareCode:ShareCode):TaskParseShareCodeDialog{
            val dialog = TaskParseShareCodeDialog()
            mShareCode = shareCode
            dialog.options.apply{
                isTransparent = true
                isCancelable = false
                isCancelableOutside = false
                layoutRes = R.layout.dialog_task_parse_share_code
            }

            return dialog
        }

    }

}
