/*
 * Shows the new-user task list and routes each tapped row by its hct_rule to a tutorial web page,
 * a main-screen tab named on the "mainEvent" bus, or an invite-share flow. The currentRule field
 * holds the rule of the last tapped row. Later signals use it to pick which rows to update: a
 * COMPLETE_READ_TIME message on the EVENT bus, a "share_success" bus event, a return to this
 * screen, or a reward result from the view model. Row receive states used here are 0 (open the
 * task with a signed URL), 1 (reward can be claimed) and 2 (set after a claim). The list loads in
 * initData, and again on resume only after a rule 52 tap.
 */
package com.bratelix.hzy.ui.coin

import android.content.Intent
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelix.core.ext.lastClickTime
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.base.WebViewActivity
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.model.bean.NewUserTask
import com.bratelix.hzy.model.bean.ShareImage
import com.bratelix.hzy.model.http.HttpConstant
import com.bratelix.hzy.ui.share.BaseShare
import com.bratelix.hzy.ui.share.ShareHelper
import com.bratelix.hzy.ui.share.ShareSceneDialogFragment
import com.bratelix.hzy.ui.share.ShareViewModel
import com.bratelix.hzy.ui.task.friend.InvitePosterActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_new_user_task.*
import com.bratelix.hzy.ext.startActivity

class NewUserTaskActivity : BaseVMActivity<NewUserTaskViewModel>() {
    companion object {
        /**
         * Message on the EVENT bus that marks the current tutorial as read. EVENT is the bus key
         * observed in initData.
         */
        const val COMPLETE_READ_TIME = "complete_read_time"
        const val EVENT = "event"
    }

    private val shareViewModel by viewModels<ShareViewModel>()
    /**
     * Rule of the last tapped row, with 0 meaning nothing pending. The read, share and resume
     * handlers clear it after using it; the reward handler leaves it set.
     */
    private var currentRule = 0
    private val newUserTaskAdapter by lazy { NewUserTaskAdapter() }

    override fun setLayoutId(): Int {
        return R.layout.activity_new_user_task
    }

    override fun initView() {
        super.initView()
        mImmersionBar
            .fitsSystemWindows(false)
            .transparentStatusBar()
            .statusBarDarkFont(true, 0.2f)
            .titleBar(toolbar)
            .init()
        toolbar.setNavigationOnClickListener { finish() }
        val userInfo = MMKVHelper.getUserInfo()
        if (userInfo != null) {
            // Balance from cached user info, passed through conversionUnit and shown with a yuan
            // suffix. Skipped when nothing is cached.
            newUserMoneyText.text = "${userInfo.u_money.conversionUnit()}元"
        }
        withdrawalText.setOnClickListener {
            // Posts the tab name, then closes this screen; rules 52, 54 and 55 below follow the
            // same pattern.
            LiveEventBus.get<String>("mainEvent").post("tabMine")
            finish()
        }
        newUserTaskRecyclerView.layoutManager = LinearLayoutManager(this)

        // A row tap routes by rule whatever the receive state is. Only rules 50, 51, 52, 54, 55
        // and 56 do anything here; rule 57 is handled only by the child click.
        newUserTaskAdapter.setOnItemClickListener { adapter, view, position ->
            val newUserTaskBean = adapter.getItem(position) as? NewUserTask
            newUserTaskBean?.let {
                currentRule = it.hct_rule
                when (it.hct_rule) {
                    50 -> {
                        // While receive is 0, the URL carries user id, token, hct_main_para as
                        // times, and the current millis as t. Any other state opens the bare page,
                        // so a row with receive 1 gets the plain tutorial.
                        val url = if (it.receive == 0) {
                            HttpConstant.serviceApi + "order-sheet-course.html?u_id=${MMKVHelper.getUserId()}&token=${MMKVHelper.getToken()}&times=${it.hct_main_para}&t=${System.currentTimeMillis()}"
                        } else {
                            HttpConstant.serviceApi + "order-sheet-course.html"
                        }
                        startActivity<WebViewActivity>("title" to "新人做单教程", "url" to url)
                    }
                    51 -> {
                        val url = if (it.receive == 0) {
                            HttpConstant.serviceApi + "billing-tutorial.html?u_id=${MMKVHelper.getUserId()}&token=${MMKVHelper.getToken()}&times=${it.hct_main_para}&t=${System.currentTimeMillis()}"
                        } else {
                            HttpConstant.serviceApi + "billing-tutorial.html"
                        }
                        startActivity<WebViewActivity>("title" to "新人发单教程", "url" to url)
                    }
                    52 -> {
                        LiveEventBus.get<String>("mainEvent").post("tabStepBank")
                        finish()
                    }
                    54 -> {
                        LiveEventBus.get<String>("mainEvent").post("tabTaskMain")
                        finish()
                    }
                    55 -> {
                        LiveEventBus.get<String>("mainEvent").post("tabMine")
                        finish()
                    }
                    56 -> {
                        createShareImage()
                    }
                }
            }
        }
        // A child tap branches on receive first. States 0 and 2 act like a row tap, with 57 also
        // opening the task tab. State 1 claims the reward. Any other value does nothing.
        newUserTaskAdapter.setOnItemChildClickListener { adapter, view, position ->
            val newUserTaskBean = adapter.getItem(position) as? NewUserTask
            newUserTaskBean?.let {
                currentRule = it.hct_rule
                when (it.receive) {
                    // 0 and 2: open the task itself
                    0, 2 -> {
                        when (it.hct_rule) {
                            50 -> {
                                // Reached with receive 0 or 2, so a completed (2) row always gets
                                // the bare URL.
                                val url =
                                    if (it.receive == 0) {
                                        HttpConstant.serviceApi + "order-sheet-course.html?u_id=${MMKVHelper.getUserId()}&token=${MMKVHelper.getToken()}&times=${it.hct_main_para}&t=${System.currentTimeMillis()}"
                                    } else {
                                        HttpConstant.serviceApi + "order-sheet-course.html"
                                    }
                                startActivity<WebViewActivity>("title" to "新人做单教程", "url" to url)
                            }
                            51 -> {
                                val url =
                                    if (it.receive == 0) {
                                        HttpConstant.serviceApi + "billing-tutorial.html?u_id=${MMKVHelper.getUserId()}&token=${MMKVHelper.getToken()}&times=${it.hct_main_para}&t=${System.currentTimeMillis()}"
                                    } else {
                                        HttpConstant.serviceApi + "billing-tutorial.html"
                                    }
                                startActivity<WebViewActivity>("title" to "新人发单教程", "url" to url)
                            }
                            52 -> {
                                LiveEventBus.get<String>("mainEvent")
                                    .post("tabStepBank")
                                finish()
                            }
                            54, 57 -> {
                                LiveEventBus.get<String>("mainEvent")
                                    .post("tabTaskMain")
                                finish()
                            }
                            55 -> {
                                LiveEventBus.get<String>("mainEvent").post("tabMine")
                                finish()
                            }
                            56 -> {
                                createShareImage()
                            }
                        }
                    }
                    // 1: reward can be claimed
                    1 -> {
                        // The claim result comes back through uiState in startObserve, where rows
                        // matching currentRule become 2.
                        receiveNewUserTaskReward(it.hct_id, it.hct_rule)
                    }
                }
            }
        }
        newUserTaskRecyclerView.adapter = newUserTaskAdapter
    }

    override fun initData() {
        super.initData()
        val event = LiveEventBus.get(EVENT, String::class.java)
        // Runs when the tutorial page reports reading done. It stores the read flag for rule 50 or
        // 51, sets matching rows to 1 so their button now claims, then clears currentRule.
        event.observe(this){
            when(it){
                COMPLETE_READ_TIME-> {
                    when (currentRule) {
                        50 -> MMKVHelper.setReadNewUserAcceptTaskCourse(true)
                        51 -> MMKVHelper.setReadNewUserReleaseTaskCourse(true)
                    }
                    // Every row with the same rule is updated, not only the tapped position.
                    newUserTaskAdapter.data.forEach { item ->
                        if (item.hct_rule == currentRule) {
                            item.receive = 1
                        }
                    }
                    newUserTaskAdapter.notifyDataSetChanged()
                    currentRule = 0
                }
            }
        }
        val eventShare = LiveEventBus.get("share_success", Boolean::class.java)
        eventShare.observe(this){
            it?.let {
                // Only counts when the last tap was rule 56. Any non-null event value passes the
                // let. The row then becomes claimable and the share flag is stored.
                if (currentRule == 56) {
                    MMKVHelper.setShareNewUserTask(true)
                    newUserTaskAdapter.data.forEach { item ->
                        if (item.hct_rule == currentRule) {
                            item.receive = 1
                        }
                    }
                    newUserTaskAdapter.notifyDataSetChanged()
                    currentRule = 0
                }
            }
        }
        getNewUserTaskList()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the list only when the last tap was rule 52, then clears the rule so later
        // resumes skip the reload.
        if (currentRule == 52) {
            getNewUserTaskList()
            currentRule = 0
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this, Observer {
            it?.let {
                // An empty list leaves the rows already shown unchanged.
                if (it.newUserTaskList.isNotEmpty()) {
                    newUserTaskAdapter.setList(it.newUserTaskList)
                }
                // A reward result marks rows with currentRule as 2. It then refreshes the header
                // balance from the cache and shows the amount in a dialog. toPlainString gives the
                // digits without exponent form.
                it.newUserTaskReward?.let { reward ->
                    newUserTaskAdapter.data.forEach { item ->
                        if (item.hct_rule == currentRule) {
                            item.receive = 2
                        }
                    }
                    newUserTaskAdapter.notifyDataSetChanged()
                    val userInfo = MMKVHelper.getUserInfo()
                    if (userInfo != null) {
                        newUserMoneyText.text = "${userInfo.u_money.conversionUnit()}元"
                    }
                    val money = reward.money.conversionUnit().toPlainString()
                    TaskMoneyDialog.newInstance(money).show(supportFragmentManager, "showTaskMoney")
                }
            }
        })

        shareViewModel.uiState.observe(this, Observer {
            it?.let {
                // A created share image opens the scene picker for it.
                it.createShareImage?.let { shareImage ->
                    shareInviteFriendDialog(shareImage)
                }
            }
        })
    }

    private fun getNewUserTaskList() {
        mViewModel.getNewUserTaskList()
    }

    private fun receiveNewUserTaskReward(newUserTaskId: Int, newUserTaskRule: Int) {
        mViewModel.receiveNewUserTaskReward(newUserTaskId, newUserTaskRule)
    }

    private fun createShareImage() {
        // Debounces with the shared lastClickTime. Taps at 1000 ms and 1300 ms give a 300 ms gap,
        // so the second is dropped; a tap at 1600 ms passes.
        if (System.currentTimeMillis() - lastClickTime > 500) {
            lastClickTime = System.currentTimeMillis()
            shareViewModel.createShareImage(4)
        }
    }

    private fun shareInviteFriendDialog(shareImage: ShareImage) {
        val shareSceneDialogFragment = ShareSceneDialogFragment.newInstance()
        shareSceneDialogFragment.title = "邀请好友赚钱"
        // Offers the poster scene list in a dialog titled for inviting friends.
        shareSceneDialogFragment.shareSceneList = ShareSceneDialogFragment.posterList
        shareSceneDialogFragment.onShareSceneListener =
            object : ShareSceneDialogFragment.OnShareSceneListener {
                override fun shareScene(scene: String) {
                    when (scene) {
                        "share_wx_scene_session", "share_wx_scene_timeline" -> {
                            // Both WeChat scenes share a web page built from the image's url,
                            // title and content, differing only in scene.
                            val share = BaseShare(
                                shareType = "share_type_web_page",
                                shareScene = scene,
                                webpageUrl = shareImage.url,
                                title = shareImage.title,
                                description = shareImage.content
                            )
                            ShareHelper.shareWeChat(this@NewUserTaskActivity, share)
                        }
                        "share_scene_poster" -> {
                            // Starts the poster screen from the dialog's host; if the dialog has
                            // no activity, nothing happens.
                            shareSceneDialogFragment.activity?.let {
                                val intent =
                                    Intent(it, InvitePosterActivity::class.java)
                                shareSceneDialogFragment.startActivity(intent)
                            }
                        }
                        "share_scene_qq" -> {
                            // QQ and QQ Zone scenes only show a tip.
                            showTip("QQ分享暂未开放")
                        }
                        "share_scene_qzone" -> {
                            showTip("QQ空间分享暂未开放")
                        }

                    }
                }

                // Closing the picker changes nothing, so currentRule stays 56 and a later
                // share_success still marks the row.
                override fun dismiss() {

                }
            }
        shareSceneDialogFragment.show(supportFragmentManager, "shareInviteFriend")
    }
}
