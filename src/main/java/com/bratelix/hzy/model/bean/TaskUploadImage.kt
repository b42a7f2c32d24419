/*
 * Holds one uploaded task image record with its time and owner.
 */
package com.bratelix.hzy.model.bean

data class TaskUploadImage (
    val mui_id : String,

    val mui_img : String,

    val mui_time : Long,

    val mui_date : String,

    val mui_type : Int,

    val u_id : Int

)
