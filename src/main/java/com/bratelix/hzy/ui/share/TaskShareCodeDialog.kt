/*
 * Shows a dialog that asks ShareViewModel for a share code for one task and lets the user copy a
 * text with the task name, reward, code and download link. newInstance stores the task data in
 * companion fields and sets the layout. initView wires the clicks and fires the request.
 * startObserve picks up the reply, and showShareCode builds copyContent from it and displays it.
 * Each share button copies copyContent to the clipboard, may open an app, then dismisses.
 */
package com.bratelix.hzy.ui.share

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import androidx.fragment.app.viewModels
import com.bratelix.core.ext.getClipboardManager
import com.bratelix.core.ext.toast
import com.bratelix.core.util.DeviceUtil
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseVMDialogFragment
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.model.bean.ShareCode
import kotlinx.android.synthetic.main.dialog_task_share_code.*
import java.math.BigDecimal

class TaskShareCodeDialog : BaseVMDialogFragment() {

    private val shareViewModel: ShareViewModel by viewModels()

    /**
     * Nullable; when no clipboard manager is returned, the share buttons skip copying and
     * launching but still dismiss.
     */
    private val mClipboardManager: ClipboardManager? by lazy {
        requireActivity().getClipboardManager()
    }

    /**
     * Stays empty until a share code arrives, so tapping a share button before then copies an
     * empty string.
     */
    private var copyContent: String = ""

    override fun initView() {
        super.initView()
        closeImage.setOnClickListener(onClickListener)
        toQQText.setOnClickListener(onClickListener)
        toWeChatText.setOnClickListener(onClickListener)
        toWeiBoText.setOnClickListener(onClickListener)
        toOtherText.setOnClickListener(onClickListener)
        // The request is only sent here; its result comes back through uiState, observed in
        // startObserve.
        createShareCode()
    }

    override fun startObserve() {
        super.startObserve()
        shareViewModel.mRequestState.observe(this, observer)

        // Emissions without a createShareCode leave the text unchanged.
        shareViewModel.uiState.observe(this, {
            it?.createShareCode?.let { shareCode -> showShareCode(shareCode) }
        })
    }

    private fun showShareCode(createShareCode: ShareCode) {
        // The reward goes through conversionUnit before the unit suffix is appended, and the code
        // and link come from mcc_content.
        copyContent =
            "任务：$mTaskName\n奖励：${mTaskPrice.conversionUnit()}元\n口令${createShareCode.mcc_content.code}\n下载链接：${createShareCode.mcc_content.download}"
        shareCodeText.text = copyContent
    }

    companion object {
        // Task data is kept statically and set through newInstance
        var mTaskTagId: Int = -1
        var mTaskName: String = ""
        var mTaskPrice: BigDecimal = BigDecimal.ZERO

        fun newInstance(
            taskTagId: Int = -1,
            taskName: String = "",
            taskPrice: BigDecimal = BigDecimal.ZERO
        ): TaskShareCodeDialog {
            val mAuthAlipayNameDialog = TaskShareCodeDialog()
            mTaskTagId = taskTagId
            mTaskName = taskName
            mTaskPrice = taskPrice
            mAuthAlipayNameDialog.options.apply {
                setTransparent(true)
                setLayoutRes(R.layout.dialog_task_share_code)
            }
            return mAuthAlipayNameDialog
        }
    }

    private fun createShareCode() {
        // The tag id comes from the companion, so it holds whatever the last newInstance call set,
        // or -1 by default.
        shareViewModel.createShareCode(1, mTaskTagId)
    }

    /**
     * One listener serves the close icon and all four share options; an id not matched by a branch
     * does nothing.
     */
    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.closeImage -> dismiss()
            R.id.toQQText -> {
                mClipboardManager?.let { clipboardManager ->
                    val clipData = ClipData.newPlainText(null, copyContent)
                    clipboardManager.setPrimaryClip(clipData)
                    toast("已将链接复制到剪切板")
                    DeviceUtil.startQQActivity(requireContext())
                }
                dismiss()
            }
            R.id.toWeChatText -> {
                mClipboardManager?.let { clipboardManager ->
                    val clipData = ClipData.newPlainText(null, copyContent)
                    clipboardManager.setPrimaryClip(clipData)
                    toast("口令已经复制到剪切板")
                    DeviceUtil.startWeChatActivity(requireContext())
                }
                dismiss()
            }
            R.id.toWeiBoText -> {
                mClipboardManager?.let { clipboardManager ->
                    val clipData = ClipData.newPlainText(null, copyContent)
                    clipboardManager.setPrimaryClip(clipData)
                    toast("口令已经复制到剪切板")
                    DeviceUtil.startWeiBoActivity(requireContext())
                }
                dismiss()
            }
            // Only copies and shows a toast; no app is launched.
            R.id.toOtherText -> {
                mClipboardManager?.let { clipboardManager ->
                    val clipData = ClipData.newPlainText(null, copyContent)
                    clipboardManager.setPrimaryClip(clipData)
                    toast("口令已经复制到剪切板")
                }
                dismiss()
            }
        }
    }
}
