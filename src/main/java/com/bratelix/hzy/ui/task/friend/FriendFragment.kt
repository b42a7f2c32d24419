/*
 * Shows one level of friends as a paged list, with the level taken from the fragment arguments.
 * initData shows a loading layer and asks TaskFriendViewModel for the first page, and the
 * load-more listener asks for later pages. startObserve turns each uiState into either a replaced
 * list with an empty or timeout layer (refresh) or an appended page (load more). Tapping a row
 * opens FriendDetailActivity for that friend. The LoadSir wrapper is created lazily around the
 * RecyclerView, so it must not be touched before the fragment's view exists.
 */
package com.bratelix.hzy.ui.task.friend

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMFragment
import com.bratelix.hzy.base.loadsir.EmptyCallback
import com.bratelix.hzy.base.loadsir.LoadingCallback
import com.bratelix.hzy.base.loadsir.TimeoutCallback
import com.bratelix.hzy.model.bean.TaskFriend
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir

class FriendFragment : BaseVMFragment<TaskFriendViewModel>() {
    companion object {
        private const val FRIEND_LEVEL = "friend_level"
        fun newInstance(level: Int): FriendFragment {
            val fragment = FriendFragment()
            val bundle = Bundle()
            bundle.putInt(FRIEND_LEVEL, level)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 1-一级好友,2-二级好友
     */
    private val friendLevel: Int by lazy {
        // A missing argument yields 0, which is then sent to the view model as the level;
        // newInstance always supplies one.
        arguments?.getInt(FRIEND_LEVEL, 0) ?: 0
    }

    private val friendAdapter: FriendAdapter by lazy {
        FriendAdapter()
    }

    private val loadService: LoadService<*> by lazy {
        // This is first touched in initData, and registerLoadSir calls requireView, which throws
        // if the view is not yet created.
        registerLoadSir()
    }

    private fun registerLoadSir(): LoadService<*> {
        // The reload listener passed to register has an empty body, so no request is made from the
        // callback layouts.
        val mUserInfoLoadSir = LoadSir.getDefault()
            .register(requireView().findViewById<RecyclerView>(R.id.friendRecyclerView)) {

            }
        return mUserInfoLoadSir
    }

    override fun setLayoutId() = R.layout.fragment_frirend

    override fun initView() {
        super.initView()
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.friendRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        friendAdapter.loadMoreModule.apply {
            // With this false, a first page that does not fill the screen will not trigger load
            // more on its own.
            isEnableLoadMoreIfNotFullPage = false
            setOnLoadMoreListener { getFriendList(false) }
        }
        friendAdapter.setOnItemClickListener { adapter, _, position ->
            val taskFriend = adapter.getItem(position) as? TaskFriend ?: return@setOnItemClickListener
            this@FriendFragment.activity?.run {
                this@FriendFragment.startActivity(
                    Intent(this, FriendDetailActivity::class.java).also {
                        it.putExtra("friend_id", taskFriend.u_id)
                    }
                )
            }
        }
        mRecyclerView.adapter = friendAdapter
    }

    override fun initData() {
        super.initData()
        loadService.showCallback(LoadingCallback::class.java)
        getFriendList(true)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this) {
            it?.run {
                // A state with a null isRefresh is dropped without touching the list or the layer.
                isRefresh?.run {
                    if (this) {
                        if (taskFriendList.isNotEmpty()) {
                            loadService.showSuccess()
                            friendAdapter.setList(taskFriendList)
                        } else {
                            if (MMKVHelper.hasNetwork) {
                                // The empty layer is shown only when the adapter holds no rows, so
                                // an empty refresh keeps earlier rows on screen.
                                if (friendAdapter.data.isEmpty()) {
                                    loadService.showCallback(EmptyCallback::class.java)
                                }
                            } else {
                                // Without network an empty refresh shows the timeout layer even if
                                // rows are already listed.
                                loadService.showCallback(
                                    TimeoutCallback::class.java
                                )
                            }
                        }
                    } else {
                        // The load-more state is reset first; an empty page then marks the end so
                        // no further pages are requested.
                        friendAdapter.loadMoreModule.loadMoreComplete()
                        if (taskFriendList.isNotEmpty()) {
                            friendAdapter.addData(taskFriendList)
                        } else {
                            friendAdapter.loadMoreModule.loadMoreEnd()
                        }
                    }
                }
            }
        }
    }

    private fun getFriendList(isRefresh: Boolean) {
        // The flag tells the view model whether this is a first-page refresh or a follow-up page
        // for the same level.
        mViewModel.getTaskFriendList(isRefresh, friendLevel)
    }
}
