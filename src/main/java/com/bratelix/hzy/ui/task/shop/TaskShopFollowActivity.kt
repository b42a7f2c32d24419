/*
 * Lists the shops the user follows, with pull-to-refresh and adapter paging, both requesting data
 * from TaskShopViewModel. Each onResume starts a refresh. The uiState observer uses the isRefresh
 * flag that comes back with each result to decide what to do. A refresh replaces the list or shows
 * the empty or timeout view, and a load-more appends rows or ends paging. LoadSir wraps the
 * recycler view to switch between the loading, empty, timeout and content views. Tapping a row
 * opens TaskShopActivity for that shop.
 */
package com.bratelix.hzy.ui.task.shop

import android.content.Intent

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.base.loadsir.EmptyCallback
import com.bratelix.hzy.base.loadsir.LoadingCallback
import com.bratelix.hzy.base.loadsir.TimeoutCallback
import com.bratelix.hzy.model.bean.TaskShopFollow
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir

import kotlinx.android.synthetic.main.activity_task_shop_follow.*

class TaskShopFollowActivity : BaseVMActivity<TaskShopViewModel>() {

    private val shopFollowAdapter by lazy { ShopFollowAdapter() }
    // Created on first access, which is the loading callback in initData.
    private val loadService: LoadService<Any> by lazy { registerLoadSir() }

    override fun setLayoutId(): Int {
        return R.layout.activity_task_shop_follow
    }

    private fun registerLoadSir(): LoadService<Any> {
        // The reload listener is empty, so tapping the empty or timeout view does nothing. Data
        // reloads only through pull-to-refresh or onResume.
        return LoadSir.getDefault().register(shopFollowRecyclerView, Callback.OnReloadListener { })
    }

    override fun initView() {
        super.initView()
        toolbar.setNavigationOnClickListener { finish() }
        toolbarTitle.text = "关注的店铺"
        // The refresh layout's own load-more is off because the adapter's loadMoreModule does the
        // paging.
        shopFollowRefreshLayout.setEnableLoadMore(false)
        shopFollowRefreshLayout.setOnRefreshListener { getTaskShopFollowList(true) }
        shopFollowRecyclerView.layoutManager = LinearLayoutManager(this)
        shopFollowAdapter.loadMoreModule.run {
            isAutoLoadMore = true
            // Automatic load-more does not fire when the first page does not fill the screen.
            isEnableLoadMoreIfNotFullPage = false
            setOnLoadMoreListener { getTaskShopFollowList(false) }
        }
        shopFollowAdapter.setOnItemClickListener { adapter, _, position ->
            val taskShopFollow = adapter.getItem(position) as? TaskShopFollow
            taskShopFollow?.let {
                startActivity(Intent(this, TaskShopActivity::class.java).apply {
                    putExtra("task_shop_id", it.shop_id)
                })
            }
        }

        shopFollowRecyclerView.adapter = shopFollowAdapter
    }

    override fun initData() {
        super.initData()
        // The loading view stays until the first refresh result reaches the observer.
        loadService.showCallback(LoadingCallback::class.java)
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume reloads the list when the user comes back, for example from
        // TaskShopActivity.
        getTaskShopFollowList(true)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this, Observer {
            it?.let {
                // A state whose isRefresh is null is ignored. The flag chooses between replacing
                // and appending.
                it.isRefresh?.let { isRefresh ->
                    if (isRefresh) {
                        shopFollowRefreshLayout.finishRefresh()
                        if (it.taskShopFollowList.isNotEmpty()) {
                            loadService.showSuccess()
                            shopFollowAdapter.setList(it.taskShopFollowList)
                        } else {
                            // An empty refresh clears the list and shows the empty view. With no
                            // network, the timeout view is shown instead.
                            if (MMKVHelper.getHasNetwork()) {
                                // Setting the empty list clears rows left from an earlier load
                                // before the empty view is shown.
                                shopFollowAdapter.setList(it.taskShopFollowList)
                                loadService.showCallback(EmptyCallback::class.java)
                            } else loadService.showCallback(TimeoutCallback::class.java)
                        }
                    } else {
                        // For a load-more result, a non-empty page is appended and the load is
                        // marked complete. An empty page calls loadMoreEnd, which stops further
                        // paging.
                        if (it.taskShopFollowList.isNotEmpty()) {
                            shopFollowAdapter.loadMoreModule.loadMoreComplete()
                            shopFollowAdapter.addData(it.taskShopFollowList)
                        } else shopFollowAdapter.loadMoreModule.loadMoreEnd()
                    }
                }
            }
        })
    }

    private fun getTaskShopFollowList(isRefresh: Boolean) {
        // True asks for a fresh first load and false for the next page. The view model's result
        // carries the flag back to the observer.
        mViewModel.getTaskShopFollowList(isRefresh)
    }

}
