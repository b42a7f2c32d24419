/*
 * Shows one shop's profile and its paged task list, and lets the viewer follow or block that shop.
 * initData reads the shop id and asks the view model for the shop detail. When uiState delivers
 * the detail, the activity stores it, draws the header and button states, then requests the first
 * task page. Later pages come from the adapter's load-more listener. Follow and block replies
 * write their new status into the stored detail before the buttons are redrawn, and the click
 * handlers read that same stored status to decide which value to send next.
 */
package com.bratelix.hzy.ui.task.shop

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.bratelix.core.ext.getCompatColor
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.base.loadsir.EmptyCallback
import com.bratelix.hzy.base.loadsir.LoadingCallback
import com.bratelix.hzy.base.loadsir.TimeoutCallback
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.model.bean.TaskShopDetail
import com.bratelix.hzy.model.bean.TaskShopTask
import com.bratelix.hzy.ui.task.detail.TaskDetailActivity
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.activity_task_shop.*

class TaskShopActivity : BaseVMActivity<TaskShopViewModel>() {

    // Set in initData; it is 0 when the intent has no extra, and that 0 is still passed to the
    // view model.
    private var shopId: Int = 0
    // Null until the first detail arrives, so follow and block taps before then do nothing.
    internal var mTaskShopDetail: TaskShopDetail? = null
    private val shopTaskAdapter by lazy {
        ShopTaskAdapter()
    }

    // Lazy, so registration on the recycler view happens at first use in initData. The reload
    // lambda is empty, so tapping an error page starts no retry.
    private val loadService: LoadService<Any> by lazy { registerLoadSir() }

    private fun registerLoadSir(): LoadService<Any> = LoadSir.getDefault().register(shopTaskRecyclerView) {

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_task_shop
    }

    override fun initView() {
        super.initView()
        toolbar.setNavigationOnClickListener { finish() }

        toolbar.setBackgroundColor(getCompatColor(R.color.transparent))

        // Bitwise AND of the two colours; the scroll listener below ORs an alpha byte on top of
        // this value.
        val mAlphaMax = getCompatColor(R.color.colorPrimary) and getCompatColor(R.color.transparent)

        // Alpha grows with collapse: offset -100 with totalScrollRange 200 gives 100*255/200 =
        // 127, and shl 24 puts 127 in the top byte.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
            toolbar.setBackgroundColor((Math.abs(i) * 255 / appBarLayout.totalScrollRange shl 24) or mAlphaMax)
        })


        shopTaskRecyclerView.layoutManager = LinearLayoutManager(this)
        // Auto load-more is on, but it is not triggered while the first page is shorter than the
        // screen; each trigger asks for the next page with isRefresh false.
        val loadMoreModule = shopTaskAdapter.loadMoreModule
        loadMoreModule.isAutoLoadMore = true
        //当自动加载开启，同时数据不满一屏时，是否继续执行自动加载更多(默认为true)
        loadMoreModule.isEnableLoadMoreIfNotFullPage = false

        loadMoreModule.setOnLoadMoreListener { getTaskShopTaskList(false) }

        // Opens the task detail with the item's tl_id; an item that is not a TaskShopTask is
        // ignored.
        shopTaskAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter.getItem(position) as? TaskShopTask)?.let {
                startActivity(Intent(this, TaskDetailActivity::class.java).putExtra("task_tag_id", it.tl_id))
            }
        }

        shopTaskRecyclerView.adapter = shopTaskAdapter

        // All five views share one listener that dispatches on the view id.
        myFollowShopText.setOnClickListener(onClickListener)

        myShieldShopText.setOnClickListener(onClickListener)

        myCollectTaskText.setOnClickListener(onClickListener)

        shopShieldLayout.setOnClickListener(onClickListener)

        shopFollowLayout.setOnClickListener(onClickListener)
    }

    override fun initData() {
        super.initData()
        shopId = intent?.getIntExtra(TASK_SHOP_ID, 0) ?: 0

        // The list shows the loading page until the first refresh result replaces it.
        loadService.showCallback(LoadingCallback::class.java)
        getTaskShopDetail()
    }

    override fun startObserve() {
        super.startObserve()
        // Each field of the state is checked on its own, so one emission can update the header,
        // the list and the follow or block status together.
        mViewModel.uiState.observe(this, Observer {
            it.taskShopDetail?.let { t ->
                mTaskShopDetail = t
                showShopData()
                // The first page is requested only after a detail arrives, so every detail
                // emission also refreshes the list from the start.
                getTaskShopTaskList(true)
            }

            it.isRefresh?.let { b ->
                if (b) {
                    // On refresh, a non-empty page replaces the list. An empty page with network
                    // shows the empty page only if the adapter holds no rows. Without network it
                    // shows the timeout page.
                    when {
                        //请求成功&&有数据
                        it.taskShopTaskList.isNotEmpty() -> {
                            loadService.showSuccess()
                            shopTaskAdapter.setList(it.taskShopTaskList)
                        }
                        //有网络
                        MMKVHelper.hasNetwork -> {
                            if (shopTaskAdapter.data.isEmpty())
                                loadService.showCallback(EmptyCallback::class.java)
                        }
                        //网络超时
                        else -> loadService.showCallback(TimeoutCallback::class.java)
                    }
                } else {
                    // On load-more, an empty page ends paging for good; a non-empty page is
                    // appended.
                    if (it.taskShopTaskList.isNotEmpty()) {
                        shopTaskAdapter.loadMoreModule.loadMoreComplete()
                        shopTaskAdapter.addData(it.taskShopTaskList)
                    } else {
                        shopTaskAdapter.loadMoreModule.loadMoreEnd()
                    }
                }
            }

            //关注
            it.taskShopFollow?.let { follow ->
                if (follow.mtcs_status == 0) {
                    mViewModel.showTip("已取消关注店铺")
                } else {
                    mViewModel.showTip("关注店铺成功！")
                }
                // Storing the new status in the cached detail makes the next tap send the opposite
                // value.
                mTaskShopDetail?.let { t ->
                    t.collect.shop = follow.mtcs_status
                }
                showShopStatus()
            }

            //屏蔽
            it.taskShopShield?.let { shield ->
                if (shield.tss_status == 0) {
                    mViewModel.showTip("已取消屏蔽店铺")
                } else {
                    mViewModel.showTip("屏蔽店铺成功！")
                }
                mTaskShopDetail?.let { t ->
                    t.collect.shield = shield.tss_status
                }
                showShopStatus()
            }
        })
    }

    // Fills the header from the cached detail. The viewer's own shop shows links to their follow,
    // block and collect lists instead of the follow and block buttons.
    internal fun showShopData() {
        mTaskShopDetail?.let {
            val shop = it.shop
            //昵称
            toolbarTitle.text = shop.u_nickname + "的店铺"

            //头像
            userAvatarImage.circleCrop(this, shop.avatar())
            shopTaskAdapter.avatar = shop.avatar()

            //昵称
            userNameText.text = shop.u_nickname

            //ID
            userIdText.text = "ID:${shop.u_id}"

            //粉丝
            followNumberText.text = "${"粉丝数:"}${shop.task_fans}"

            if (shop.u_id == MMKVHelper.userId) {
                myShopOptionLayout.visibility = View.VISIBLE
                shopOptionLayout.visibility = View.GONE
            } else {
                myShopOptionLayout.visibility = View.GONE
                shopOptionLayout.visibility = View.VISIBLE
            }

            //店铺保证金
            depositText.text = shop.task_bond.conversionUnit().toString()

            //发布任务数量
            releaseTaskNumberText.text = shop.task_issue.toString()

            //全部完成
            allCompleteNumberText.text = shop.task_be_undertake.toString()

            //接受任务数量
            acceptTaskNumberText.text = shop.task_praise.toString()

            //被申诉数量
            beAppealNumberText.text = shop.task_be_complaint.toString()

            //申诉数量
            appealNumberText.text = shop.task_complaint.toString()
        }

        // Runs even when no detail is cached; in that case it changes nothing.
        showShopStatus()
    }

    // Status 0 means not followed or not blocked; any other value is shown as active.
    internal fun showShopStatus() {
        mTaskShopDetail?.let {
            val collect = it.collect
            if (collect.shop == 0) {
                shopFollowImage.visibility = View.VISIBLE
                shopFollowText.text = "关注"
            } else {
                shopFollowImage.visibility = View.GONE
                shopFollowText.text = "取消关注"
            }

            if (collect.shield == 0) {
                shopShieldText.text = "屏蔽TA"
            } else {
                shopShieldText.text = "取消屏蔽"
            }
        }
    }

    /**
     * 获取店铺详情信息
     */
    private fun getTaskShopDetail() {
        mViewModel.getTaskShopDetail(shopId)
    }

    /**
     * 获取店铺中的任务列表
     */
    internal fun getTaskShopTaskList(isRefresh: Boolean) {
        mViewModel.getTaskShopTaskList(isRefresh, shopId)
    }

    /**
     * 关注
     */
    private fun taskShopFollow() {
        // Sends 1 when the status is 0 and 0 otherwise, so any non-zero status is treated as on.
        mTaskShopDetail?.let {
            if (it.collect.shop == 0)
                mViewModel.taskShopFollow(shopId, 1)
            else
                mViewModel.taskShopFollow(shopId, 0)
        }
    }

    /**
     * 屏蔽
     */
    private fun taskShopShield() {
        // Same toggle as follow: status 0 sends 1, any other value sends 0.
        mTaskShopDetail?.let {
            if (it.collect.shield == 0)
                mViewModel.taskShopShield(shopId, 1)
            else
                mViewModel.taskShopShield(shopId, 0)
        }
    }

    // A property initializer, so it exists before initView registers it. Ids not listed here do
    // nothing.
    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.myFollowShopText -> startActivity(Intent(this, TaskShopFollowActivity::class.java))
            R.id.myShieldShopText -> startActivity(Intent(this, TaskShopShieldActivity::class.java))
            R.id.myCollectTaskText -> startActivity(Intent(this, TaskCollectActivity::class.java))
            R.id.shopFollowLayout -> taskShopFollow()
            R.id.shopShieldLayout -> taskShopShield()
        }
    }

    companion object {
        /**
         * Intent extra key that carries the shop id, read in initData.
         */
        const val TASK_SHOP_ID = "task_shop_id"
    }

}
