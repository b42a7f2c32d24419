/*
 * Binds a ranking screen's mixed list into four row layouts, chosen by each RankViewType's
 * itemType: a top-three podium, the viewer's own rank card, a column header and ordinary rank
 * rows. Each row reads only the RankViewType fields for its own type, and reward amounts pass
 * through conversionUnit before the currency suffix is added. LoadMoreModule adds the library's
 * paging footer, and the two registered child ids let the screen react to taps on the history link
 * and on the viewer's action button.
 */
package com.bratelix.hzy.ui.user.rank

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.model.bean.RankInfo

class RankAdapter : BaseMultiItemQuickAdapter<RankViewType,BaseViewHolder>(),LoadMoreModule {
    init {
        // Type ids 0 to 3 must match the itemType values the screen stores in RankViewType,
        // because convert switches on the same numbers.
        addItemType(0,R.layout.item_rank_top_three)
        addItemType(1,R.layout.item_rank_my)
        addItemType(2,R.layout.item_rank_selection)
        addItemType(3,R.layout.item_rank_info)
        // Only views with these ids forward taps to the adapter's child-click listener.
        addChildClickViewIds(R.id.lookRankMonthHistoryText,R.id.rankMyOperationText)
    }

    override fun convert(holder: BaseViewHolder, item: RankViewType) {
        when(item.itemType){
            0->{
                // The loop runs over the real list size, so a list of one or two entries binds
                // only those podium slots and leaves the others as they were. Entries past the
                // third match no branch and are ignored. Each entry is cast to RankInfo, so any
                // other element type throws.
                for (i in 0 until item.rankTopThreeList.size){
                    when(i){
                        0->{
                            val topOne=item.rankTopThreeList[0] as RankInfo
                            holder.getView<ImageView>(R.id.topOneAvatarImage).circleCrop(context,topOne.avatar)
                            // The description and the count share one TextView, split across two
                            // lines by the newline.
                            holder.setText(R.id.topOneConditionInfoText,"${topOne.conditionDesc()}\n${topOne.conditionNumberUnit()}")
                            holder.setText(R.id.topOneRewardText,"奖励\n${topOne.rankReward.conversionUnit()}元")
                        }
                        1->{
                            val topTwo=item.rankTopThreeList[1] as RankInfo
                            holder.getView<ImageView>(R.id.topTwoAvatarImage).circleCrop(context,topTwo.avatar)
                            holder.setText(R.id.topTwoConditionInfoText,"${topTwo.conditionDesc()}\n${topTwo.conditionNumberUnit()}")
                            holder.setText(R.id.topTwoRewardText,"奖励\n${topTwo.rankReward.conversionUnit()}元")
                        }
                        2->{
                            val topThree=item.rankTopThreeList[2] as RankInfo
                            holder.getView<ImageView>(R.id.topThreeAvatarImage).circleCrop(context,topThree.avatar)
                            holder.setText(R.id.topThreeConditionInfoText,"${topThree.conditionDesc()}\n${topThree.conditionNumberUnit()}")
                            holder.setText(R.id.topThreeRewardText,"奖励\n${topThree.rankReward.conversionUnit()}元")
                        }
                    }
                }
            }
            1->{
                item.rankMy?.let {
                    holder.getView<ImageView>(R.id.myAvatarImage).circleCrop(context,it.avatar)
                    val myRankConditionInfoText=holder.getView<TextView>(R.id.myRankConditionInfoText)
                    // A rank of 0 means the viewer is not placed, so the card shows lastRank as
                    // the cut-off and hides the condition text.
                    if (it.rank==0){
                        holder.setText(R.id.myRankText,"我的排名 ${it.lastRank}名以后")
                        myRankConditionInfoText.visibility=View.GONE
                    }else{
                        holder.setText(R.id.myRankText,"我的排名 ${it.rank}")
                        // Visibility is set in both branches because a recycled holder may still
                        // carry the other state.
                        myRankConditionInfoText.visibility=View.VISIBLE
                        myRankConditionInfoText.text="${it.conditionDesc()}${it.conditionNumberUnit()}"
                    }
                    // For an unknown type string the button keeps whatever text the recycled view
                    // last showed.
                    when(it.type){
                        "rank_step"->{
                            holder.setText(R.id.rankMyOperationText,"增加鸭蛋")
                        }
                        "rank_task"->{
                            holder.setText(R.id.rankMyOperationText,"去做任务")
                        }
                        "rank_invite"->{
                            holder.setText(R.id.rankMyOperationText,"立即推广")
                        }
                        else -> {}
                    }
                }
            }
            2->{
                // The header label follows the list's rankType and uses the same three type
                // strings as the own-rank card.
                when(item.rankType){
                    "rank_step"->{
                        holder.setText(R.id.rankConditionText,"鸭蛋数")
                    }
                    "rank_task"->{
                        holder.setText(R.id.rankConditionText,"已做任务")
                    }
                    "rank_invite"->{
                        holder.setText(R.id.rankConditionText,"推广人数")
                    }
                }
            }
            3->{
                item.rankInfo?.let {
                    // Here the rank is a bare number, while the own-rank card adds a label before
                    // it.
                    holder.setText(R.id.rankNumberText,it.rank.toString())
                    holder.getView<ImageView>(R.id.avatarImage).circleCrop(context,it.avatar)
                    holder.setText(R.id.nicknameText,it.nickname)
                    holder.setText(R.id.conditionNumberText,it.conditionNumberUnit())
                    holder.setText(R.id.rewardText,"${it.rankReward.conversionUnit()}元")
                }
            }
        }
    }
}
