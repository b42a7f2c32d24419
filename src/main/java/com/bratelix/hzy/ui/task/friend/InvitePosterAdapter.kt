/*
 * Binds poster thumbnails into a horizontal list. Each item is sized to itemWidth and marked
 * selected when its position equals selectId, and the activity sets both fields and calls
 * notifyDataSetChanged after changing selectId.
 */
package com.bratelix.hzy.ui.task.friend

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.load
import com.bratelix.hzy.model.bean.PosterImage
import com.ruffian.library.widget.RFrameLayout

class InvitePosterAdapter : BaseQuickAdapter<PosterImage, BaseViewHolder>(R.layout.item_invite_poster) {

    var itemWidth = 0
    /**
     * This is a list position, not an id, and it starts at the first item.
     */
    var selectId = 0

    override fun convert(holder: BaseViewHolder, item: PosterImage) {
        val contentLayout = holder.getView<RelativeLayout>(R.id.contentLayout)
        val params = contentLayout.layoutParams
        params.width = itemWidth
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentLayout.layoutParams = params
        holder.getView<ImageView>(R.id.posterImage).load(context, item.uri)
        holder.getView<RFrameLayout>(R.id.posterLayout).isSelected = selectId == holder.layoutPosition
    }

}
