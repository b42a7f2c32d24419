/*
 * Drives the screen for publishing or editing a task. Intent extras pick the task type and edit
 * mode, the user's membership picks a service charge, and the form is filled either from defaults
 * or from a loaded task detail. Every user choice is written into the shared `options` map, and
 * the ordered `taskStepInfoList` is kept in step with the step adapter. `checkInputInfo` validates
 * the form, finishes filling `options` and serialises the steps. It then opens a preview or a
 * confirm dialog, and `taskReleaseOrEdit` hands `options` to the view model. View-model state
 * drives what happens next: detail loaded, release done, or image uploaded.
 */
package com.bratelix.hzy.ui.task.release

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.GsonBuilder
import com.bratelix.core.ext.dp2px
import com.bratelix.core.ext.formatTime
import com.bratelix.core.ext.getCacheFile
import com.bratelix.core.ext.getCompatDrawable
import com.bratelix.core.ext.toTrim
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.FDialogInterface
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.ext.multiplyUnit
import com.bratelix.hzy.ext.percent
import com.bratelix.hzy.model.bean.TaskDetail
import com.bratelix.hzy.model.bean.TaskStepInfo
import com.bratelix.hzy.model.bean.TaskType
import com.bratelix.hzy.ui.dialog.bottomsheet.SelectItem
import com.bratelix.hzy.ui.dialog.bottomsheet.SelectPhotoDialogFragment
import com.bratelix.hzy.ui.task.release.dialog.TaskStepDialogFactory
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_task_release.*
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Helper listener objects are built with a reference to this activity and call its public methods
 * and fields.
 */
class TaskReleaseActivity : BaseVMActivity<TaskReleaseViewModel>() {

    /**
     * Set only when the view model delivers a detail in edit mode; `showTaskDetail` reads it.
     */
    private var mTaskDetail: TaskDetail? = null

    /**
     * A value of 0 is treated as "no tag": `initData` puts `tl_id` into `options` only when this
     * is nonzero.
     */
    private var tagId: Int = 0        //缺省值, 不需要将此标签ID提交, 使用默认标签
    /**
     * When true, `initData` loads an existing task and `showData` skips writing the default hints
     * and time limits.
     */
    private var taskEdit = false
    /**
     * Comes from the intent and is replaced by the detail's tag in edit mode; every layout and
     * validation branch keys off its `tt_simp` and `tt_must`.
     */
    private var taskType: TaskType? = null
    /**
     * Stays ZERO unless both the user info and the system config are present in `initData`.
     */
    private var serviceCharge = BigDecimal.ZERO


    companion object {
        const val TASK_TYPE = "task_type"
        const val TASK_EDIT = "task_edit"
        const val TASK_TAG_ID = "task_tag_id"

        const val TASK_RELEASE_SUCCESS = "task_release_success"

        /**
         * The `type` field (1 to 3) is what gets stored as `tl_device`, and index 0 is the default
         * selection.
         */
        private val supportDeviceList by lazy {
            mutableListOf(
                SupportDevice(1, "安卓", R.drawable.ic_task_device_android),
                SupportDevice(2, "IOS", R.drawable.ic_task_device_ios),
                SupportDevice(3, "电脑", R.drawable.ic_task_device_computer)
            )
        }
        /**
         * Ids are minutes, as the labels show (30 is "0.5小时"), matching the detail path that
         * multiplies the stored value by 60 before `formatTime`. Index 0 is the default deadline.
         */
        val timeLimitList by lazy {
            mutableListOf(
                SelectItem(30, "0.5小时"), SelectItem(60, "1小时"), SelectItem(180, "3小时"),
                SelectItem(300, "5小时"), SelectItem(1440, "1天"), SelectItem(2880, "2天"),
                SelectItem(4320, "3天"), SelectItem(5760, "4天"), SelectItem(7200, "5天"),
                SelectItem(8640, "6天"), SelectItem(10080, "7天"), SelectItem(11520, "8天"),
                SelectItem(12960, "9天"), SelectItem(14400, "10天"), SelectItem(15840, "11天"),
                SelectItem(17280, "12天"), SelectItem(18720, "13天"), SelectItem(20160, "14天"),
                SelectItem(21600, "15天")
            )
        }
        /**
         * Also in minutes; index 0 (15 minutes) is the default audit time for a new task.
         */
        val auditTimeList by lazy {
            mutableListOf(
                SelectItem(15, "15分钟"), SelectItem(30, "0.5小时"), SelectItem(60, "1小时"),
                SelectItem(180, "3小时"), SelectItem(300, "5小时"), SelectItem(1440, "1天"),
                SelectItem(2880, "2天"), SelectItem(4320, "3天"), SelectItem(5760, "4天"),
                SelectItem(7200, "5天")
            )
        }
    }

    /**
     * Index of the step whose uploaded image URL should be written back by the upload observer.
     * This file only reads it, and -1 makes the observer skip the write.
     */
    var lastPosition = -1

    val taskStepInfoList = mutableListOf<TaskStepInfo>()         //任务的步骤列表
    /**
     * Request parameters built up across the screen and sent as-is by `taskReleaseOrEdit`. Keys
     * written here are `tt_id`, `tl_id`, `tl_title`, `tl_names`, `tl_content`, `tl_device`,
     * `tl_otime`, `tl_ctime`, `tl_astrict`, `tl_univalence`, `tl_people`, `tl_pay` and
     * `tc_content`.
     */
    val options = mutableMapOf<String, Any>()

    private val taskTitleAdapter: TaskTitleAdapter by lazy { TaskTitleAdapter() }
    private val supportDeviceAdapter: SupportDeviceAdapter by lazy { SupportDeviceAdapter() }
    val taskStepAdapter: TaskStepAdapter by lazy { TaskStepAdapter() }

    /**
     * A single listener instance handles all of the clickable layouts registered in `initView`.
     */
    private val onClickListener = TaskReleaseClickListener(this)


    override fun setLayoutId(): Int {
        return R.layout.activity_task_release
    }

    override fun initView() {
        super.initView()
        toolbar.setNavigationOnClickListener { finish() }
        toolbarTitle.text = "发布任务"

        previewReleaseTaskLayout.setOnClickListener(onClickListener)
        taskReleaseApplyLayout.setOnClickListener(onClickListener)
        timeLimitLayout.setOnClickListener(onClickListener)
        auditTimeLayout.setOnClickListener(onClickListener)
        toVipCenterText.setOnClickListener(onClickListener)
        addTaskStepText.setOnClickListener(onClickListener)
        taskReleaseRuleText.setOnClickListener(onClickListener)
        taskReleaseRuleLayout.setOnClickListener(onClickListener)

        // Price and quantity both recompute the displayed prepay total after every edit, including
        // programmatic `setText` calls.
        taskPriceEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                calculatePrepayTaskMoney()
            }
        })
        taskNumberEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                calculatePrepayTaskMoney()
            }
        })

        // Seeded to match the first radio button, so the map holds a value even if the user never
        // touches the group.
        options["tl_astrict"] = 1
        taskCompleteNumberRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.oneRadioButton -> options["tl_astrict"] = 1
                R.id.twoRadioButton -> options["tl_astrict"] = 2
                R.id.threeRadioButton -> options["tl_astrict"] = 3
            }
        }

        taskStepRecyclerView.layoutManager = LinearLayoutManager(this)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        getCompatDrawable(R.drawable.item_decoration_task_step)?.let {
            itemDecoration.setDrawable(it)
        }
        taskStepRecyclerView.addItemDecoration(itemDecoration)
        // Only clicks on these child view ids reach `TaskStepChildClickListener`; any other view
        // in a step item is ignored.
        taskStepAdapter.addChildClickViewIds(
            R.id.linkOrCommandText, R.id.changeDiagramText, R.id.copyCopyDataText,
            R.id.saveExplainImageText, R.id.saveQrCodeText, R.id.deleteLayout,
            R.id.moveUpLayout, R.id.moveDownLayout, R.id.statusText, R.id.taskStepEditLayout
        )
        taskStepAdapter.setOnItemChildClickListener(TaskStepChildClickListener(this))
        taskStepRecyclerView.adapter = taskStepAdapter
    }

    /**
     * Intent extras must be read before branching on `taskEdit`, and `serviceCharge` must be
     * computed before `showData` builds the hint that prints it.
     */
    override fun initData() {
        super.initData()
        val intent = intent
        if (intent != null) {
            taskType = intent.getParcelableExtra(TASK_TYPE)
            taskEdit = intent.getBooleanExtra(TASK_EDIT, false)
            tagId = intent.getIntExtra(TASK_TAG_ID, 0)
        }

        if (tagId != 0) {
            options["tl_id"] = tagId
        }

        // A VIP user gets `task_vip_charge`, and everyone else gets `task_charge`. Both are passed
        // through `percent()` here and again when the total is calculated.
        val userInfo = MMKVHelper.userInfo
        if (userInfo != null) {
            MMKVHelper.systemConfig?.let { systemConfig ->
                serviceCharge =
                    (if (userInfo.isVip) systemConfig.task_vip_charge else systemConfig.task_charge).percent()
            }
        }
        // In edit mode the form stays empty until the view model returns the detail, which
        // `startObserve` routes to `showTaskDetail`.
        if (taskEdit) {
            getTaskReleaseDetail()
        } else {
            showData()
        }

        // The observer is bound to this activity's lifecycle and closes the screen when any sender
        // posts `true` on this key.
        LiveEventBus.get(TASK_RELEASE_SUCCESS, Boolean::class.java)
            .observe(this, Observer {
                if (it == true) {
                    finish()
                }
            })
    }

    override fun startObserve() {
        super.startObserve()
        // Each field of the state is checked on its own, so one emission carrying several non-null
        // fields triggers each matching branch in turn.
        mViewModel.uiState.observe(this, Observer {
            if (it != null) {
                if (it.taskDetail != null) {
                    mTaskDetail = it.taskDetail
                    showTaskDetail()
                }

                //发布任务结果
                if (it.taskRelease != null) {
                    // Success is signalled only by a non-null `taskRelease`; dismissing the dialog
                    // then finishes the activity.
                    showTaskReleaseSuccessDialog()
                }

                //上传图片
                if (it.taskUploadImage != null) {
                    // Pairs with the `showLoading` in `taskUploadImage`. The returned `mui_img`
                    // URL replaces the content of the step at `lastPosition`, and a full refresh
                    // redraws it.
                    hideLoading()
                    it.taskUploadImage.let { taskUploadImage ->
                        if (lastPosition != -1) {
                            taskStepAdapter.data[lastPosition].content =
                                taskUploadImage.mui_img    //返回的图片URL
                            taskStepAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
    }

    /**
     * The image goes to the view model as a base64 string, and the result comes back through the
     * `taskUploadImage` field of `uiState`.
     */
    fun taskUploadImage(imageBase64String: String) {
        showLoading("图片上传中...")
        mViewModel.taskUploadImage(imageBase64String)
    }

    /**
     * Shared by the new-task path and by `showTaskDetail`, which sets `taskType` first. Visibility
     * and the title or device pickers are always set, but default values are written only for a
     * new task.
     */
    private fun showData() {
        taskType?.let {
            taskTypeNameText.text = it.tt_name
            options["tt_id"] = it.tt_id.toString()
            // With `tt_simp == 1`, the user picks a title from `tt_options` and fills no custom
            // fields, and the device is fixed at 0. Otherwise the device picker and the free-text
            // fields are shown.
            if (it.tt_simp == 1) {
                taskTitleLayout.visibility = View.VISIBLE
                supportDeviceLayout.visibility = View.GONE
                taskEditInfoLayout.visibility = View.GONE
                addTaskStepLayout.visibility = View.GONE
                initTaskTitle(it.tt_options)
                options["tl_device"] = 0
            } else {
                taskTitleLayout.visibility = View.GONE
                supportDeviceLayout.visibility = View.VISIBLE
                taskEditInfoLayout.visibility = View.VISIBLE
                addTaskStepLayout.visibility = View.VISIBLE
                initSupportDevice()
            }

            // An edited task keeps its stored values instead; `showTaskDetail` writes them after
            // this call returns.
            if (!taskEdit) {
                taskPriceEdit.hint = "最低出价" + it.tt_money.conversionUnit() + "元"
                taskNumberEdit.hint = "最少" + it.tt_num + "单"
                prepayTaskMoneyText.hint = "服务费,成交额" + serviceCharge + "%"
                // Stores the Int ids of the first entries (30 and 15 minutes) alongside their
                // labels.
                options["tl_otime"] = timeLimitList[0].id
                timeLimitText.text = timeLimitList[0].name
                options["tl_ctime"] = auditTimeList[0].id
                auditTimeText.text = auditTimeList[0].name

                //建任务步骤列表
                if (it.tt_simp == 1) {
                    // For a new simple task the required link or command step and diagram step are
                    // created up front.
                    addMustTaskStepList(it)
                }
            }
        }
    }

    /**
     * Rebuilds the whole form from the loaded detail: the title or device selection, text fields,
     * time limits, completion count, price, quantity and steps. The matching `options` entries are
     * written so that resubmitting without changes sends the stored values.
     */
    private fun showTaskDetail() {
        mTaskDetail?.let {
            // The detail's tag becomes the task type, so `showData` and later validation use the
            // type the task was created with.
            taskType = it.tag
            showData()
            val task = it.task
            //填写任务信息
            if (it.tag.tt_simp == 1) {
                // Finds the stored title among the option titles; if it appears more than once,
                // the last match stays selected, and if it is absent the default from
                // `initTaskTitle` stays.
                taskTitleAdapter.data.forEachIndexed { index, title_it ->
                    if (title_it == task.tl_title) {
                        taskTitleAdapter.selectId = index
                        taskTitleAdapter.notifyDataSetChanged()
                        options["tl_title"] = title_it
                    }
                }

                //建任务步骤列表
                addMustTaskStepList(it.tag)
            } else {
                // Matches the stored device number against the `type` fields (1, 2 or 3), not
                // against list positions.
                supportDeviceList.forEachIndexed { index, device_it ->
                    if (device_it.type == task.tl_device) {
                        supportDeviceAdapter.selectId = index
                        supportDeviceAdapter.notifyDataSetChanged()
                        options["tl_device"] = device_it.type
                    }
                }
                val title = task.tl_title
                options["tl_title"] = title
                taskTitleEdit.setText(title)
                val names = task.tl_names
                options["tl_names"] = names
                taskNameEdit.setText(names)
                val content = task.tl_content
                options["tl_content"] = content
                taskExplainEdit.setText(content)
            }

            //截止时限
            options["tl_otime"] = task.tl_otime.toString()
            // Stored limits are in minutes and are multiplied by 60 before formatting.
            timeLimitText.text = formatTime(task.tl_otime * 60)
            //审核时限
            options["tl_ctime"] = task.tl_ctime.toString()
            auditTimeText.text = formatTime(task.tl_ctime * 60)
            //用户完成个数
            options["tl_astrict"] = task.tl_astrict
            // Any count other than 1, 2 or 3 checks the first button. `options` still keeps the
            // raw stored value, because the check fires the group listener only when the checked
            // button actually changes.
            taskCompleteNumberRadioGroup.check(
                when (task.tl_astrict) {
                    1 -> R.id.oneRadioButton
                    2 -> R.id.twoRadioButton
                    3 -> R.id.threeRadioButton
                    else -> R.id.oneRadioButton
                }
            )

            //任务单价
            val price = task.tl_univalence.conversionUnit()
            // Example: a converted price of 1.5 with 10 people gives a raw total of 15. That total
            // is then multiplied by one plus the charge and floored to two decimals.
            val number = BigDecimal(task.tl_people)
            val prepayTaskMoney = price.multiply(number)
            options["tl_univalence"] = price.toString()
            options["tl_people"] = number.toString()
            // These `setText` calls fire the `TextWatcher`s. After the price is set the quantity
            // may still be empty, so the total clears; once the quantity is set, it is recomputed
            // from both.
            taskPriceEdit.setText(price.toString())
            taskNumberEdit.setText(task.tl_people.toString())
            val showPrepayTaskMoney =
                prepayTaskMoney.multiply(
                    BigDecimal.ONE.add(serviceCharge.percent())
                ).setScale(
                    2, RoundingMode.FLOOR
                )
            prepayTaskMoneyText.text = showPrepayTaskMoney.toString()

            //任务步骤列表
            taskStepInfoList.addAll(task.tc_content)
            // Steps from the detail are appended after whatever the list already holds, then
            // sorted and given view types.
            showTaskStepList()
        }
    }

    /**
     * Each required type appends a step whose `orders` equals the current list size. Example: with
     * `tt_must` of ["command", "diagram"] on an empty list, the command step gets 0 and the
     * diagram step gets 1. Both "address" and "command" produce a step typed "command" that
     * carries `tt_package`, and the diagram step is prefilled with `tt_master_drawing`. Other
     * types add nothing.
     */
    private fun addMustTaskStepList(taskType: TaskType) {
        taskType.tt_must.forEach {
            val orders = if (taskStepInfoList.isEmpty()) 0 else taskStepInfoList.size
            when (it) {
                "address", "command" -> {
                    taskStepInfoList.add(
                        TaskStepInfo(
                            1, "command", "", "任务链接或口令",
                            0, orders, "", "", "", "",
                            taskType.tt_package
                        )
                    )
                }
                "diagram" -> {
                    taskStepInfoList.add(
                        TaskStepInfo(
                            2, "diagram", taskType.tt_master_drawing,
                            "验证图", 0, orders, "", "", "",
                            "", ""
                        )
                    )
                }
            }
        }

        //按照orders重新排序任务步骤, 从0开始
        if (taskStepInfoList.size > 1) {
            // `sortBy` is stable, so steps with equal `orders` keep their insertion order.
            taskStepInfoList.sortBy {
                it.orders
            }
        }
        taskStepAdapter.setList(taskStepInfoList)
    }

    private fun showTaskStepList() {
        //按照orders重新排序任务步骤, 从0开始
        if (taskStepInfoList.size > 1) {
            taskStepInfoList.sortBy {
                it.orders
            }
        }

        // Each known step type gets a fixed view type for the adapter; a step of any other type
        // keeps the view type it already had.
        taskStepInfoList.forEach {
            when (it.types) {
                "address" -> it.viewType = 3
                "command" -> it.viewType = 9
                "diagram" -> it.viewType = 4
                "data" -> it.viewType = 6
                "code" -> it.viewType = 8
                "explan" -> it.viewType = 7
                "info" -> it.viewType = 5
            }
        }
        taskStepAdapter.setList(taskStepInfoList)
    }

    /**
     * The first title becomes the default `tl_title` before the user picks one, so at least one
     * option is expected.
     */
    private fun initTaskTitle(taskTitleList: List<String>) {
        taskTitleRecyclerView.layoutManager = GridLayoutManager(this, 2)
        taskTitleAdapter.setOnItemClickListener(
            TaskTitleClickListener(taskTitleAdapter, this)
        )
        taskTitleRecyclerView.adapter = taskTitleAdapter
        options["tl_title"] = taskTitleList[0]
        taskTitleAdapter.setList(taskTitleList)
    }

    /**
     * The first device, type 1, is preselected in `options` for custom tasks.
     */
    private fun initSupportDevice() {
        supportDeviceRecyclerView.layoutManager = GridLayoutManager(this, 3)
        supportDeviceAdapter.setOnItemClickListener(
            SupportDeviceClickListener(supportDeviceAdapter, this)
        )
        supportDeviceRecyclerView.adapter = supportDeviceAdapter
        options["tl_device"] = supportDeviceList[0].type
        supportDeviceAdapter.setList(supportDeviceList)
    }

    /**
     * In edit mode the detail is requested by the tag id from the intent.
     */
    private fun getTaskReleaseDetail() {
        mViewModel.getTaskDetail(tagId)
    }

    /**
     * Sends the `options` map exactly as `checkInputInfo` left it; nothing else is validated here.
     */
    fun taskReleaseOrEdit() {
        mViewModel.taskReleaseOrEdit(options)
    }

    /**
     * Every selection targets the same `diagram.png` file inside the `taskAddStep` cache folder,
     * so the newest pick replaces the file on disk.
     */
    fun showSelectPhotoDialog() {
        val file = File(getCacheFile("taskAddStep"), "diagram.png")
        SelectPhotoDialogFragment.newInstance(
            PhotoSelectListener(
                this,
                file
            )
        ).show(supportFragmentManager, "selectPhoto")
    }

    /**
     * Checks run in a fixed order, and the first failure shows a tip and returns. Fields accepted
     * before that failure stay written into `options`. Nothing happens if `taskType` is null, and
     * only a fully valid form reaches the preview or the confirm dialog.
     */
    fun checkInputInfo(toPreview: Boolean) {
        taskType?.let { task ->
            //自定义任务
            if (task.tt_simp != 1) {
                // Only custom tasks (`tt_simp != 1`) require a typed title, project name and
                // explanation; simple tasks keep the title chosen from the grid.
                val title = taskTitleEdit.toTrim()
                if (title.isEmpty()) {
                    showTip("请填写任务标题")
                    return
                } else {
                    options["tl_title"] = title
                }

                val name = taskNameEdit.toTrim()
                if (name.isEmpty()) {
                    showTip("请填写项目名称")
                    return
                } else {
                    options["tl_names"] = name
                }

                val explain = taskExplainEdit.toTrim()
                if (explain.isEmpty()) {
                    showTip("请填写任务说明")
                    return
                } else {
                    options["tl_content"] = explain
                }
            }

            // The entered price is compared with the type's minimum after `conversionUnit`. It is
            // stored back through `multiplyUnit`, so `tl_univalence` holds the unit-converted
            // value rather than the typed text.
            val price = taskPriceEdit.toTrim()
            if (price.isEmpty()) {
                showTip("请输入任务单价")
                return
            } else {
                val p = BigDecimal(price)
                if (p.compareTo(task.tt_money.conversionUnit()) < 0) {
                    showTip("输入的单价少于${task.tt_money.conversionUnit()}元")
                    return
                } else {
                    options["tl_univalence"] = p.multiplyUnit().toString()
                }
            }

            // The quantity must be at least `tt_num`, and the typed string itself is stored as
            // `tl_people`.
            val number = taskNumberEdit.toTrim()
            if (number.isEmpty()) {
                showTip("请输入任务数量")
                return
            } else {
                val num = number.toInt()
                if (num < task.tt_num) {
                    showTip("输入的任务数量少于${task.tt_num}单")
                    return
                } else {
                    options["tl_people"] = number
                }
            }

            // Reads the total that `calculatePrepayTaskMoney` displays, which is non-empty here
            // because price and quantity both passed. It is converted with `multiplyUnit` just
            // like the price.
            val prepayTaskMoney = prepayTaskMoneyText.text.toString()
            options["tl_pay"] = BigDecimal(prepayTaskMoney).multiplyUnit().toString()

            //任务步骤检查
            //步骤信息检查
            if (taskStepInfoList.isEmpty()) {
                showTip("至少添加一个做单步骤！")
                return
            } else {
                // Simple tasks must have a link or command step and a diagram step with actual
                // content, because these steps are created empty. Custom tasks only need the
                // required step types to be present. The code, diagram, data, explan and info
                // checks below apply to both kinds.
                if (task.tt_simp == 1) {
                    if (task.tt_must.contains("address") || task.tt_must.contains(
                            "command"
                        )
                    ) {
                        //任务链接或者口令不能为空
                        val mustStepInfo = taskStepInfoList.any {
                            (it.types == "address" || it.types == "command") && it.content.isNotEmpty()
                        }
                        if (!mustStepInfo) {
                            showTip("任务链接或者口令为空！")
                            return
                        }
                    }
                    if (task.tt_must.contains("diagram")) {
                        //验证图不能为空
                        val mustStepInfo = taskStepInfoList.any {
                            it.types == "diagram" && it.content.isNotEmpty()
                        }
                        if (!mustStepInfo) {
                            showTip("上传的验证图为空！")
                            return
                        }
                    }
                } else {
                    if (task.tt_must.contains("address")) {
                        val mustStepInfo = taskStepInfoList.any { it.types == "address" }
                        if (!mustStepInfo) {
                            showTip("未添加链接步骤！")
                            return
                        }
                    }

                    if (task.tt_must.contains("command")) {
                        val mustStepInfo = taskStepInfoList.any { it.types == "command" }
                        if (!mustStepInfo) {
                            showTip("未添加口令步骤！")
                            return
                        }
                    }
                }

                if (task.tt_must.contains("code")) {
                    val mustStepInfo = taskStepInfoList.any { it.types == "code" }
                    if (!mustStepInfo) {
                        showTip("未添加二维码步骤！")
                        return
                    }
                }

                if (task.tt_must.contains("diagram")) {
                    val mustStepInfo = taskStepInfoList.any { it.types == "diagram" }
                    if (!mustStepInfo) {
                        showTip("未添加验证图步骤！")
                        return
                    }
                }

                if (task.tt_must.contains("data")) {
                    val mustStepInfo = taskStepInfoList.any { it.types == "data" }
                    if (!mustStepInfo) {
                        showTip("未添加复制数据步骤！")
                        return
                    }
                }

                if (task.tt_must.contains("explan")) {
                    val mustStepInfo = taskStepInfoList.any { it.types == "explan" }
                    if (!mustStepInfo) {
                        showTip("未添加图文说明步骤！")
                        return
                    }
                }

                if (task.tt_must.contains("info")) {
                    val mustStepInfo = taskStepInfoList.any { it.types == "info" }
                    if (!mustStepInfo) {
                        showTip("未添加收集信息步骤！")
                        return
                    }
                }
            }

            options["tc_content"] = GsonBuilder().disableHtmlEscaping().create().toJson(taskStepInfoList)

            //任务规则
            if (!taskReleaseRuleCheckBox.isChecked) {
                showTip("请先阅读并遵守《任务发布规则》并确认已经勾选")
                // Scrolls to 10dp above the price section, a spot found from the layout's current
                // y position.
                taskReleaseNestedScrollView.scrollTo(0, taskPriceLayout.y.toInt() - dp2px(10))
                return
            }

            // Both paths run only after `options` is complete, including `tc_content`.
            if (toPreview) {
                toPreview()
            } else {
                showTaskReleaseNoticeDialog()
            }
        }
    }

    /**
     * Shown when the view model reports a successful release.
     */
    private fun showTaskReleaseSuccessDialog() {
        val dialog = FDialog.newInstance()
        dialog.options.transparent = true
        dialog.options.layoutRes = R.layout.dialog_common_notice
        dialog.setOnBuilderViewListener(
            SuccessDialogBuilderListener(dialog, this)
        )
        // Any dismissal, including one from the dialog's own buttons, closes the release screen.
        dialog.setOnDismissListener(object : FDialogInterface.OnDismissListener {
            override fun onDismiss(dialog: FDialogInterface) {
                dialog.dismiss()
                finish()
            }
        })
        dialog.show(supportFragmentManager, "showTaskReleaseSuccess")
    }

    /**
     * The listener built here is given the activity, which is where `taskReleaseOrEdit` is reached
     * after the user confirms.
     */
    private fun showTaskReleaseNoticeDialog() {
        val dialog = FDialog.newInstance()
        dialog.options.transparent = true
        dialog.options.layoutRes = R.layout.dialog_common_notice
        dialog.setOnBuilderViewListener(
            NoticeDialogBuilderListener(dialog, this)
        )
        dialog.show(supportFragmentManager, "showTaskReleaseOrEdit")
    }

    /**
     * Starting the activity is asynchronous, so the post below happens before the preview screen
     * is created. It posts the `options` map and the step list themselves, not copies.
     */
    private fun toPreview() {
        startActivity(Intent(this, TaskReleasePreviewActivity::class.java))

        LiveEventBus.get<Any>("preview_data").post(
            TaskReleasePreview(
                options,
                taskStepInfoList
            )
        )
    }

    /**
     * Runs on every edit of either field. Example: price "2" and quantity "10" give 20, which is
     * multiplied by one plus `serviceCharge.percent()` and then floored to two decimals, so a
     * result of 20.456 shows as 20.45. If either field is blank, the total is cleared.
     */
    private fun calculatePrepayTaskMoney() {
        val price = taskPriceEdit.toTrim()
        val number = taskNumberEdit.toTrim()
        if (price.isNotEmpty() && number.isNotEmpty()) {
            val prepayTaskMoney = BigDecimal(price).multiply(BigDecimal(number))
            val showPrepayTaskMoney =
                prepayTaskMoney.multiply(
                    BigDecimal.ONE.add(serviceCharge.percent())
                ).setScale(
                    2, RoundingMode.FLOOR
                )
            prepayTaskMoneyText.text = showPrepayTaskMoney.toString()
        } else {
            prepayTaskMoneyText.text = ""
        }
    }

    /**
     * The menu offers only the step types listed in `tt_types` for the current type, and it drops
     * down under the add-step text.
     */
    fun showTaskStepAddPopWindow() {
        taskType?.let {
            val taskStepAddPopWindow = TaskStepAddPopWindow(this)
            taskStepAddPopWindow.init(
                it.tt_types,
                TaskStepAddPopWindowListener(taskStepAddPopWindow, it, this)
            )
            taskStepAddPopWindow.showAsDropDown(addTaskStepText, 0, 0)
        }
    }

    /**
     * Swaps a step with the one above it by exchanging their `orders` values and re-sorting, which
     * relies on each step's `orders` equalling its list index. Example: at position 2, the step at
     * index 1 gets `orders` 2 and the step at index 2 gets `orders` 1. Position 0 does nothing.
     */
    fun taskStepMoveUp(position: Int) {
        if (position > 0) {
            taskStepInfoList[position - 1].orders = position
            taskStepInfoList[position].orders = position - 1
            if (taskStepInfoList.size > 1) {
                taskStepInfoList.sortBy {
                    it.orders
                }
            }
            taskStepAdapter.setList(taskStepInfoList)
        }
    }

    /**
     * The mirror of `taskStepMoveUp` under the same index-equals-`orders` rule; the last position
     * does nothing.
     */
    fun taskStepMoveDown(position: Int) {
        if (position < taskStepInfoList.size - 1) {
            taskStepInfoList[position].orders = position + 1
            taskStepInfoList[position + 1].orders = position
            if (taskStepInfoList.size > 1) {
                taskStepInfoList.sortBy {
                    it.orders
                }
            }
            taskStepAdapter.setList(taskStepInfoList)
        }
    }

    /**
     * The factory may return null for a step type, and then no dialog is shown.
     */
    fun showTaskStepAddDialog(stepType: String) {
        TaskStepDialogFactory.createDialog(stepType)?.let { dialog ->
            dialog.showDialog(supportFragmentManager, TaskStepAddDialogListener(dialog, this))
        }
    }

    /**
     * The step's list index (-1 if `indexOf` finds no equal step) and its `orders` are captured
     * before the dialog opens, and both are handed to the edit listener together with the step.
     */
    fun showTaskStepEditDialog(stepType: String, taskStepInfo: TaskStepInfo) {
        val index = taskStepInfoList.indexOf(taskStepInfo)
        val orders = taskStepInfo.orders
        TaskStepDialogFactory.createDialog(stepType)?.let { dialog ->
            dialog.showDialog(
                supportFragmentManager,
                TaskStepEditDialogListener(dialog,this, taskStepInfo, orders, index)
            )
        }
    }
}
