/*
 * Holds coin tasks in five separate mutable lists, plus one integer, agent_deduct_app, with every
 * field defaulting to empty or zero.
 */
package com.bratelix.hzy.model.bean

/**
 * Every property is a var with a default, so an instance can be built with no arguments and filled
 * in afterwards.
 */
data class AllCoinTask(
    var hct_type1: MutableList<CoinTask> = mutableListOf(),
    var hct_type2: MutableList<CoinTask> = mutableListOf(),
    var hct_type3: MutableList<CoinTask> = mutableListOf(),
    var hct_type4: MutableList<CoinTask> = mutableListOf(),
    var hct_type5: MutableList<CoinTask> = mutableListOf(),
    var agent_deduct_app:Int = 0
)
