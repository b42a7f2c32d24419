/*
 * Holds one task ranking period row and copies its five fields, in order, into a RankMonth.
 */
package com.bratelix.hzy.model.bean

data class RankTaskMonth(
    val mur_id: Int,
    val mur_date: Int,
    val mur_main: Int,
    val mur_ranking: Int,
    val mur_stage: String
) {
    fun transformRankMonth() = RankMonth(mur_id, mur_date, mur_main, mur_ranking, mur_stage)
}
