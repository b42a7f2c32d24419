/*
 * Holds one step ranking period row and copies its five fields, in order, into a RankMonth.
 */
package com.bratelix.hzy.model.bean

data class RankStepMonth(
    val msr_id: Int,
    val msr_date: Int,
    val msr_main: Int,
    val msr_ranking: Int,
    val msr_stage: String
) {
    fun transformRankMonth() = RankMonth(msr_id,msr_date, msr_main, msr_ranking, msr_stage)
}
