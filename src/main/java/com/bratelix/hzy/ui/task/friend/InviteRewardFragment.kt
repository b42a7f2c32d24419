/*
 * Shows the rewards for one invited friend. newInstance stores the friend id in the arguments, and
 * initView attaches a vertical list backed by the reward adapter. initData asks
 * TaskFriendViewModel for that friend's detail, and the uiState observer fills the list with the
 * detail's rewards.
 */
package com.bratelix.hzy.ui.task.friend

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseVMFragment
import com.bratelix.hzy.model.bean.TaskFriendDetail

class InviteRewardFragment : BaseVMFragment<TaskFriendViewModel>() {
    companion object {
        private const val FRIEND_ID = "friend_id"

        fun newInstance(friendId: Int) = InviteRewardFragment().apply {
            arguments = Bundle().apply {
                putInt(FRIEND_ID, friendId)
            }
        }
    }

    override fun setLayoutId(): Int = R.layout.fragment_invite_reward

    /**
     * A missing arguments bundle or key falls back to 0, and that 0 is still sent to the view
     * model as the friend id.
     */
    private val friendId by lazy { arguments?.getInt(FRIEND_ID, 0) ?: 0 }

    private val inviteRewardAdapter by lazy { InviteRewardAdapter() }

    override fun initView() {
        super.initView()
        requireView().findViewById<RecyclerView>(R.id.inviteRewardRecyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = inviteRewardAdapter
        }
    }

    override fun initData() {
        super.initData()
        getTaskFriendDetail()
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this) {
            it ?: return@observe
            // States without a detail are ignored, so the list keeps whatever it showed before.
            it.taskFriendDetail?.let { detail -> showTaskFriendDetail(detail) }
        }
    }

    private fun getTaskFriendDetail() {
        mViewModel.getTaskFriendDetail(friendId)
    }

    private fun showTaskFriendDetail(it: TaskFriendDetail) {
        // setList replaces the list rather than appending, so each new detail fully redefines what
        // is shown.
        inviteRewardAdapter.setList(it.rewards)
    }

}
