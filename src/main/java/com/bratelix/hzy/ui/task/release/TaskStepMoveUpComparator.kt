/*
 * Ascending order by the orders field of each TaskStepInfo; other element types throw on cast.
 */
package com.bratelix.hzy.ui.task.release

import com.bratelix.hzy.model.bean.TaskStepInfo

class TaskStepMoveUpComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return compareValues((first as TaskStepInfo).orders, (second as TaskStepInfo).orders)
    }
}
