/*
 * Collects the settings for one task's auto-refresh into the shared `options` map and submits that
 * map through the view model. `initView` seeds the repeat and on/off defaults and wires the
 * listeners. `initData` adds the task id and pre-fills the form and map from a sticky bus event.
 * The time pickers and the frequency dialog write both the visible text and the map. Confirm
 * checks the visible fields and the user's remaining refresh count, then submits, and a success
 * state closes the screen. `isRepeat` decides the time format everywhere.
 */
package com.bratelix.hzy.ui.task.refresh

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bratelix.core.ext.formatDate
import com.bratelix.core.ext.formatTime
import com.bratelix.core.ext.getCompatColor
import com.bratelix.core.ext.lastClickTime
import com.bratelix.core.ext.toTrim
import com.bratelix.core.util.KeyBoardUtil
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.model.bean.TaskAutoRefresh
import com.bratelix.hzy.ui.dialog.bottomsheet.SelectItem
import com.bratelix.hzy.ui.dialog.bottomsheet.SelectListDialogFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 自动刷新设置
 */
class AutoRefreshSettingActivity : BaseVMActivity<TaskRefreshViewModel>() {

    /**
     * Each item's id is the interval in minutes as a string, for example "360" for 6 hours. The
     * chosen id string is what goes into `tru_rate`.
     */
    private val refreshFrequencyList by lazy {
        mutableListOf(
            SelectItem("1", "1分钟"), SelectItem("3", "3分钟"),
            SelectItem("5", "5分钟"), SelectItem("10", "10分钟"),
            SelectItem("20", "20分钟"), SelectItem("30", "30分钟"),
            SelectItem("360", "6小时"), SelectItem("720", "12小时"),
            SelectItem("1440", "1天")
        )
    }

    //是否每天重复执行
    private var isRepeat: Boolean = true
    /**
     * Request parameters are built up step by step by initView, initData, showData, the pickers,
     * the dialog and the confirm handler. The whole map is handed to the view model on submit.
     */
    val options = mutableMapOf<String, Any>()

    companion object {
        const val TASK_TAG_ID = "task_tag_id"
        const val AUTO_REFRESH_DATA = "auto_refresh_data"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_auto_refresh_setting
    }

    override fun initView() {
        super.initView()
        //设置toolbar
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.toolbarTitle).text = "自动刷新设置"

        //是否重复执行RadioGroup
        findViewById<RadioGroup>(R.id.refreshRepeatRadioGroup)
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    // Both branches clear the time texts because the two modes use different
                    // formats, "HH:mm:ss" or "yyyy-MM-dd HH:mm:ss". The old `tru_strat`/`tru_end`
                    // values stay in the map. Validation reads the texts, though, so the user must
                    // pick both times again before confirming.
                    R.id.yesRadio -> {
                        isRepeat = true
                        //1：每天重复执行，0：不每天重复执行
                        options["tru_repeat"] = 1
                        //清空开始时间和结束时间
                        findViewById<TextView>(R.id.startTimeText).text = ""
                        findViewById<TextView>(R.id.endTimeText).text = ""
                    }
                    R.id.noRadio -> {
                        isRepeat = false
                        //1：每天重复执行，0：不每天重复执行
                        options["tru_repeat"] = 0
                        //清空开始时间和结束时间
                        findViewById<TextView>(R.id.startTimeText).text = ""
                        findViewById<TextView>(R.id.endTimeText).text = ""
                    }
                }
            }
        // These defaults are written after the listener is registered. `showData` later overwrites
        // them when edit data arrives.
        options["tru_repeat"] = 1
        options["tru_onoff"] = 1

        //点击监听
        findViewById<RelativeLayout>(R.id.startTimeLayout).setOnClickListener(onClickListener)
        findViewById<RelativeLayout>(R.id.endTimeLayout).setOnClickListener(onClickListener)
        findViewById<RelativeLayout>(R.id.refreshFrequencyLayout).setOnClickListener(
            onClickListener
        )
        findViewById<RelativeLayout>(R.id.buyRefreshPackageLayout).setOnClickListener(
            onClickListener
        )
        findViewById<TextView>(R.id.cancelText).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.confirmText).setOnClickListener(onClickListener)
    }

    override fun initData() {
        super.initData()
        intent?.let {
            // If the extra is absent, -1 is still stored as `tl_id`.
            val taskTagId = it.getIntExtra(TASK_TAG_ID, -1)
            options["tl_id"] = taskTagId
        }

        //接收上个页面传过来的自动刷新数据
        LiveEventBus.get(AUTO_REFRESH_DATA, TaskAutoRefresh::class.java).observeSticky(
            this
        ) { data ->
            if (data != null) {
                showData(data)
            }
        }

    }

    /**
     * 显示传过来的自动刷新数据
     */
    private fun showData(taskAutoRefresh: TaskAutoRefresh) {
        findViewById<EditText>(R.id.refreshNameEdit).setText(taskAutoRefresh.tru_name)
        // Places the cursor after the pre-filled name.
        findViewById<EditText>(R.id.refreshNameEdit).setSelection(taskAutoRefresh.tru_name.length)
        //是否每天重复执行
        isRepeat = taskAutoRefresh.tru_repeat == 1

        options["tru_name"] = taskAutoRefresh.tru_name
        options["tru_repeat"] = taskAutoRefresh.tru_repeat
        options["tru_onoff"] = taskAutoRefresh.tru_onoff
        options["tru_rate"] = taskAutoRefresh.tru_rate
        options["tru_id"] = taskAutoRefresh.tru_id

        // `check()` fires the change listener only if the selection actually changes. That
        // listener clears the time texts, so the texts must be filled after this call, as they are
        // below.
        if (taskAutoRefresh.tru_repeat == 1) {
            findViewById<RadioGroup>(R.id.refreshRepeatRadioGroup).check(R.id.yesRadio)

            //时间格式转换
            val startTime =
                formatDate(
                    taskAutoRefresh.tru_strat,
                    SimpleDateFormat("HH:mm:ss", Locale.CHINESE)
                )
            val endTime =
                formatDate(
                    taskAutoRefresh.tru_end,
                    SimpleDateFormat("HH:mm:ss", Locale.CHINESE)
                )
            options["tru_strat"] = startTime
            options["tru_end"] = endTime
            findViewById<TextView>(R.id.startTimeText).text = startTime
            findViewById<TextView>(R.id.endTimeText).text = endTime
        } else {
            findViewById<RadioGroup>(R.id.refreshRepeatRadioGroup).check(R.id.noRadio)
            // Non-repeat times go through the default `formatDate` overload.
            val startTime = formatDate(taskAutoRefresh.tru_strat)
            val endTime = formatDate(taskAutoRefresh.tru_end)
            options["tru_strat"] = startTime
            options["tru_end"] = endTime
            findViewById<TextView>(R.id.startTimeText).text = startTime
            findViewById<TextView>(R.id.endTimeText).text = endTime
        }
        // `tru_rate` is in minutes and is multiplied by 60 before formatting. For example, 360
        // becomes 21600.
        val refreshFrequency = formatTime(taskAutoRefresh.tru_rate * 60)
        findViewById<TextView>(R.id.refreshFrequencyText).text = refreshFrequency
    }

    /**
     * The count is re-read from MMKV on every resume. Returning from `RefreshPackageActivity`
     * therefore shows the current stored value.
     */
    override fun onResume() {
        super.onResume()
        //用户信息
        MMKVHelper.getUserInfo()?.let { user ->
            findViewById<TextView>(R.id.refreshNumberText).text = "${user.task_renovate}次"
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Any non-null `autoRefreshSettingSuccess` closes the screen. Other UI states are ignored
        // here.
        mViewModel.uiState.observe(this) { uiModel ->
            //设置成功
            if (uiModel != null && uiModel.autoRefreshSettingSuccess != null) {
                finish()
            }
        }
    }

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.startTimeLayout -> showTimePicker(true)
            R.id.endTimeLayout -> showTimePicker(false)
            R.id.refreshFrequencyLayout -> {
                // The callback updates the label and stores the chosen id string as `tru_rate`.
                SelectListDialogFragment.newInstance("刷新频率", refreshFrequencyList,
                    object : SelectListDialogFragment.OnSelectItemListener {
                        override fun selectItem(selectItem: SelectItem) {
                            findViewById<TextView>(R.id.refreshFrequencyText).text =
                                selectItem.name
                            options["tru_rate"] = selectItem.id
                        }
                    }).show(supportFragmentManager, "refreshFrequency")
            }
            R.id.buyRefreshPackageLayout -> {
                startActivity(Intent(this, RefreshPackageActivity::class.java))
            }
            R.id.cancelText -> finish()
            R.id.confirmText -> taskAutoRefreshSetting()
        }
    }

    /**
     * 时间选择器
     *
     * @param isStart 是否是开始事件 true-开始时间 false-结束时间
     */
    private fun showTimePicker(isStart: Boolean) {
        // Hides the soft keyboard, which the name field may have opened, before the picker
        // appears.
        KeyBoardUtil.closeKeyboard(this)
        // The format is chosen when a time is confirmed, from the current `isRepeat`. Switching
        // modes between two picks therefore changes the format of later picks.
        val pvTime = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                val formatter = if (isRepeat) {
                    SimpleDateFormat("HH:mm:ss", Locale.CHINESE)
                } else {
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
                }

                if (isStart) {
                    val startTime = formatDate(date, formatter)
                    findViewById<TextView>(R.id.startTimeText).text = startTime
                    options["tru_strat"] = startTime
                } else {
                    val endTime = formatDate(date, formatter)
                    findViewById<TextView>(R.id.endTimeText).text = endTime
                    options["tru_end"] = endTime
                }
            }
        })
            .setCancelText("取消").setSubmitText("确认")
            .setTitleText(if (isStart) "选择开始时间" else "选择结束时间")
            .setSubmitColor(Color.parseColor("#EC615B"))
            .setCancelColor(getCompatColor(R.color.text_content))
            .setLineSpacingMultiplier(2.5f)
            .isCyclic(false)
            .setDividerColor(getCompatColor(R.color.text_primary))
            .setTextColorCenter(getCompatColor(R.color.text_primary))
            .setTextColorOut(getCompatColor(R.color.text_desc))
            .setContentTextSize(16)
        // Repeat mode shows only hour, minute and second columns. Otherwise all six columns
        // appear, limited from now to December 31 of the next year. If the current year is Y, the
        // range ends on December 31 of Y+1.
        if (isRepeat) {
            pvTime.setType(booleanArrayOf(false, false, false, true, true, true))
                .setLabel("", "", "", "时", "分", "秒")
        } else {
            pvTime.setType(booleanArrayOf(true, true, true, true, true, true))
                .setLabel("年", "月", "日", "时", "分", "秒")
            val selectedDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            // `set(year, month, day)` keeps the current time of day on the end date.
            endDate.set(selectedDate[Calendar.YEAR] + 1, Calendar.DECEMBER, 31)
            pvTime.setRangDate(selectedDate, endDate)
        }
        pvTime.build().show()
    }

    /**
     * 提交自动刷新设置
     */
    private fun taskAutoRefreshSetting() {
        //刷新名称
        val name = findViewById<EditText>(R.id.refreshNameEdit).toTrim()
        // Checks run in order, and the first failure shows its tip and returns without submitting.
        if (name.isEmpty()) {
            showTip("请输入自动刷新的名称")
            return
        }
        options["tru_name"] = name
        //开始时间
        val startTime = findViewById<TextView>(R.id.startTimeText).text
        // The checks read the displayed texts, not the map. A field cleared by a mode switch fails
        // here even though the map still holds the old value.
        if (startTime.isEmpty()) {
            showTip("请选择开始时间")
            return
        }
        //结束时间
        val endTime = findViewById<TextView>(R.id.endTimeText).text
        if (endTime.isEmpty()) {
            showTip("请选择结束时间")
            return
        }
        //刷新频率
        val refreshFrequencyStr = findViewById<TextView>(R.id.refreshFrequencyText).text
        if (refreshFrequencyStr.isEmpty()) {
            showTip("请选择刷新频率")
            return
        }
        //剩余刷新包
        val user = MMKVHelper.getUserInfo()
        // If no user info is stored, the count check is skipped. Only a stored count of zero or
        // less blocks submission.
        if (user != null && user.task_renovate <= 0) {
            showTip("刷新包不足，请购买刷新包！")
            return
        }

        // Taps within 500 ms of the last accepted submit are dropped silently. `lastClickTime` is
        // updated only when all checks pass.
        if ((System.currentTimeMillis() - lastClickTime) > 500) {
            lastClickTime = System.currentTimeMillis()
            //提交自动刷新设置
            mViewModel.taskAutoRefreshSetting(options)
        }
    }
}
