/*
 * Holds a signed-in user's profile, asset, task and sign-in fields as one record, and derives
 * display and status flags from them. The derived properties read the device clock each time they
 * are accessed, and isNewUser also reads MMKVHelper.systemConfig. As a Parcelable, the object
 * passes between Android components: writeToParcel flattens every field, and
 * CREATOR.createFromParcel rebuilds it. Both must handle the fields in exactly the same order.
 */
package com.bratelix.hzy.model.bean

import android.os.Parcel
import android.os.Parcelable
import com.bratelix.core.ext.formatDate
import com.bratelix.core.ext.stringToDate
import com.bratelix.hzy.app.MMKVHelper
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The createFromParcel call passes its values by position in this parameter order. Adding,
 * removing or reordering a parameter therefore needs matching edits in writeToParcel and
 * createFromParcel, or fields silently shift into the wrong slots.
 */
data class User(
    val token: String,

    //用户信息
    val u_id: Int,
    val task_vip_level: Int,
    val task_vip_time: Long,
    var u_nickname: String,
    val u_img: String,
    var u_up_img: String,
    var u_phone: String,
    val u_sex: Int,
    val u_risk_manag: Int,

    //资产
    var u_money: BigDecimal,
    val u_income: BigDecimal,
    val u_cash: BigDecimal,
    val u_can_money: BigDecimal,
    val u_total_cash: BigDecimal,
    val u_cash_num: Int,

    //级别
    val u_level: Int,

    //交友
    val u_friend: Int,
    val u_total_friend: Int,

    //任务
    val u_commission: Long,
    val u_collect: Long,
    val u_collect_time: Long,
    val u_red_num: Int,
    val u_red_norm: Int,
    val u_virtual_time: Long,

    val task_issue: Int,
    val task_undertake: Int,
    val task_praise: Int,
    val task_total_praise: Int,
    val task_negative: Int,
    val task_share: Int,
    val task_money: BigDecimal,
    val task_bond: BigDecimal,
    var task_renown: Int,
    var task_renown_add: Int,
    val task_renown_reduce: Int,
    var task_renovate: Int,
    val task_total_share: Int,
    val task_share_effective: Int,
    val task_share_self: Int,
    val task_share_self_effective: Int,
    val task_total_royalty: BigDecimal,
    val task_share_reward: BigDecimal,

    //客户
    val customer: Int,
    var device_uuid: String,
    var device_tokens: String,
    var cus_sign_num: Int,
    var cus_sign_date: String,
    var cus_sign_dub: Int,
    var cuc_coin: BigDecimal,
    var cur_money: BigDecimal,
    var cur_task_share: Int,
    var cur_channel_share: Int,
    var step_num: BigDecimal,
    val u_reg_time: String
) : Parcelable {
    // An empty u_up_img or the string "0" both count as no uploaded image, so the result falls
    // back to u_img. Any other value wins.
    fun avatar(): String {
        return if (u_up_img.isEmpty() || "0" == u_up_img) {
            u_img
        } else u_up_img
    }

    // task_vip_time is compared in seconds, so the millisecond clock is divided by 1000 first. The
    // check is inclusive, so an expiry equal to the current second still counts as VIP.
    val isVip: Boolean get() {
        return task_vip_time >= System.currentTimeMillis() / 1000
    }

    // 当前签到天数（超过7天按7取余）
    val continuousSignDay: Int get() {
        // Counts above 7 wrap into a 1..7 cycle. For example, 8 gives (7 % 7) + 1 = 1, 14 gives 13
        // % 7 + 1 = 7, and 15 gives 1. Values of 7 or less, including 0, are returned unchanged.
        return if (cus_sign_num > 7) {
            (cus_sign_num - 1) % 7 + 1
        } else cus_sign_num
    }

    //今日是否签到
    val isTodaySign: Boolean get() {
        // This is a plain string comparison, so cus_sign_date only matches if it is stored in the
        // same yyyyMMdd form as today's date on the device.
        return cus_sign_date == formatDate(Date(), SimpleDateFormat("yyyyMMdd", Locale.CHINESE))
    }

    // This is true only after today's sign-in when cus_sign_dub is still 0. Any nonzero
    // cus_sign_dub, or no sign-in today, makes it false.
    fun needDouble(): Boolean{
        return isTodaySign && cus_sign_dub == 0
    }

    // An empty string or "0" both mean no phone is bound.
    val isBindPhone: Boolean get() {
        return u_phone.isNotEmpty() && "0" != u_phone
    }

    val isNewUser: Boolean get() {
        val systemConfig = MMKVHelper.systemConfig
        // The term is a number of days converted to milliseconds. For example, a term of 7 gives 7
        // * 24 * 3600 * 1000 = 604,800,000 ms. A missing config yields a term of 0, so the user is
        // never new unless the registration time lies after the current time.
        val newUserTime = (systemConfig?.new_user_term ?: 0) * 24 * 3600 * 1000L
        // stringToDate parses u_reg_time into a Date, and the comparison below uses its epoch
        // milliseconds.
        val userRegTime = stringToDate(u_reg_time).time
        return System.currentTimeMillis() - userRegTime < newUserTime
    }

    // Returns 0 because the parcel carries no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // The write order here is the contract that createFromParcel reads back in the same sequence.
    // Each value's type (String, Int, Long or Serializable) must also match the reader's call at
    // that position.
    override fun writeToParcel(parcel: Parcel, i: Int) {

        //用户信息
        parcel.writeString(token)
        parcel.writeInt(u_id)
        parcel.writeInt(task_vip_level)
        parcel.writeLong(task_vip_time)
        parcel.writeString(u_nickname)
        parcel.writeString(u_img)
        parcel.writeString(u_up_img)
        parcel.writeString(u_phone)
        parcel.writeInt(u_sex)
        parcel.writeInt(u_risk_manag)

        //资产
        parcel.writeSerializable(u_money)
        parcel.writeSerializable(u_income)
        parcel.writeSerializable(u_cash)
        parcel.writeSerializable(u_can_money)
        parcel.writeSerializable(u_total_cash)
        parcel.writeInt(u_cash_num)

        //级别
        parcel.writeInt(u_level)

        //交友
        parcel.writeInt(u_friend)
        parcel.writeInt(u_total_friend)

        //任务
        parcel.writeLong(u_commission)
        parcel.writeLong(u_collect)
        parcel.writeLong(u_collect_time)
        parcel.writeInt(u_red_num)
        parcel.writeInt(u_red_norm)
        parcel.writeLong(u_virtual_time)

        parcel.writeInt(task_issue)
        parcel.writeInt(task_undertake)
        parcel.writeInt(task_praise)
        parcel.writeInt(task_total_praise)
        parcel.writeInt(task_negative)
        parcel.writeInt(task_share)
        parcel.writeSerializable(task_money)
        parcel.writeSerializable(task_bond)
        parcel.writeInt(task_renown)
        parcel.writeInt(task_renown_add)
        parcel.writeInt(task_renown_reduce)
        parcel.writeInt(task_renovate)
        parcel.writeInt(task_total_share)
        parcel.writeInt(task_share_effective)
        parcel.writeInt(task_share_self)
        parcel.writeInt(task_share_self_effective)
        parcel.writeSerializable(task_total_royalty)
        parcel.writeSerializable(task_share_reward)

        //客户
        parcel.writeInt(customer)
        parcel.writeString(device_uuid)
        parcel.writeString(device_tokens)
        parcel.writeInt(cus_sign_num)
        parcel.writeString(cus_sign_date)
        parcel.writeInt(cus_sign_dub)
        parcel.writeSerializable(cuc_coin)
        parcel.writeSerializable(cur_money)
        parcel.writeInt(cur_task_share)
        parcel.writeInt(cur_channel_share)
        parcel.writeSerializable(step_num)
        parcel.writeString(u_reg_time)
    }


    // Naming the companion object CREATOR exposes it as the static CREATOR field that Android
    // looks up to unparcel this class.
    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            // Values are read positionally into the constructor. A null string in the parcel
            // throws NullPointerException at !!, and a non-BigDecimal serializable value throws
            // ClassCastException at the cast.
            return User(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readSerializable() as BigDecimal,
                parcel.readSerializable() as BigDecimal,
                parcel.readSerializable() as BigDecimal,
                parcel.readSerializable() as BigDecimal,
                parcel.readSerializable() as BigDecimal,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readSerializable() as BigDecimal,
                parcel.readSerializable() as BigDecimal,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readSerializable() as BigDecimal,
                parcel.readSerializable() as BigDecimal,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readSerializable() as BigDecimal,
                parcel.readSerializable() as BigDecimal,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readSerializable() as BigDecimal,
                parcel.readString()!!
            )
        }

        /**
         * Slots start as null until the caller fills them.
         */
        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }
}
