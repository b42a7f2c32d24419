/*
 * Singleton factory function returning a new SupportDeviceAdapter on every call.
 */
package com.bratelix.hzy.ui.task.release

import kotlin.jvm.functions.Function0

internal object SupportDeviceAdapterFactory : Function0<SupportDeviceAdapter> {
    override fun invoke(): SupportDeviceAdapter = SupportDeviceAdapter()
}
