/*
 * Function object that builds a new StepFriendAdapter on every call.
 */
package com.bratelix.hzy.ui.step

internal object FriendAdapterProvider : () -> StepFriendAdapter {
    override fun invoke(): StepFriendAdapter = StepFriendAdapter()
}
