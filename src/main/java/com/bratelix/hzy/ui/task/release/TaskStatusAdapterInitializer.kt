/*
 * Supplies a fresh TaskStatusAdapter each time it is invoked.
 */
package com.bratelix.hzy.ui.task.release

internal object TaskStatusAdapterInitializer : Function0<TaskStatusAdapter> {
    public override operator fun invoke(): TaskStatusAdapter {
        return TaskStatusAdapter()
    }
}
