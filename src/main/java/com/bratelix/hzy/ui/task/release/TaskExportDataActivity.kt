/*
 * Lets the user pick a date range, a review state and an export format for one task tag, then
 * opens a server export URL through ACTION_VIEW. The tag id comes from the TASK_TAG_ID intent
 * extra in initData. The radio groups and the date picker only update fields, and nothing is sent
 * until confirm calls exportData, which builds the query from those fields at that moment. The
 * start date is prefilled with the current date, while an end date must be picked before the
 * export goes ahead.
 */
package com.bratelix.hzy.ui.task.release

import android.graphics.Color
import android.net.Uri
import android.view.View

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bratelix.core.ext.formatCurrentDate
import com.bratelix.core.ext.formatDate
import com.bratelix.core.ext.getCompatColor
import com.bratelix.core.util.KeyBoardUtil
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.model.http.HttpConstant
import kotlinx.android.synthetic.main.activity_task_export_data.*

import java.text.SimpleDateFormat
import java.util.Locale

import android.content.Intent

class TaskExportDataActivity : BaseVMActivity<TaskReleaseManageViewModel>() {
    override fun setLayoutId(): Int {
        return R.layout.activity_task_export_data
    }

    companion object {
        /**
         * Intent extra key the caller uses to pass the task tag id, read in initData.
         */
        const val TASK_TAG_ID = "task_tag_id"
    }

    /**
     * Stays 0 when the extra is absent; it is sent as tl_id.
     */
    private var taskTagId = 0
    private var startTime = ""
    /**
     * Starts empty, and exportData refuses to run until the picker has filled endTimeText.
     */
    private var endTime = ""
    /**
     * 1 is set by exportFromRadio and 2 by exportWebRadio, and the value is sent as the format
     * query parameter.
     */
    private var format = 1
    private var status = 1//1.待审核 2.已审核
    override fun initView() {
        super.initView()
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbarTitle.text = "导出数据"
        startTime = formatCurrentDate()
        startTimeText.text = startTime
        startTimeLayout.setOnClickListener(onClickListener)
        endTimeLayout.setOnClickListener(onClickListener)
        cancelText.setOnClickListener(onClickListener)
        confirmText.setOnClickListener(onClickListener)
        // Maps the checked radio to the status query value: haveAuditDataRadio gives 2 and
        // waitAuditDataRadio gives 1.
        dataTypeRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.haveAuditDataRadio -> {
                    status = 2
                }
                R.id.waitAuditDataRadio -> {
                    status = 1
                }
            }
        }
        exportFormatRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.exportFromRadio -> {
                    format = 1
                }
                R.id.exportWebRadio -> {
                    format = 2
                }
            }
        }
    }

    /**
     * One listener is shared by the cancel, confirm and both date rows, and it dispatches on the
     * view id.
     */
    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.backImage, R.id.cancelText -> {
                finish()
            }
            R.id.startTimeLayout -> {
                showTimePicker(true)
            }
            R.id.endTimeLayout -> {
                showTimePicker(false)
            }
            R.id.confirmText -> {
                exportData()
            }
        }
    }

    override fun initData() {
        super.initData()
        intent?.apply {
            taskTagId = getIntExtra(TASK_TAG_ID, 0)
        }
    }

    override fun startObserve() {
        super.startObserve()
    }

    /**
     * isStart decides which field and label receive the picked date and which title the picker
     * shows. The keyboard is closed first so it does not cover the wheel.
     */
    private fun showTimePicker(isStart: Boolean) {
        KeyBoardUtil.closeKeyboard(this)
        val picker = TimePickerBuilder(
            this@TaskExportDataActivity
        ) { date, _ ->
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)
            if (isStart) {
                // Picked dates are stored as yyyy-MM-dd without a time part.
                startTime = date.formatDate(format)
                startTimeText.text = startTime
            } else {
                endTime = date.formatDate(format)
                endTimeText.text = endTime
            }
        }
        picker.setCancelText("取消")
        picker.setSubmitText("确认")
        if (isStart) {
            picker.setTitleText("选择开始时间")
        } else {
            picker.setTitleText("选择结束时间")
        }
        picker.setSubmitColor(Color.parseColor("#EC615B"))
        picker.setCancelColor(this.getCompatColor(R.color.text_content))
        picker.setLineSpacingMultiplier(2.5f)
        picker.isCyclic(false)
        picker.setDividerColor(this.getCompatColor(R.color.text_primary))
        picker.setTextColorCenter(this.getCompatColor(R.color.text_primary))
        picker.setTextColorOut(this.getCompatColor(R.color.text_desc))
        picker.setContentTextSize(16)
        picker.build().show()
    }

    private fun exportData() {
        // Only the end date is checked, because the start date already holds the prefilled value.
        if (endTimeText.text.isNullOrEmpty()) {
            showTip("请选择结束时间")
            return
        }
        val intent = Intent()
        // This string is the ACTION_VIEW action, so the system chooses an app to open the export
        // URL.
        intent.action = "android.intent.action.VIEW"
        val url = buildUrl()
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    private fun buildUrl(): String {
        // Values are joined as plain text without URL encoding. The user id and token are read
        // from MMKVHelper each time the URL is built.
        return HttpConstant.serviceApi + "Taskuser/export/4" +
                "?u_id=" + MMKVHelper.getUserId() +
                "&token=" + MMKVHelper.getToken() +
                "&tl_id=" + taskTagId +
                "&format=" + format +
                "&status=" + status +
                "&start_time=" + startTime +
                "&end_time=" + endTime
    }
}
