/*
 * Builds a new mutable list of ten StepBankFriend items, created with indices 0 through 9.
 */
package com.bratelix.hzy.ui.step

import com.bratelix.hzy.model.bean.StepBankFriend

internal object StepBankFriendListProvider : () -> MutableList<StepBankFriend> {
    override fun invoke(): MutableList<StepBankFriend> = mutableListOf<StepBankFriend>().apply {
        repeat(10) {
            add(StepBankFriend(it))
        }
    }
}
