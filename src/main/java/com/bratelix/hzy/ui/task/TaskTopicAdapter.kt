/*
 * Binds each topic's name into a list row and gives the row one of four background drawables,
 * chosen by the row's position.
 */
package com.bratelix.hzy.ui.task

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R
import com.bratelix.hzy.model.bean.TaskTopic

class TaskTopicAdapter :
    BaseQuickAdapter<TaskTopic, BaseViewHolder>(R.layout.item_task_topic) {

    override fun convert(holder: BaseViewHolder, item: TaskTopic) {
        val taskTopicTitleText = holder.getView<TextView>(R.id.taskTopicTitleText)
        taskTopicTitleText.text = item.tst_name
        // The style follows the row's place in the list, not the topic: rows 0, 1 and 2 each get
        // their own drawable, and row 3 onward all share the fourth.
        taskTopicTitleText.setBackgroundResource(when(holder.layoutPosition){
            0 -> R.drawable.bg_task_topic_one
            1 -> R.drawable.bg_task_topic_two
            2 -> R.drawable.bg_task_topic_three
            else -> R.drawable.bg_task_topic_four
        })
    }
}
