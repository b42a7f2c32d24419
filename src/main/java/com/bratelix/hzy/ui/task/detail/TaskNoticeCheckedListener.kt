/*
 * Saves the checked state of the task notice checkbox through MMKVHelper each time it changes. One
 * shared object serves as the listener.
 */
package com.bratelix.hzy.ui.task.detail

import android.widget.CompoundButton
import com.bratelix.hzy.app.MMKVHelper

/**
 * @Describe 任务显示使用说明监听器
 */
internal object TaskNoticeCheckedListener : CompoundButton.OnCheckedChangeListener {

    /** 复选框改变方法  */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        MMKVHelper.setShowTaskNotice(isChecked)
    }

}
