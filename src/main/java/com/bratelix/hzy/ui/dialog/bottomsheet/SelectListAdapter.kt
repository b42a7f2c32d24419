/*
 * Binds each SelectItem to one row that shows only its name; the item's id is never displayed.
 */
package com.bratelix.hzy.ui.dialog.bottomsheet

import com.bratelix.hzy.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 底部选择列表的一行
 */
class SelectListAdapter : BaseQuickAdapter<SelectItem, BaseViewHolder>(R.layout.item_select_list) {
    override fun convert(holder: BaseViewHolder, item: SelectItem) {
        holder.setText(R.id.selectItemNameText, item.name)
    }
}
