/*
 * Holds fifteen ad slot settings, each an AdConfigInfo, and lets them travel in an Android Parcel.
 * writeToParcel flattens each slot by calling that slot's own writeToParcel in a fixed order.
 * Creator.createFromParcel then reads the slots back through AdConfigInfo.CREATOR in the same
 * order and hands them to the constructor. The static CREATOR field is what Android looks up to
 * rebuild the object.
 */
package com.bratelix.hzy.model.bean

import android.os.Parcel
import android.os.Parcelable

data class AdConfig(
    val app_splash:AdConfigInfo,//开屏广告
    val step_active_walk:AdConfigInfo, //行走模式激励广告
    val step_active_speed:AdConfigInfo, //冲刺模式激励广告
    val step_save:AdConfigInfo,//保存步数激励广告
    val step_robot_1:AdConfigInfo,
    val step_robot_2:AdConfigInfo,
    val step_robot_3:AdConfigInfo,
    val step_robot_4:AdConfigInfo,
    val step_robot_5:AdConfigInfo,
    val task_sign_double:AdConfigInfo,//签到翻倍 激励广告
    val task_get_coin:AdConfigInfo,//获得金币 激励广告
    val task_get_money:AdConfigInfo,//获得现金 激励广告
    val task_sign:AdConfigInfo,//签到 激励广告
    val min_save_can_money:AdConfigInfo,
    val min_withdraw:AdConfigInfo
):Parcelable{
    // Nested configs are written inline, without class names
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This write order is the parcel layout: createFromParcel reads the slots back strictly in
        // this sequence, so adding, removing or reordering a field means changing both methods the
        // same way, or every later slot is read from the wrong bytes.
        app_splash.writeToParcel(parcel,0)
        step_active_walk.writeToParcel(parcel,0)
        step_active_speed.writeToParcel(parcel,0)
        step_save.writeToParcel(parcel,0)
        step_robot_1.writeToParcel(parcel,0)
        step_robot_2.writeToParcel(parcel,0)
        step_robot_3.writeToParcel(parcel,0)
        step_robot_4.writeToParcel(parcel,0)
        step_robot_5.writeToParcel(parcel,0)
        task_sign_double.writeToParcel(parcel,0)
        task_get_coin.writeToParcel(parcel,0)
        task_get_money.writeToParcel(parcel,0)
        task_sign.writeToParcel(parcel,0)
        min_save_can_money.writeToParcel(parcel,0)
        min_withdraw.writeToParcel(parcel,0)
    }

    /**
     * Returns 0 because the nested writes put only ints and strings in the parcel, never file
     * descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Rebuilds an AdConfig from a parcel positioned at the data writeToParcel produced.
     */
    class Creator : Parcelable.Creator<AdConfig> {
        override fun createFromParcel(parcel: Parcel): AdConfig {
            // Each call consumes one slot's int, int and string, so the read position advances one
            // slot per line; the fourth call yields step_save because step_save was the fourth
            // slot written.
            val app_splash = AdConfigInfo.CREATOR.createFromParcel(parcel)
            val step_active_walk = AdConfigInfo.CREATOR.createFromParcel(parcel)
            val step_active_speed = AdConfigInfo.CREATOR.createFromParcel(parcel)
            val step_save = AdConfigInfo.CREATOR.createFromParcel(parcel)
            val step_robot_1 = AdConfigInfo.CREATOR.createFromParcel(parcel)
            val step_robot_2 = AdConfigInfo.CREATOR.createFromParcel(parcel)
            val step_robot_3 = AdConfigInfo.CREATOR.createFromParcel(parcel)
            val step_robot_4 = AdConfigInfo.CREATOR.createFromParcel(parcel)
            val step_robot_5 = AdConfigInfo.CREATOR.createFromParcel(parcel)
            val task_sign_double = AdConfigInfo.CREATOR.createFromParcel(parcel)
            val task_get_coin = AdConfigInfo.CREATOR.createFromParcel(parcel)
            val task_get_money = AdConfigInfo.CREATOR.createFromParcel(parcel)
            val task_sign = AdConfigInfo.CREATOR.createFromParcel(parcel)
            val min_save_can_money = AdConfigInfo.CREATOR.createFromParcel(parcel)
            val min_withdraw = AdConfigInfo.CREATOR.createFromParcel(parcel)
            // Arguments are passed by position, so they must stay in the constructor's declaration
            // order.
            return AdConfig(
                app_splash, step_active_walk, step_active_speed,
                step_save, step_robot_1, step_robot_2,
                step_robot_3, step_robot_4, step_robot_5,
                task_sign_double, task_get_coin, task_get_money,
                task_sign, min_save_can_money, min_withdraw
            )
        }

        /**
         * Returns an array of the requested size with every element null.
         */
        override fun newArray(size: Int): Array<AdConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdConfig> = Creator()
    }
}
