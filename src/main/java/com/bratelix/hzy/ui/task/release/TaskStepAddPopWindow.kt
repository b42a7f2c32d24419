/*
 * Shows the add-step choices as a two-column grid inside a popup and passes the tapped key to the
 * caller. The popup has no content view or height until init sets them, so init runs before it is
 * shown. init stores the list and the listener, inflates the layout, binds TaskStepAddAdapter and
 * sizes the height from the row count. A click reads the key back from the adapter by position and
 * hands it to OnStepClickListener.stepClick.
 */
package com.bratelix.hzy.ui.task.release

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.core.ext.dp2px
import com.bratelix.core.ext.inflate
import com.bratelix.hzy.R

/**
 * 添加任务步骤布局
 */
class TaskStepAddPopWindow(private val context: Context) : PopupWindow(context) {

    /**
     * Lazy and kept for the popup's life: calling init again inflates a new view but rebinds this
     * same adapter, replacing its click listener and its list.
     */
    private val taskStepAddAdapter: TaskStepAddAdapter by lazy { TaskStepAddAdapter() }
    private var mTaskStepTypeList: List<String> = ArrayList()

    private var mOnStepClickListener: OnStepClickListener? = null

    fun init(taskStepTypeList: List<String>, onStepClickListener: OnStepClickListener) {
        mTaskStepTypeList = taskStepTypeList
        mOnStepClickListener = onStepClickListener
        val popView = context.inflate(R.layout.layout_task_step_add)
        contentView = popView
        popView.apply {
            findViewById<RecyclerView>(R.id.taskStepAddRecyclerView).apply {
                layoutManager = GridLayoutManager(context, 2)
                taskStepAddAdapter.apply {
                    setOnItemClickListener { adapter, view, position ->
                        val stepType = adapter.getItem(position) as? String
                        // A non-String item is skipped by the safe cast, and the listener field is
                        // read at click time, so a later init call redirects clicks.
                        stepType?.let { mOnStepClickListener?.stepClick(it) }
                    }
                    adapter = taskStepAddAdapter
                    setList(mTaskStepTypeList)
                }
            }
        }
        // The row count is the size rounded up to even, then halved. For example, 7 keys give 4
        // rows and a height of 4*36+26 = 170 dp, while an empty list gives 26 dp.
        var row = mTaskStepTypeList.size
        row = (if (row % 2 != 0) {
            row + 1
        } else {
            row
        }).let {
            it / 2
        }
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = context.dp2px(row * 36 + 26)
        setBackgroundDrawable(ColorDrawable(0x00000000))
        //设置可以触摸弹出框以外的区域
        isOutsideTouchable = true
        //可触摸
        isTouchable = true
    }

    interface OnStepClickListener {
        fun stepClick(stepType: String)
    }
}
