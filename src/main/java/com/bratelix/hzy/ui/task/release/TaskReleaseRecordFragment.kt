/*
 * Shows one release status's list of published task records in a pull-to-refresh list backed by a
 * view model, with paging handled by the adapter's load-more module. initData reads the status
 * argument, shows the loading layer and asks for the first page. startObserve then sends each
 * uiState either to replacing the list (refresh) or to appending to it (load more), and applies
 * renovate, top and recommend results to the stored user info or to adapter rows. Row and child
 * clicks open other task screens, trigger a renovate, or open a dialog that prices top or
 * recommend hours from the system config and the VIP level before calling the view model.
 */
package com.bratelix.hzy.ui.task.release

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelix.core.ext.toTrim
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMFragment
import com.bratelix.hzy.base.loadsir.EmptyCallback
import com.bratelix.hzy.base.loadsir.LoadingCallback
import com.bratelix.hzy.base.loadsir.TimeoutCallback
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.ext.percent
import com.bratelix.hzy.model.bean.TaskReleaseRecord
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.dialog_task_top_or_recommend.*
import kotlinx.android.synthetic.main.fragment_task_release_record.*
import java.math.BigDecimal

class TaskReleaseRecordFragment : BaseVMFragment<TaskReleaseManageViewModel>() {

    /**
     * Defaults to 1 and is overwritten in initData from the fragment arguments; every list request
     * sends this value.
     */
    private var status = 1

    companion object {

        private const val RELEASE_STATUS = "release_status"

        /**
         * Puts the status into the arguments bundle so that it can be read back in initData,
         * including after the platform recreates the fragment.
         */
        fun newInstance(status: Int): TaskReleaseRecordFragment {
            val fragment = TaskReleaseRecordFragment()
            val bundle = Bundle()
            bundle.putInt(RELEASE_STATUS, status)
            fragment.arguments = bundle
            return fragment
        }

    }

    //置顶vip的优惠
    val vipTopDiscountList by lazy {
        // Splits the comma-separated config value into BigDecimals; a missing config or field
        // gives an empty list, and a part that is not a number makes the BigDecimal constructor
        // throw. The top dialog reads indexes 1 to 3 by VIP level, so level 3 needs at least four
        // entries.
        val systemConfig = MMKVHelper.getSystemConfig()
        systemConfig?.vip_buy_top?.split(",")
            ?.map { BigDecimal(it) }?.toMutableList() ?: mutableListOf()
    }

    //推荐vip的优惠
    val vipRecommendDiscountList by lazy {
        // Parsed the same way as vipTopDiscountList; showTaskRecommendDialog reads indexes 1 to 3
        // by VIP level.
        val systemConfig = MMKVHelper.getSystemConfig()
        systemConfig?.vip_buy_recommend?.split(",")
            ?.map { BigDecimal(it) }?.toMutableList() ?: mutableListOf()
    }

    val taskReleaseRecordAdapter by lazy { TaskReleaseRecordAdapter() }

    /**
     * Lazy, so the registration runs on first use, which must come after the layout's recycler
     * view exists because the service wraps that view.
     */
    val loadService by lazy { registerLoadSir() }

    private fun registerLoadSir(): LoadService<Any> {
        // The empty lambda is the reload listener, so tapping the empty or timeout layer triggers
        // nothing here.
        return LoadSir.getDefault().register(taskReleaseRecordRecyclerView) {

        }
    }

    override fun initView() {
        super.initView()
        taskReleaseRecordRefreshLayout.apply {
            // Paging is done by the adapter's loadMoreModule, so the refresh layout only handles
            // pull-to-refresh, which requests page one again.
            setEnableLoadMore(false)
            setOnRefreshListener {
                getTaskReleaseRecordList(true)
            }
        }
        taskReleaseRecordRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            taskReleaseRecordAdapter.apply {
                loadMoreModule.apply {
                    // Load more is not triggered when the first page does not fill the screen.
                    isEnableLoadMoreIfNotFullPage = false
                    setOnLoadMoreListener {
                        getTaskReleaseRecordList(false)
                    }
                }
                // A row click opens TaskReleaseManageActivity with the row's tl_id passed as
                // "task_tag_id".
                setOnItemClickListener { adapter, _, position ->
                    val taskReleaseRecord = adapter.getItem(position) as? TaskReleaseRecord
                    taskReleaseRecord?.let { task ->
                        activity?.let {
                            val intent = Intent(it, TaskReleaseManageActivity::class.java)
                            intent.putExtra("task_tag_id", task.tl_id)
                            startActivity(intent)
                        }
                    }
                }
                setOnItemChildClickListener { adapter, view, position ->
                    val taskReleaseRecord = adapter.getItem(position) as? TaskReleaseRecord
                    taskReleaseRecord?.let { task ->
                        when (view.id) {
                            R.id.topLayout -> showTaskTopDialog(task.tl_id)
                            R.id.recommendLayout -> showTaskRecommendDialog(task.tl_id)
                            R.id.refreshLayout -> mViewModel.taskRenovate(task.tl_id)
                            R.id.awaitAuditLayout -> {
                                // The audit screen opens only when tl_audit is above zero;
                                // tl_praise is passed as the completed-audit count and tl_audit as
                                // the waiting count. Otherwise only a tip is shown.
                                if (task.tl_audit > 0) {
                                    activity?.let {
                                        val intent = Intent(it, TaskAuditActivity::class.java)
                                        intent.putExtra("task_tag_id", task.tl_id)
                                        intent.putExtra("complete_audit_number", task.tl_praise)
                                        intent.putExtra("await_audit_number", task.tl_audit)
                                        startActivity(intent)
                                    }
                                } else {
                                    showTip("暂时没有待审核的任务做单")
                                }
                            }
                            R.id.auditLayout -> {
                                activity?.let {
                                    val intent = Intent(it, TaskBeAcceptActivity::class.java)
                                    intent.putExtra("task_tag_id", task.tl_id)
                                    // This screen always opens TaskBeAcceptActivity with the fixed
                                    // status 2.
                                    intent.putExtra("task_be_accept_status", 2)
                                    startActivity(intent)
                                }
                            }
                        }
                    }
                }
                // Inside the nested apply, this is the adapter and adapter is the recycler view's
                // property, so the adapter is attached only after all its listeners are set.
                adapter = this
            }
        }
    }

    override fun initData() {
        super.initData()
        // With no arguments, status keeps its default of 1.
        arguments?.let {
            status = it.getInt(RELEASE_STATUS, 1)
        }
        // The loading layer stays until the observer receives the first refresh result and swaps
        // it for success, empty or timeout.
        loadService.showCallback(LoadingCallback::class.java)
        getTaskReleaseRecordList(true)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this, Observer { uiState ->
            uiState ?: return@Observer
            // A null isRefresh means the state carries no list result, so the list handling is
            // skipped; the renovate, top and recommend fields are checked on their own below.
            uiState.isRefresh?.let { isRefresh ->
                if (isRefresh) {
                    taskReleaseRecordRefreshLayout.finishRefresh()
                    if (uiState.taskReleaseRecordList.isNotEmpty()) {
                        loadService.showSuccess()
                        taskReleaseRecordAdapter.setList(uiState.taskReleaseRecordList)
                    } else {
                        // An empty refresh result never calls showSuccess, and the hasNetwork flag
                        // picks the empty layer or the timeout layer; rows already in the adapter
                        // stay behind that layer.
                        if (MMKVHelper.hasNetwork) {
                            loadService.showCallback(EmptyCallback::class.java)
                        } else {
                            loadService.showCallback(TimeoutCallback::class.java)
                        }
                    }
                } else {
                    // On load more, a non-empty page is appended and the module is marked
                    // complete; an empty page calls loadMoreEnd, which stops further paging.
                    if (uiState.taskReleaseRecordList.isNotEmpty()) {
                        taskReleaseRecordAdapter.loadMoreModule.loadMoreComplete()
                        taskReleaseRecordAdapter.addData(uiState.taskReleaseRecordList)
                    } else {
                        taskReleaseRecordAdapter.loadMoreModule.loadMoreEnd()
                    }
                }
            }
            //任务刷新
            uiState.taskRenovate?.let {
                // Subtracts the returned renovate count from the locally stored task_renovate and
                // saves it back, so a stored 5 with renovate 1 shows 4 remaining; without stored
                // user info no tip is shown.
                val userInfo = MMKVHelper.getUserInfo()
                userInfo?.let { login ->
                    login.task_renovate -= it.renovate
                    MMKVHelper.setUserInfo(login)
                    mViewModel.showTip("刷新成功!剩余刷新次数${login.task_renovate}次")
                }
            }
            //任务置顶
            uiState.taskTop?.let {
                // Every adapter row whose tl_id matches the returned taskId gets the new top_time
                // in place, and then the whole list is redrawn.
                taskReleaseRecordAdapter.data.forEach { task ->
                    if (task.tl_id == it.taskId) {
                        task.top_time = it.tl_time
                    }
                }
                taskReleaseRecordAdapter.notifyDataSetChanged()
            }
            //任务推荐
            uiState.taskRecommend?.let {
                // Works the same way as the top update, but writes tr_time.
                taskReleaseRecordAdapter.data.forEach { task ->
                    if (task.tl_id == it.taskId) {
                        task.tr_time = it.tr_time
                    }
                }
                taskReleaseRecordAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_task_release_record
    }

    /**
     * 获取任务发布记录列表
     * @param isRefresh 是否是刷新
     */
    private fun getTaskReleaseRecordList(isRefresh: Boolean) {
        // Each request, refresh or load more, sends the status read in initData.
        mViewModel.getTaskReleaseRecordList(isRefresh, status)
    }

    /**
     * 对话框预览置顶时间
     */
    private fun showTaskTopDialog(taskId: Int) {
        val paramsDialog = FDialog.newInstance()
        paramsDialog.options.layoutRes = R.layout.dialog_task_top_or_recommend
        // Runs once the dialog's view is built; the dialog's views are reached through synthetic
        // properties on paramsDialog.
        paramsDialog.setOnBuilderViewListener { fDialog, view, layoutRes ->
            paramsDialog.titleText.text = "输入置顶时长"
            paramsDialog.typeNameText.text = "置顶："

            val userInfo = MMKVHelper.getUserInfo()

            userInfo?.let { userInfo ->
                val systemConfig = MMKVHelper.getSystemConfig()
                systemConfig?.let {
                    val task_top = systemConfig.task_top
                    // For a VIP at level 1, 2 or 3, task_top is multiplied by percent() of the
                    // list entry at that same index and then passed to conversionUnit. Any other
                    // level, or a non-VIP user, gets conversionUnit of task_top alone.
                    val topPrice = if (userInfo.isVip) {
                        when (userInfo.task_vip_level) {
                            1 -> task_top.multiply(vipTopDiscountList[1].percent())
                                .conversionUnit()
                            2 -> task_top.multiply(vipTopDiscountList[2].percent())
                                .conversionUnit()
                            3 -> task_top.multiply(vipTopDiscountList[3].percent())
                                .conversionUnit()
                            else -> task_top.conversionUnit()
                        }
                    } else {
                        task_top.conversionUnit()
                    }
                    // The hint shows the per-hour price worked out above.
                    paramsDialog.hourEdit.hint = "${topPrice}元/小时"

                    paramsDialog.hourEdit.addTextChangedListener(object :
                        TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun afterTextChanged(s: Editable?) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            // Recomputes the total on every edit as price times the typed hours,
                            // so a price of 2 with input 3 shows 6; clearing the field shows 0.
                            if (s.isNullOrEmpty()) {
                                paramsDialog.moneyText.text = "0"
                            } else {
                                paramsDialog.moneyText.text =
                                    topPrice.multiply(BigDecimal(s.toString())).toString()
                            }
                        }

                    })
                }
            }
            // The buttons are wired even when user info or system config is missing, in which case
            // no hint or live total was set up.
            paramsDialog.cancelText.setOnClickListener {
                paramsDialog.dismiss()
            }

            paramsDialog.confirmText.setOnClickListener {
                // The input is checked for empty, then for a value above zero, and only then is
                // the request sent and the dialog dismissed, so an invalid entry leaves the dialog
                // open with a tip.
                val hour = paramsDialog.hourEdit.toTrim()
                if (hour.isEmpty()) {
                    showTip("请输入置顶时间")
                    return@setOnClickListener
                }
                if (hour.toInt() <= 0) {
                    showTip("请输入大于0的置顶时间")
                    return@setOnClickListener
                }
                mViewModel.taskTop(taskId, hour.toInt())
                fDialog.dismiss()
            }
        }
        // Shown through childFragmentManager under the tag "showTaskTop".
        paramsDialog.show(childFragmentManager, "showTaskTop")
    }

    /**
     * 对话框预览推荐时间
     */
    private fun showTaskRecommendDialog(taskId: Int) {
        // Mirrors showTaskTopDialog, but prices with task_recommend and vipRecommendDiscountList
        // and confirms through taskRecommend.
        val paramsDialog = FDialog.newInstance()
        paramsDialog.options.layoutRes = R.layout.dialog_task_top_or_recommend
        paramsDialog.setOnBuilderViewListener { fDialog, view, layoutRes ->
            paramsDialog.titleText.text = "输入推荐时长"
            paramsDialog.typeNameText.text = "推荐："

            val userInfo = MMKVHelper.getUserInfo()

            userInfo?.let { userInfo ->
                val systemConfig = MMKVHelper.getSystemConfig()
                systemConfig?.let {
                    val task_recommend = systemConfig.task_recommend
                    // The VIP level picks the entry of vipRecommendDiscountList at the same index;
                    // any other level, or a non-VIP user, uses the base task_recommend price.
                    val recommendPrice = if (userInfo.isVip) {
                        when (userInfo.task_vip_level) {
                            1 -> task_recommend.multiply(vipRecommendDiscountList[1].percent())
                                .conversionUnit()
                            2 -> task_recommend.multiply(vipRecommendDiscountList[2].percent())
                                .conversionUnit()
                            3 -> task_recommend.multiply(vipRecommendDiscountList[3].percent())
                                .conversionUnit()
                            else -> task_recommend.conversionUnit()
                        }
                    } else {
                        task_recommend.conversionUnit()
                    }
                    paramsDialog.hourEdit.hint = "${recommendPrice}元/小时"

                    paramsDialog.hourEdit.addTextChangedListener(object :
                        TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun afterTextChanged(s: Editable?) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            // The live total is recommendPrice times the typed hours; an empty
                            // field shows 0.
                            if (s.isNullOrEmpty()) {
                                paramsDialog.moneyText.text = "0"
                            } else {
                                paramsDialog.moneyText.text =
                                    recommendPrice.multiply(BigDecimal(s.toString())).toString()
                            }
                        }

                    })
                }
            }
            paramsDialog.cancelText.setOnClickListener {
                paramsDialog.dismiss()
            }

            paramsDialog.confirmText.setOnClickListener {
                // Uses the same empty and above-zero checks as the top dialog before calling
                // taskRecommend and dismissing.
                val hour = paramsDialog.hourEdit.toTrim()
                if (hour.isEmpty()) {
                    showTip("请输入推荐时间")
                    return@setOnClickListener
                }
                if (hour.toInt() <= 0) {
                    showTip("请输入大于0的推荐时间")
                    return@setOnClickListener
                }
                mViewModel.taskRecommend(taskId, hour.toInt())
                fDialog.dismiss()
            }
        }
        // Shown under the tag "showTaskRecommend" on childFragmentManager.
        paramsDialog.show(childFragmentManager, "showTaskRecommend")
    }

}
