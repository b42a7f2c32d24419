/*
 * Holds one balance-change record and derives three display values from its fields: a sign, a
 * Chinese label and an avatar image string. typeSymbol looks bc_type up in the companion's
 * typeList, while typeDescribe maps bc_type through its own when block. The TYPE_ constants repeat
 * the same labels, but neither property reads them. Nothing derived is stored, so each read
 * recomputes from the constructor fields.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * Every property is non-null, so whatever builds a record must supply both image strings even when
 * they are empty; avatar() handles the empty case.
 */
data class BalanceRecord(
    val bc_money:BigDecimal,
    val bc_time:Long,
    val bc_type:Int,
    val from_u_id:String,
    val u_img:String,
    val u_up_img:String
)
{

    /**
     * typeList is the only source of the plus sign: a bc_type found in it reads as income, and any
     * other value, such as 3 or 85, reads as minus. Adding a new income type means adding its
     * number here as well as giving it a label in typeDescribe.
     */
    companion object{

        // 显示为收入(+)的类型
        val typeList:List<Int> = mutableListOf(
            1,5,10,11,12,
            17,18,19,20,21,
            22,23,28,29,31,
            33,35,36,37,39,
            41,43,46,51,52,
            53,54,55,56,60,
            61,62,63,70,75,
            76,77,80,86,90,
            91,96,150,151,152,
            153,154,155,155,156
        )

        /**
         * Each TYPE_n holds the label for bc_type n, and numbers such as 14, 30 and 32 have none.
         * typeDescribe keeps its own copy of these strings, so a changed label must be changed in
         * both places.
         */
        const val TYPE_1 = "虚拟存款转余额"
        const val TYPE_2 = "建群支付"
        const val TYPE_3 = "提现"
        const val TYPE_4 = "提现失败回滚"
        const val TYPE_5 = "领红包收入"
        const val TYPE_6 = "购物返佣"
        const val TYPE_7 = "购物退款退佣金"
        const val TYPE_8 = "余额支付入群"
        const val TYPE_9 = "余额支付发起砍价"
        const val TYPE_10= "鸭蛋兑换成余额"
        const val TYPE_11= "取款机取钱到余额"
        const val TYPE_12= "体验激励视频奖励"
        const val TYPE_13= "余额转入可提现额"
        const val TYPE_15= "余额支付发布任务"
        const val TYPE_16= "余额支付承接任务"
        const val TYPE_17= "发任务平台奖励"
        const val TYPE_18= "完成任务收入"
        const val TYPE_19= "获得徒弟发任务提成"
        const val TYPE_20= "获得徒弟完成任务提成"
        const val TYPE_21= "返还剩余额度任务金额"
        const val TYPE_22= "获得徒孙发任务提成"
        const val TYPE_23= "获得徒孙完成任务提成"
        const val TYPE_24= "余额支付置顶任务"
        const val TYPE_25= "余额支付推荐任务"
        const val TYPE_26= "购买刷新包"
        const val TYPE_27= "调整任务单价或任务量补差价"
        const val TYPE_28= "获得三级徒弟完成任务提成"
        const val TYPE_29= "获得无限徒弟完成任务提成"
        const val TYPE_31= "获得徒弟取款机取钱奖励"
        const val TYPE_33= "充值VIP"
        const val TYPE_34= "升级VIP"
        const val TYPE_35= "充值"
        const val TYPE_36= "管理员充值"
        const val TYPE_37= "可提现额转回余额"
        const val TYPE_38= "管理员处罚"
        const val TYPE_39= "徒弟激活奖励"
        const val TYPE_41= "渠道结算收入"
        const val TYPE_42= "渠道结算划减"
        const val TYPE_43= "渠道奖励"
        const val TYPE_44= "渠道处罚"
        const val TYPE_46= "玩游戏得到奖励"
        const val TYPE_48= "审单转好评"
        const val TYPE_51= "好友第1次提现奖励"
        const val TYPE_52= "好友第2次提现奖励"
        const val TYPE_53= "好友第3次提现奖励"
        const val TYPE_54= "好友第4次提现奖励"
        const val TYPE_55= "好友第5次提现奖励"
        const val TYPE_56= "好友第6次提现奖励"
        const val TYPE_60= "好友升级VIP奖励"
        const val TYPE_61= "好友购买刷新包奖励"
        const val TYPE_62= "好友购买推荐奖励"
        const val TYPE_63= "好友购买置顶奖励"
        const val TYPE_70= "金币兑换成钱"
        const val TYPE_75= "系统奖励"
        const val TYPE_76= "系统奖励"
        const val TYPE_77= "系统奖励"
        const val TYPE_80= "获得连续签到红包"
        const val TYPE_86= "举报聊天奖励"
        const val TYPE_85= "聊天违规处罚"
        const val TYPE_90= "月排行奖励"
        const val TYPE_91= "任务分享提成"
        const val TYPE_96= "月鸭蛋榜排行奖励"

        const val TYPE_150= "[新手任务]观看新人做单教程"
        const val TYPE_151= "[新手任务]观看新人发单教程"
        const val TYPE_152= "[新手任务]启动鸭蛋工厂"
        const val TYPE_153= "[新手任务]启动取款机"
        const val TYPE_154= "[新手任务]完成一个任务"
        const val TYPE_155= "[新手任务]完成新人提现"
        const val TYPE_156= "[新手任务]分享朋友圈"


    }

    /**
     * The sign is chosen from bc_type alone, never from bc_money. For example, bc_type 5 is in
     * typeList and gives "+", while bc_type 3 is not and gives "-".
     */
    val typeSymbol: String get() {
        return if(typeList.contains(bc_type)) "+" else "-"
    }

    /**
     * Prefers u_up_img unless it is empty or the string "0"; in that case u_img is returned as it
     * is, even if it is also empty. For example, u_up_img "0" yields u_img.
     */
    fun avatar():String =
        if(u_up_img.isNotEmpty()&&"0" != u_up_img ){
            u_up_img
        }else{
            u_img
        }

    /**
     * Each number has at most one branch, so branch order does not change the result. A number
     * with no branch, such as 14 or 30, falls to 其他收入 (other income), even though typeSymbol gives
     * such a type "-".
     */
    val typeDescribe: String get() =
        when(bc_type){
            1 -> "虚拟存款转余额"
            2 -> "建群支付"
            3 -> "提现"
            4 -> "提现失败回滚"
            5 -> "领红包收入"
            6 -> "购物返佣"
            7 -> "购物退款退佣金"
            8 -> "余额支付入群"
            9 -> "余额支付发起砍价"
            10->"鸭蛋兑换成余额"
            11->"取款机取钱到余额"
            12->"体验激励视频奖励"
            13->"余额转入可提现额"
            // Types 75, 76 and 77 share one label, so only bc_type tells them apart.
            75-> "系统奖励"
            76-> "系统奖励"
            77-> "系统奖励"
            15-> "余额支付发布任务"
            16-> "余额支付承接任务"
            17-> "发任务平台奖励"
            18-> "完成任务收入"
            19-> "获得徒弟发任务提成"
            20-> "获得徒弟完成任务提成"
            21-> "返还剩余额度任务金额"
            22-> "获得徒孙发任务提成"
            23-> "获得徒孙完成任务提成"
            24-> "余额支付置顶任务"
            25-> "余额支付推荐任务"
            26-> "购买刷新包"
            27-> "调整任务单价或任务量补差价"
            28-> "获得三级徒弟完成任务提成"
            29-> "获得无限徒弟完成任务提成"
            31-> "获得徒弟取款机取钱奖励"
            33-> "充值VIP"
            34-> "升级VIP"
            35-> "充值"
            36-> "管理员充值"
            37-> "可提现额转回余额"
            38-> "管理员处罚"
            39-> "徒弟激活奖励"
            41-> "渠道结算收入"
            42-> "渠道结算划减"
            43-> "渠道奖励"
            44-> "渠道处罚"
            46-> "玩游戏得到奖励"
            48-> "审单转好评"
            51-> "好友第1次提现奖励"
            52-> "好友第2次提现奖励"
            53-> "好友第3次提现奖励"
            54-> "好友第4次提现奖励"
            55-> "好友第5次提现奖励"
            56-> "好友第6次提现奖励"
            60-> "好友升级VIP奖励"
            61-> "好友购买刷新包奖励"
            62-> "好友购买推荐奖励"
            63-> "好友购买置顶奖励"
            80-> "获得连续签到红包"
            70-> "金币兑换成钱"
            86-> "举报聊天奖励"
            85-> "聊天违规处罚"
            90-> "月排行奖励"
            91-> "任务分享提成"
            96-> "月鸭蛋榜排行奖励"
            150-> "[新手任务]观看新人做单教程"
            151-> "[新手任务]观看新人发单教程"
            152-> "[新手任务]启动鸭蛋工厂"
            153-> "[新手任务]启动取款机"
            154-> "[新手任务]完成一个任务"
            155-> "[新手任务]完成新人提现"
            156-> "[新手任务]分享朋友圈"
            else -> "其他收入"
        }

}
