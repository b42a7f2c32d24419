/*
 * Singleton factory function returning a new TaskStepAdapter on every call.
 */
package com.bratelix.hzy.ui.task.release

import kotlin.jvm.functions.Function0

internal object TaskStepAdapterFactory : Function0<TaskStepAdapter> {
    override fun invoke(): TaskStepAdapter = TaskStepAdapter()
}
