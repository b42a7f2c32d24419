/*
 * Shows one friend level's friend tasks as a paged list, taking the level from the fragment
 * arguments. initData asks the view model for the first page with a refresh flag, and the
 * adapter's load-more listener asks for later pages without it. Both requests feed one uiState
 * LiveData. The observer reads the refresh flag carried back in each state to choose between
 * replacing the list, appending to it, ending load-more, or showing an empty or timeout
 * placeholder. The LoadService that draws those placeholders over the RecyclerView is registered
 * lazily, on its first use inside the observer.
 */
package com.bratelix.hzy.ui.task.friend

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMFragment
import com.bratelix.hzy.base.loadsir.EmptyCallback
import com.bratelix.hzy.base.loadsir.TimeoutCallback
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.fragment_task_promote_frirend.*

class TaskPromoteFriendFragment : BaseVMFragment<TaskFriendViewModel>() {

    companion object {
        private const val FRIEND_LEVEL = "friend_level"

        fun newInstance(friendLevel: Int): TaskPromoteFriendFragment {
            val args = Bundle()
            val fragment = TaskPromoteFriendFragment()
            args.putInt(FRIEND_LEVEL, friendLevel)
            fragment.arguments = args
            return fragment
        }
    }

    // A missing argument or a missing Bundle both fall back to level 0.
    private val friendLevel by lazy { arguments?.getInt(FRIEND_LEVEL, 0) ?: 0 }

    private val taskPromoteFriendAdapter by lazy { TaskPromoteFriendAdapter() }

    private val loadService: LoadService<Any> by lazy { registerLoadSir() }

    private fun registerLoadSir() = LoadSir.getDefault().register(taskPromoteFriendRecyclerView,
        Callback.OnReloadListener {

        })

    override fun initView() {
        super.initView()
        taskPromoteFriendRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        // With a first page too short to fill the screen, load-more does not fire on its own.
        taskPromoteFriendAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        taskPromoteFriendAdapter.loadMoreModule.setOnLoadMoreListener { getFriendList(false) }
        taskPromoteFriendRecyclerView.adapter = taskPromoteFriendAdapter
    }

    override fun initData() {
        super.initData()
        getFriendList(true)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this) {
            it?.run {
                // A state whose isRefresh is null is dropped without touching the UI.
                isRefresh?.let { isRefresh ->
                    if (isRefresh) {
                        // An empty refresh with network shows the empty page only when no earlier
                        // rows are held, so old rows stay visible; without network the timeout
                        // page is shown whatever the adapter holds.
                        if (taskFriendList.isEmpty()) {
                            if (MMKVHelper.hasNetwork) {
                                if (taskPromoteFriendAdapter.data.isEmpty()) {
                                    loadService.showCallback(EmptyCallback::class.java)
                                }
                            } else {
                                loadService.showCallback(TimeoutCallback::class.java)
                            }
                        } else {
                            loadService.showSuccess()
                            taskPromoteFriendAdapter.setList(taskFriendList)
                        }
                    } else {
                        //请求更多
                        taskPromoteFriendAdapter.loadMoreModule.loadMoreComplete()
                        if (!taskFriendList.isEmpty()) {
                            //设置数据
                            taskPromoteFriendAdapter.addData(taskFriendList)
                        } else {
                            // An empty extra page ends paging, so the load-more listener stops
                            // asking for more.
                            taskPromoteFriendAdapter.loadMoreModule.loadMoreEnd(false)
                        }
                    }
                }
            }
        }
    }

    private fun getFriendList(isRefresh: Boolean) {
        mViewModel.getTaskFriendList(isRefresh, friendLevel)
    }

    override fun setLayoutId() = R.layout.fragment_task_promote_frirend

}
