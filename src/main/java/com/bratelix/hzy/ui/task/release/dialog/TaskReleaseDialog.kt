/*
 * Full-screen picker that lists task types in a four-column grid. Picking one starts
 * TaskReleaseActivity for a new task, unless the cached user is under risk control. Create it
 * through newInstance, so the type list and layout options are set before the fragment is shown.
 * initView wires dismissal to the backdrop and the close icon. It then fills the adapter from the
 * type list, narrowed by the cached system config.
 */
package com.bratelix.hzy.ui.task.release.dialog

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.core.ext.toast
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMDialogFragment
import com.bratelix.hzy.model.bean.TaskType
import com.bratelix.hzy.ui.task.release.ReleaseTaskTypeAdapter
import com.bratelix.hzy.ui.task.release.TaskReleaseActivity
import com.gyf.immersionbar.ImmersionBar
import java.io.Serializable

/**
 * 描述 : 任务发布弹窗
 */
class TaskReleaseDialog : BaseVMDialogFragment() {
    companion object {
        /**
         * Stores the type list and the full-screen layout options on the new instance. The list is
         * held only in a field, so a recreated fragment starts with the empty default list.
         */
        fun newInstance(taskTypeList: List<TaskType>): TaskReleaseDialog {
            return TaskReleaseDialog().apply {
                this.mTaskTypeList = taskTypeList
                this.options.dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT
                this.options.dialogHeight = ViewGroup.LayoutParams.MATCH_PARENT
                options.layoutRes = R.layout.dialog_fragment_task_release
            }
        }
    }

    private val releaseTaskTypeAdapter by lazy { ReleaseTaskTypeAdapter() }

    private var mTaskTypeList: List<TaskType> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This full-screen style goes with the MATCH_PARENT size set in newInstance.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
    }

    override fun initView() {
        super.initView()
        // Lets the content draw under a transparent status bar with dark status bar text.
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .transparentStatusBar()
            .statusBarDarkFont(true, 0.2F)
            .init()
        // Tapping the full-screen root layout dismisses the dialog, so the root acts as a
        // backdrop.
        requireView().findViewById<RelativeLayout>(R.id.taskReleaseLayout).setOnClickListener { dismiss() }
        val taskTypeRecyclerView = requireView().findViewById<RecyclerView>(R.id.taskTypeRecyclerView)
        taskTypeRecyclerView.layoutManager = GridLayoutManager(requireContext(), 4)
        // Items fall into place with this animation when the grid first lays them out.
        taskTypeRecyclerView.layoutAnimation = LayoutAnimationController(
            AnimationUtils.loadAnimation(
                requireContext(),
                R.anim.item_animation_fall_down
            )
        )
        requireView().findViewById<ImageView>(R.id.closeImage).setOnClickListener { dismiss() }
        // Clicks on items that are not TaskType are ignored. With no cached user nothing happens,
        // and the dialog stays open.
        releaseTaskTypeAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter.getItem(position) as? TaskType)?.let { taskType ->
                val userInfoBean = MMKVHelper.getUserInfo()
                if (null != userInfoBean) {
                    // A risk-control value of 2 blocks publishing and shows a toast. The dialog
                    // still closes below.
                    if (userInfoBean.u_risk_manag == 2) {
                        requireContext().toast("您涉嫌恶意审核做单，账号已被风控，暂不能发布任务，请联系管理员解除风控")
                    } else {
                        // The picked type is passed together with task_edit set to false.
                        val intentParams = mutableListOf(
                            "task_type" to taskType,
                            "task_edit" to false
                        )
                        activity?.let {
                            val intent = Intent(it, TaskReleaseActivity::class.java)
                            // Put each parameter as an extra according to its runtime type
                            for ((name, value) in intentParams) {
                                // The first matching branch wins, so String comes before
                                // CharSequence, and arrays and lists come before Serializable.
                                // Here false takes the Boolean branch, and a value that matches no
                                // branch is dropped silently.
                                when (value) {
                                    is Int -> intent.putExtra(name, value)
                                    is Byte -> intent.putExtra(name, value)
                                    is Char -> intent.putExtra(name, value)
                                    is Short -> intent.putExtra(name, value)
                                    is Boolean -> intent.putExtra(name, value)
                                    is Long -> intent.putExtra(name, value)
                                    is Float -> intent.putExtra(name, value)
                                    is Double -> intent.putExtra(name, value)
                                    is String -> intent.putExtra(name, value)
                                    is CharSequence -> intent.putExtra(name, value)
                                    is Parcelable -> intent.putExtra(name, value)
                                    is Array<*> -> intent.putExtra(name, value as Serializable)
                                    is ArrayList<*> -> intent.putExtra(name, value as Serializable)
                                    is Serializable -> intent.putExtra(name, value)
                                    is BooleanArray -> intent.putExtra(name, value)
                                    is ByteArray -> intent.putExtra(name, value)
                                    is ShortArray -> intent.putExtra(name, value)
                                    is CharArray -> intent.putExtra(name, value)
                                    is IntArray -> intent.putExtra(name, value)
                                    is LongArray -> intent.putExtra(name, value)
                                    is FloatArray -> intent.putExtra(name, value)
                                    is DoubleArray -> intent.putExtra(name, value)
                                    is Bundle -> intent.putExtra(name, value)
                                    is Intent -> intent.putExtra(name, value as Parcelable)
                                    else -> Unit
                                }
                            }
                            // Skipped when the fragment is detached and activity is null.
                            startActivity(intent)
                        }
                    }
                    // Runs in both the blocked case and the launched case, but only when a user
                    // was found.
                    dismiss()
                }
            }
        }
        taskTypeRecyclerView.adapter = releaseTaskTypeAdapter
        // With no cached system config the adapter never gets a list, and the grid stays empty.
        MMKVHelper.getSystemConfig()?.let {
            if (1 == it.channel_check_status) {
                releaseTaskTypeAdapter.setList(mTaskTypeList)
            } else {
                // Otherwise only types whose tt_id is 1 are listed. For example, types with tt_id
                // 1, 2 and 3 leave just the first.
                releaseTaskTypeAdapter.setList(mTaskTypeList.filter { it.tt_id == 1 }.toMutableList())
            }
        }
    }
}
