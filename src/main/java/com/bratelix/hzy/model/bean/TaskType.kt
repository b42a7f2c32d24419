/*
 * Carries a task-type record between Android components as a Parcelable. writeToParcel writes the
 * fields in one fixed order, and CREATOR reads them back in that same order. Any field added,
 * removed or reordered must be changed in both places together.
 */
package com.bratelix.hzy.model.bean

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class TaskType(
    val tt_id: Int,
    var tt_name: String,
    val tt_max_money: BigDecimal,
    val tt_money: BigDecimal,
    val tt_attr: Int,
    val tt_img: String,
    val tt_master_drawing: String,
    val tt_must: List<String>,
    val tt_num: Int,
    val tt_options: List<String>,
    val tt_task: Int,
    val tt_types: List<String>,
    val tt_simp: Int,
    val tt_package: String
) : Parcelable {
    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<TaskType> {
            override fun createFromParcel(parcel: Parcel): TaskType {
                // Each read matches the kind and position of the write at the same step in
                // writeToParcel. The !! assertions throw if a string or list comes back null.
                return TaskType(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readSerializable() as BigDecimal,
                    parcel.readSerializable() as BigDecimal,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.createStringArrayList()!!,
                    parcel.readInt(),
                    parcel.createStringArrayList()!!,
                    parcel.readInt(),
                    parcel.createStringArrayList()!!,
                    parcel.readInt(),
                    parcel.readString()!!
                )
            }

            // Returns an all-null array of the requested size, which the Parcelable framework
            // fills when unparceling arrays.
            override fun newArray(size: Int): Array<TaskType?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Compile-time string tags for kinds of task, usable in annotations and when statements.
         */
        const val TYPE_QR_CODE = "code"
        const val TYPE_COPY_DATA = "data"
        const val TYPE_LINK = "address"
        const val TYPE_DIAGRAM="diagram"
        const val TYPE_COLLECT_INFO="info" //收集一些信息
        const val TYPE_COMMAND="command" //执行命令
        const val TYPE_IMAGE_TEXT_EXPLAIN = "explan"


    }

    /**
     * Zero, because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(tt_id)
        parcel.writeString(tt_name)
        // BigDecimal amounts go through Java serialization, and createFromParcel casts them back
        // to BigDecimal.
        parcel.writeSerializable(tt_max_money)
        parcel.writeSerializable(tt_money)
        parcel.writeInt(tt_attr)
        parcel.writeString(tt_img)
        parcel.writeString(tt_master_drawing)
        // Lists are written as string lists so that createStringArrayList can rebuild them on the
        // reading side.
        parcel.writeStringList(tt_must)
        parcel.writeInt(tt_num)
        parcel.writeStringList(tt_options)
        parcel.writeInt(tt_task)
        parcel.writeStringList(tt_types)
        parcel.writeInt(tt_simp)
        parcel.writeString(tt_package)
    }


}
