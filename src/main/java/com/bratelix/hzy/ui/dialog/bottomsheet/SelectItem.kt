/*
 * One list entry: a string id plus a name; an Int id 7 is stored as "7".
 */
package com.bratelix.hzy.ui.dialog.bottomsheet

data class SelectItem(
    val id : String,
    val name : String
) {
    constructor(id: Int, name: String) : this(id.toString(), name)
}
