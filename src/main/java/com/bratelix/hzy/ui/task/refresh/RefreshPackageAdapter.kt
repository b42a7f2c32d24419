/*
 * Binds each refresh package into a grid cell showing its count, its price at the month, quarter
 * and year member rates, and the price for the current user. Rates come from the comma-separated
 * vip_buy_refresh in the cached system config, parsed once per adapter. convert also writes the
 * user's own price into the item's vipMoney, which RefreshPackageActivity sends when buying. It
 * highlights the cell whose layout position equals selectId.
 */
package com.bratelix.hzy.ui.task.refresh

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.ext.percent
import com.bratelix.hzy.ext.stripZeros
import com.bratelix.hzy.model.bean.TaskRefreshPackage
import com.ruffian.library.widget.RLinearLayout

import java.math.BigDecimal

class RefreshPackageAdapter :
    BaseQuickAdapter<TaskRefreshPackage, BaseViewHolder>(R.layout.item_refresh_package) {

    /**
     * Position of the highlighted cell, set by the activity, where -1 matches no position so
     * nothing is highlighted.
     */
    var selectId = -1

    /**
     * Parsed once per adapter from the comma-separated vip_buy_refresh. Entries 1, 2 and 3 are the
     * month, quarter and year rates; a missing entry falls back to the undiscounted price.
     */
    private val vipDiscountList by lazy {
        // Without a system config the list is empty and every price is trc_money, and a blank or
        // non-numeric entry makes the BigDecimal constructor throw. For "100,90,80" the indexes
        // run 0 to 2, so the year line at index 3 shows the undiscounted price.
        MMKVHelper.getSystemConfig()?.let { it ->
            it.vip_buy_refresh.split(",").map { BigDecimal(it) }.toMutableList()
        } ?: let {
            mutableListOf<BigDecimal>()
        }
    }

    /** The price at vipDiscountList[index], or the undiscounted price when that entry is missing. */
    private fun vipPrice(money: BigDecimal, index: Int): BigDecimal =
        vipDiscountList.getOrNull(index)?.let { money * it.percent() } ?: money

    override fun convert(holder: BaseViewHolder, item: TaskRefreshPackage) {
        val refreshPackagePriceText: TextView = holder.getView(R.id.refreshPackagePriceText)
        holder.getView<RLinearLayout>(R.id.refreshPackageLayout).isSelected =
            selectId == holder.layoutPosition
        holder.setText(R.id.numberText, "${item.trc_num}")
        holder.setText(
            R.id.wateMonthText,
            "月会员:${item.trc_num}次/${
                vipPrice(item.trc_money, 1)
                    .conversionUnit()
                    .stripZeros()
            }元"
        )
        holder.setText(
            R.id.waterQuarterText,
            "季会员:${item.trc_num}次/${
                vipPrice(item.trc_money, 2)
                    .conversionUnit()
                    .stripZeros()
            }元"
        )
        holder.setText(
            R.id.waterYearText,
            "年会员:${item.trc_num}次/${
                vipPrice(item.trc_money, 3)
                    .conversionUnit()
                    .stripZeros()
            }元"
        )
        // If no user info is cached, vipMoney keeps its earlier value, and the price text below
        // shows that value.
        MMKVHelper.getUserInfo()?.let {
            if (it.isVip) {
                item.vipMoney = when (it.task_vip_level) {
                    1 -> vipPrice(item.trc_money, 1)
                    2 -> vipPrice(item.trc_money, 2)
                    3 -> vipPrice(item.trc_money, 3)
                    else -> {
                        item.trc_money
                    }
                }
            } else {
                item.vipMoney = item.trc_money
            }
        }
        refreshPackagePriceText.text = item.vipMoney.conversionUnit().stripZeros()
    }
}
