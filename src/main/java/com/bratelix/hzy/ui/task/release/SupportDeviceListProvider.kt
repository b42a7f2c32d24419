/*
 * Builds the device choices; the type (0, 1 or 2) is what SupportDeviceClickListener stores under
 * "tl_device".
 */
package com.bratelix.hzy.ui.task.release

/**
 * 支持设备选项
 */
internal object SupportDeviceListProvider: () -> List<SupportDevice> {
    override fun invoke(): MutableList<SupportDevice> {
        return mutableListOf(
            SupportDevice(0, "全部"),
            SupportDevice(1, "安卓"),
            SupportDevice(2, "苹果")
        )
    }
}
