/*
 * Read-only topic record: id, name and image string, with no defaults.
 */
package com.bratelix.hzy.model.bean

data class TaskTopic (
        val tst_id:Int,
        val tst_name:String,
        val tst_img:String)
