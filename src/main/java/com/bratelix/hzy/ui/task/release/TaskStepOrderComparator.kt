/*
 * Sorts task steps by ascending orders value; compareValues puts null before any non-null value,
 * and both items must be TaskStepInfo.
 */
package com.bratelix.hzy.ui.task.release

import com.bratelix.hzy.model.bean.TaskStepInfo

internal class TaskStepOrderComparator<T> : Comparator<T> {
    override fun compare(o1: T?, o2: T?): Int {
        return compareValues(
            (o1 as TaskStepInfo).orders,
            (o2 as TaskStepInfo).orders
        )
    }
}
