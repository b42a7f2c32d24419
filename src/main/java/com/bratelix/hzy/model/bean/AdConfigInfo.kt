/*
 * Describes one ad slot as an id, a platform code and an ad code string, and flattens it to a
 * Parcel as two ints followed by a string.
 */
package com.bratelix.hzy.model.bean

import android.os.Parcel
import android.os.Parcelable

data class AdConfigInfo(
    val aac_id:Int, //广告id
    val aac_plat:Int,//广告平台 1：字节跳动 2：腾讯广点通
    val aac_ad_id:String//广告代码
):Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(aac_id)
        parcel.writeInt(aac_plat)
        parcel.writeString(aac_ad_id)

    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<AdConfigInfo> {
        override fun createFromParcel(parcel: Parcel): AdConfigInfo {
            // Arguments are evaluated left to right, so the first readInt yields aac_id and the
            // second yields aac_plat; the !! holds for data from writeToParcel, because aac_ad_id
            // is never null.
            return AdConfigInfo(parcel.readInt(), parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AdConfigInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Values stored in aac_plat.
         */
        const val PLAT_TT = 1
        const val PLAT_GDT = 2

        @JvmField
        val CREATOR: Parcelable.Creator<AdConfigInfo> = Creator()
    }
}
