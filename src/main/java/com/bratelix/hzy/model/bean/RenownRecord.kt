/*
 * Holds one reputation change record and turns its numeric mtr_type into a display sign and a text
 * label. The shared companion list renownTypeList decides the sign, while a when table maps known
 * codes to the TYPE_ constants.
 */
package com.bratelix.hzy.model.bean

/**
 * FuncJsonName: RenownRecord
 * FuncDescribe: 声望记录
 *
 */
data class RenownRecord(
    val mtr_id: Int,
    val mtr_time: Long,
    val mtr_date: Long,
    val mtr_renown: Int,
    val mtr_type: Int,
    val u_id: Int
) {
    companion object {

        const val TYPE_1 = "签到"
        const val TYPE_2 = "完成任务奖励"
        const val TYPE_3 = "参加新手答题赠送"
        const val TYPE_4 = "观看新手教程"
        const val TYPE_5 = "接任务已过期未提交"
        const val TYPE_6 = "接任务审核不通过"
        const val TYPE_7 = "失败任务被客服判为成功"
        const val TYPE_8 = "注册赠送"
        const val TYPE_9 = "邀请好友成功激活"
        const val TYPE_10 = "胡乱审核任务扣减声望"
        const val TYPE_11 = "管理员奖励"
        const val TYPE_12 = "管理员扣除"
        const val TYPE_17 = "失败任务轻判(返回之前扣除的声望)"

        // 声望收入类型列表
        val renownTypeList: MutableList<Int> =
            mutableListOf(1, 2, 3, 4, 7, 8, 9, 0, 11, 17)

    }


    fun getTypeSymbol(): String {
        // Membership alone decides the sign: types 5, 6, 10 and 12 are absent from the list, so
        // each of them shows "-".
        return if (renownTypeList.contains(mtr_type)) {
            "+"
        } else {
            "-"
        }
    }

    // 声望变更描述
    fun getTypeDescribe(): String {
        // Codes 13 to 16 and any other unmatched value fall through to the else label.
        return when (mtr_type) {
            1 -> TYPE_1
            2 -> TYPE_2
            3 -> TYPE_3
            4 -> TYPE_4
            5 -> TYPE_5
            6 -> TYPE_6
            7 -> TYPE_7
            8 -> TYPE_8
            9 -> TYPE_9
            10 -> TYPE_10
            11 -> TYPE_11
            12 -> TYPE_12
            17 -> TYPE_17
            else -> "其他收入"
        }
    }

}
