/*
 * Holds string keys for app-wide events, such as the network state change.
 */
package com.bratelix.hzy.model.event

object LiveEvent {
    /**
     * 网络状态改变
     */
    const val NETWORK_CHANGE = "networkChange"
}
