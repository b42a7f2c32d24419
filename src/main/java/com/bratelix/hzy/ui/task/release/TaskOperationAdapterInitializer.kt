/*
 * Supplies a fresh TaskOperationAdapter each time it is invoked as a function.
 */
package com.bratelix.hzy.ui.task.release

internal object TaskOperationAdapterInitializer : Function0<TaskOperationAdapter> {
    public override operator fun invoke(): TaskOperationAdapter {
        return TaskOperationAdapter()
    }
}
