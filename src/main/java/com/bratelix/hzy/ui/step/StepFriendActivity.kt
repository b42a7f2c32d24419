/*
 * Shows the user's step-bank friends under two counts passed in through the intent, loading the
 * list page by page through the view model. initView wires the toolbar, the invite button and the
 * recycler view's load-more listener; initData reads the counts, shows the loading page and asks
 * for the first page. startObserve turns each uiState either into a replacement of the list
 * (refresh) or an appended page (load more). The load service wraps the recycler view so loading,
 * empty and timeout pages cover it until a refresh brings rows.
 */
package com.bratelix.hzy.ui.step

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelix.core.ext.getCompatColor
import com.bratelix.core.ext.lastClickTime
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.base.WebViewActivity
import com.bratelix.hzy.base.loadsir.EmptyCallback
import com.bratelix.hzy.base.loadsir.LoadingCallback
import com.bratelix.hzy.base.loadsir.TimeoutCallback
import com.bratelix.hzy.model.http.HttpConstant
import com.bratelix.hzy.ui.share.InviteFriendDialog
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.activity_step_friend.*

class StepFriendActivity : BaseVMActivity<StepFriendViewModel>() {

    // Intent extra keys read in initData; callers put the work and rest counts under these names.
    companion object {
        const val WORK_NUMBER = "work_number"
        const val REST_NUMBER = "rest_number"
    }

    // Stays 0 when the intent carries no such extra.
    private var workNumber: Int = 0

    private var restNumber: Int = 0

    private val stepFriendAdapter by lazy { StepFriendAdapter() }

    // Created on first access, which is the showCallback in initData; it registers the recycler
    // view as the view whose place the loading, empty and timeout pages take.
    private val loadService by lazy { registerLoadSir() }

    private val onClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.toolbarRight -> startActivity(
                Intent(this, WebViewActivity::class.java)
                    .putExtra("title", "教程")
                    .putExtra("url", HttpConstant.stepBackCourseUrl)
            )
            // A tap within 500 ms of the last accepted one is ignored, e.g. taps at 1000 ms and
            // 1300 ms open only one dialog.
            R.id.inviteFriendText -> if (System.currentTimeMillis() - lastClickTime > 500) {
                lastClickTime = System.currentTimeMillis()
                showInviteFriendDialog()
            }
        }
    }

    private fun registerLoadSir(): LoadService<Any> {
        return LoadSir.getDefault().register(stepFriendRecyclerView) {

        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_step_friend
    }

    override fun initView() {
        super.initView()
        with(toolbar) {
            setNavigationOnClickListener { finish() }
            setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
            setBackgroundColor(getCompatColor(R.color.transparent))
        }

        with(toolbarTitle) {
            text = "我的鸭蛋工厂好友"
            setTextColor(getCompatColor(R.color.white))
        }

        with(toolbarRight) {
            text = "教程"
            setTextColor(getCompatColor(R.color.white))
            setOnClickListener(onClickListener)
        }

        inviteFriendText.setOnClickListener(onClickListener)

        with(stepFriendRecyclerView) {
            layoutManager = LinearLayoutManager(this@StepFriendActivity)
            stepFriendAdapter.loadMoreModule.apply {
                isEnableLoadMoreIfNotFullPage = false //列表项没有填充满时是否继续自动加载
                // Reaching the list's end asks for more with isRefresh false, and startObserve
                // appends that result.
                setOnLoadMoreListener { getStepFriendList(false) }
            }
            adapter = stepFriendAdapter
        }
    }

    override fun initData() {
        super.initData()
        intent?.let {
            workNumber = it.getIntExtra(WORK_NUMBER, 0)
            restNumber = it.getIntExtra(REST_NUMBER, 0)
        }

        workNumberText.text = workNumber.toString()
        restNumberText.text = restNumber.toString()

        // The loading page stays until the first refresh result reaches startObserve.
        loadService.showCallback(LoadingCallback::class.java)

        getStepFriendList(true)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this, Observer {
            it?.run {
                // isRefresh picks the branch: true replaces the whole list, false appends one
                // page.
                when (isRefresh) {
                    true -> {
                        if (stepBankFriendList.isNotEmpty()) {
                            loadService.showSuccess()
                            stepFriendAdapter.setList(stepBankFriendList)
                        } else {
                            // An empty refresh shows the empty page only when there is network and
                            // no rows are shown; without network it shows the timeout page, and
                            // with network and rows already present it keeps them.
                            if (MMKVHelper.hasNetwork) {
                                if (stepFriendAdapter.data.isEmpty()) {
                                    loadService.showCallback(EmptyCallback::class.java)
                                }
                            } else {
                                loadService.showCallback(TimeoutCallback::class.java)
                            }
                        }
                    }

                    false -> {
                        // The load-more spinner is closed first; an empty page then calls
                        // loadMoreEnd(false), which stops further load-more requests and keeps the
                        // end footer visible.
                        stepFriendAdapter.loadMoreModule.loadMoreComplete()
                        if (stepBankFriendList.isNotEmpty()) {
                            stepFriendAdapter.addData(stepBankFriendList)
                        } else {
                            stepFriendAdapter.loadMoreModule.loadMoreEnd(false)
                        }
                    }

                    else -> {}
                }
            }
        })
    }

    // Only forwards the flag; which page is fetched is decided in the view model.
    private fun getStepFriendList(isRefresh: Boolean) {
        mViewModel.getStepFriendList(isRefresh)
    }

    /** 显示邀请好友的对话框 */
    private fun showInviteFriendDialog() {
        val dialogFragment = InviteFriendDialog.newInstance()
        // The dialog is added to the fragment manager under the tag "inviteFriend".
        dialogFragment.show(supportFragmentManager, "inviteFriend")
    }

}
