/*
 * Binds each StepBankFriend to an item_step_friend row: a circle-cropped avatar from u_img, the
 * nickname, and a status text chosen by isWork. Implementing LoadMoreModule gives it the
 * loadMoreModule the activity uses for paging.
 */
package com.bratelix.hzy.ui.step

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.model.bean.StepBankFriend

class StepFriendAdapter : BaseQuickAdapter<StepBankFriend, BaseViewHolder>(
    R.layout.item_step_friend
), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: StepBankFriend) {
        holder.getView<ImageView>(R.id.imgHead).circleCrop(context, item.u_img)
        holder.setText(R.id.nickname, item.u_nickname)
        holder.setText(R.id.statusText, if (item.isWork) "工作中" else "休息中")
    }

}
