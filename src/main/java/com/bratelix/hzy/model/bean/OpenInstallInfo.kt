/*
 * Carries five string fields across Android Parcel boundaries; writeToParcel writes them in
 * declaration order and CREATOR reads them back in that same order to rebuild the object.
 */
package com.bratelix.hzy.model.bean

import android.os.Parcel
import android.os.Parcelable

data class OpenInstallInfo(
    val shareCode: String,
    val date: String,
    val uuid: String,
    val imei: String,
    val user_id: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shareCode)
        parcel.writeString(date)
        parcel.writeString(uuid)
        parcel.writeString(imei)
        parcel.writeString(user_id)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<OpenInstallInfo> {
        /**
         * Reads must follow the write order above; swapping either side would silently shuffle
         * values between fields.
         */
        override fun createFromParcel(parcel: Parcel): OpenInstallInfo = OpenInstallInfo(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )
        override fun newArray(size: Int): Array<OpenInstallInfo?>  = arrayOfNulls(size)
    }

}
