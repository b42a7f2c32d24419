/*
 * Singleton factory function returning a new TaskTitleAdapter on every call.
 */
package com.bratelix.hzy.ui.task.release

import kotlin.jvm.functions.Function0

internal object TaskTitleAdapterFactory : Function0<TaskTitleAdapter> {
    override fun invoke(): TaskTitleAdapter = TaskTitleAdapter()
}
