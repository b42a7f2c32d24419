/*
 * Shows the user's list of TaskShopShield entries, pages through it, and opens TaskShopActivity
 * for a tapped row. Every load goes through getTaskShopShieldList, which only forwards an
 * isRefresh flag to the view model. The view model's uiState carries that flag back, and
 * startObserve uses it to decide whether to replace the list or append to it. LoadSir wraps the
 * recycler view and switches between loading, empty, timeout and content pages. Pull-to-refresh
 * and onResume reload the first page, and the adapter's load-more module fetches the following
 * pages.
 */
package com.bratelix.hzy.ui.task.shop

import com.bratelix.hzy.ext.startActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.base.loadsir.EmptyCallback
import com.bratelix.hzy.base.loadsir.LoadingCallback
import com.bratelix.hzy.base.loadsir.TimeoutCallback
import com.bratelix.hzy.model.bean.TaskShopShield
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.activity_task_shop_shield.*

class TaskShopShieldActivity : BaseVMActivity<TaskShopViewModel>() {

    private val shopShieldAdapter by lazy { ShopShieldAdapter() }

    private val loadService by lazy { registerLoadSir() }

    private fun registerLoadSir(): LoadService<Any> {
        // Reload is not handled; the list is refreshed by pull-to-refresh and onResume
        return LoadSir.getDefault().register(shopShieldRecyclerView) {

        }
    }

    override fun initView() {
        super.initView()
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbarTitle.text = "屏蔽的店铺"
        // Paging is left to the adapter's load-more module, so the refresh layout handles only
        // pull-to-refresh.
        shopShieldRefreshLayout.setEnableLoadMore(false)
        shopShieldRefreshLayout.setOnRefreshListener {
            getTaskShopShieldList(true)
        }
        shopShieldRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@TaskShopShieldActivity)
            shopShieldAdapter.loadMoreModule.apply {
                isAutoLoadMore = true
                // A first page too short to fill the screen does not trigger a load-more request.
                isEnableLoadMoreIfNotFullPage = false
                setOnLoadMoreListener {
                    getTaskShopShieldList(false)
                }
            }
            shopShieldAdapter.setOnItemClickListener { adapter, _, position ->
                val taskShopShield = adapter.getItem(position) as? TaskShopShield
                // The safe cast means a row that is not a TaskShopShield does nothing; otherwise
                // its shop_id is passed to TaskShopActivity as the "task_shop_id" extra.
                taskShopShield?.let { shopShield ->
                    startActivity<TaskShopActivity>("task_shop_id" to shopShield.shop_id)
                }
            }
            adapter = shopShieldAdapter
        }
    }

    override fun initData() {
        super.initData()
        // The loading page stays up until the first uiState with isRefresh true calls showSuccess
        // or shows another callback.
        loadService.showCallback(LoadingCallback::class.java)
    }

    override fun onResume() {
        super.onResume()
        // This reloads the first page on the first start and on every return to the screen, so
        // initData fetches nothing itself.
        getTaskShopShieldList(true)
    }

    override fun startObserve() {
        super.startObserve()
        // A null state or a null isRefresh is ignored, so neither the list nor the load state
        // changes.
        mViewModel.uiState.observe(this, { uiState ->
            uiState?.isRefresh?.let { isRefresh ->
                when (isRefresh) {
                    true -> {
                        shopShieldRefreshLayout.finishRefresh()
                        when (uiState.taskShopShieldList.isNotEmpty()) {
                            true -> {
                                loadService.showSuccess()
                                shopShieldAdapter.setList(uiState.taskShopShieldList)
                            }
                            false -> {
                                // An empty first page counts as no blocked shops only while
                                // MMKVHelper.hasNetwork is true; otherwise the timeout page is
                                // shown.
                                when (MMKVHelper.hasNetwork) {
                                    true -> {
                                        // A refresh that returns nothing clears any rows still
                                        // shown and shows the empty page.
                                        shopShieldAdapter.setList(uiState.taskShopShieldList)
                                        loadService.showCallback(EmptyCallback::class.java)
                                    }
                                    false -> loadService.showCallback(TimeoutCallback::class.java)
                                }
                            }
                        }
                    }
                    false -> {
                        when (uiState.taskShopShieldList.isNotEmpty()) {
                            true -> shopShieldAdapter.loadMoreModule.apply {
                                loadMoreComplete()
                                shopShieldAdapter.addData(uiState.taskShopShieldList)
                            }
                            // An empty next page marks the end of the list, which stops further
                            // load-more requests.
                            false -> shopShieldAdapter.loadMoreModule.loadMoreEnd()
                        }
                    }
                }
            }
        })
    }

    private fun getTaskShopShieldList(isRefresh: Boolean) {
        mViewModel.getTaskShopShieldList(isRefresh)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_task_shop_shield
    }
}
