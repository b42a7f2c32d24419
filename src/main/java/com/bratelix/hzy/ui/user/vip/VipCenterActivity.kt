/*
 * Shows the user's membership status and a tier comparison table read from the cached system
 * config. It lets the user pick a recharge option in a three-column grid and starts a WeChat
 * payment for it. Tapping the pay button asks the view model for an order. When the order arrives,
 * its trade number is stored in orderId and its request fields are copied into a PayReq handed to
 * WXPayEntryActivity. A true "weChatPaySuccess" event on LiveEventBus then sends orderId back to
 * the view model to check the result, and a successful user-info refresh redraws the header.
 */
package com.bratelix.hzy.ui.user.vip

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.core.ext.getCompatColor
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.ext.disCount
import com.bratelix.hzy.ext.fenConversionYuan
import com.bratelix.hzy.model.bean.VipRechargeFaceValue
import com.bratelix.hzy.model.bean.WeChatPayPlaceOrder
import com.bratelix.hzy.wxapi.WXPayEntryActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RTextView
import com.tencent.mm.opensdk.modelpay.PayReq
import java.math.BigDecimal

/**
 *
 *@Describe:开通会员界面
 */
class VipCenterActivity : BaseVMActivity<VipCenterViewModel>() {

    /**
     * Level of the selected recharge option, sent by buyVip. It starts at 0, the level of the
     * first option built in showVipConfigInfo, so paying without tapping any option buys that
     * first entry.
     */
    private var vipRechargeLevel=0
    /**
     * Trade number of the most recently placed order, written in startObserve and read by
     * checkPayResult.
     */
    private var orderId=""
    /**
     * Lazy, so the click listener and setList in showVipConfigInfo both work on this one instance.
     */
    private val vipRechargeAdapter: VipRechargeAdapter by lazy {VipRechargeAdapter()}
    override fun initView() {
        super.initView()
        //状态栏相关
        mImmersionBar.fitsSystemWindows(true)
            .transparentStatusBar()  //透明状态栏，不写默认透明色
            .statusBarColor(R.color.transparent)  //状态栏颜色，不写默认透明色
            .statusBarDarkFont(true,0.2f)
            .init()

        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener { finish() }
            setBackgroundColor(getCompatColor(this@VipCenterActivity,R.color.white))
        }

        findViewById<TextView>(R.id.toolbarTitle).text="会员中心"

        //会员面值充值列表
        findViewById<RecyclerView>(R.id.vipRechargeRecyclerView).apply {
            layoutManager= GridLayoutManager(this@VipCenterActivity,3)
            vipRechargeAdapter.apply {
                // A tap on the already-selected position does nothing. Any other tap updates
                // selectId, vipRechargeLevel and both pay-button texts together, then redraws the
                // whole list so the grid reflects the new selectId.
                setOnItemClickListener { adapter, _, position ->
                    if (vipRechargeAdapter.selectId!=position){
                        val vipRechargeFaceValue = adapter.getItem(position) as? VipRechargeFaceValue
                        vipRechargeFaceValue?.let {
                            vipRechargeAdapter.selectId=position
                            vipRechargeLevel=it.level
                            this@VipCenterActivity.findViewById<TextView>(R.id.openVipPayText).text="开通${it.names}"
                            this@VipCenterActivity.findViewById<RTextView>(R.id.openVipPayMoneyText).text="总价：${fenConversionYuan(it.money,false)}￥"
                            notifyDataSetChanged()
                        }
                    }
                }
            }
            adapter=vipRechargeAdapter
        }


        //显示用户会员信息
        showUserVipInfo()

        //设置会员配置信息
        showVipConfigInfo()

        //开通VIP会员
        findViewById<TextView>(R.id.openVipPayText).setOnClickListener {
            buyVip()
        }


    }

    /**
     * Does nothing when no cached user info exists. Only isVip combined with task_vip_level 1, 2
     * or 3 gets a tier label; a non-VIP user or any other level shows the ordinary-user text.
     */
    private fun showUserVipInfo(){
        MMKVHelper.getUserInfo()?.apply {
            findViewById<ImageView>(R.id.userAvatarImage).apply {
                circleCrop(this@VipCenterActivity,avatar())
            }

            findViewById<TextView>(R.id.userNicknameText).text=u_nickname
            findViewById<TextView>(R.id.userIdText).text="(id:$u_id)"
            //1月会员，2季会员，3年会员
            if (isVip){
                when(task_vip_level){
                    1-> findViewById<TextView>(R.id.vipLevelText).text="月会员用户"
                    2-> findViewById<TextView>(R.id.vipLevelText).text="季会员用户"
                    3-> findViewById<TextView>(R.id.vipLevelText).text="年会员用户"
                    else->findViewById<TextView>(R.id.vipLevelText).text="普通用户"
                }
            }else{
                findViewById<TextView>(R.id.vipLevelText).text="普通用户"
            }
        }
    }

    /**
     * Does nothing when no cached config exists. Each comma-separated config string is read by
     * position. The task and discount lists fill four columns (common, month, quarter, year), so
     * each needs at least four entries or the indexing throws. toBigDecimal and BigDecimal(String)
     * throw NumberFormatException on any non-numeric entry.
     */
    private fun showVipConfigInfo(){
        MMKVHelper.getSystemConfig()?.apply {
            vip_issue_task.split(",").apply {
                findViewById<TextView>(R.id.commonVipTaskNumberText).text=this[0]
                findViewById<TextView>(R.id.monthVipTaskNumberText).text=this[1]
                findViewById<TextView>(R.id.quarterVipTaskNumberText).text=this[2]
                findViewById<TextView>(R.id.yearVipTaskNumberText).text=this[3]
            }

            vip_buy_refresh.split(",").map {
                it.toBigDecimal()
            }.toMutableList().apply {
                findViewById<TextView>(R.id.commonVipRefreshDiscountText).text=disCount(this[0])
                findViewById<TextView>(R.id.monthVipRefreshDiscountText).text=disCount(this[1])
                findViewById<TextView>(R.id.quarterVipRefreshDiscountText).text=disCount(this[2])
                findViewById<TextView>(R.id.yearVipRefreshDiscountText).text=disCount(this[3])
            }

            vip_buy_recommend.split(",").map {
                it.toBigDecimal()
            }.toMutableList().apply {
                findViewById<TextView>(R.id.commonVipRecommendDiscountText).text=disCount(this[0])
                findViewById<TextView>(R.id.monthVipRecommendDiscountText).text=disCount(this[1])
                findViewById<TextView>(R.id.quarterVipRecommendDiscountText).text=disCount(this[2])
                findViewById<TextView>(R.id.yearVipRecommendDiscountText).text=disCount(this[3])
            }

            vip_buy_top.split(",").map {
                it.toBigDecimal()
            }.toMutableList().apply {
                findViewById<TextView>(R.id.commonVipTopDiscountText).text=disCount(this[0])
                findViewById<TextView>(R.id.monthVipTopDiscountText).text=disCount(this[1])
                findViewById<TextView>(R.id.quarterVipTopDiscountText).text=disCount(this[2])
                findViewById<TextView>(R.id.yearVipTopDiscountText).text=disCount(this[3])
            }



            // The common column uses task_charge, while month, quarter and year all show the same
            // task_vip_charge.
            findViewById<TextView>(R.id.commonVipReleaseServiceChargeText).text="${fenConversionYuan(task_charge,false)}"
            findViewById<TextView>(R.id.monthVipReleaseServiceChargeText).text="${fenConversionYuan(task_vip_charge,false)}"
            findViewById<TextView>(R.id.quarterVipReleaseServiceChargeText).text="${fenConversionYuan(task_vip_charge,false)}"
            findViewById<TextView>(R.id.yearVipReleaseServiceChargeText).text="${fenConversionYuan(task_vip_charge,false)}"



            // Same split as the release charge: cash_charge for common, cash_vip_charge for the
            // three paid tiers.
            findViewById<TextView>(R.id.commonVipWithdrawalServiceChargeText).text="${fenConversionYuan(cash_charge,false)}"
            findViewById<TextView>(R.id.monthVipWithdrawalServiceChargeText).text="${fenConversionYuan(cash_vip_charge,false)}"
            findViewById<TextView>(R.id.quarterVipWithdrawalServiceChargeText).text="${fenConversionYuan(cash_vip_charge,false)}"
            findViewById<TextView>(R.id.yearVipWithdrawalServiceChargeText).text="${fenConversionYuan(cash_vip_charge,false)}"



            // This list covers only the three paid tiers (month, quarter, year), so it needs at
            // least three entries. The common column has no price and gets fixed text.
            vip_money_level.split(",").apply {

                findViewById<TextView>(R.id.commonVipPriceText).text="无"
                findViewById<TextView>(R.id.monthVipPriceText).text="${fenConversionYuan(BigDecimal(this[0]),false)}"
                findViewById<TextView>(R.id.quarterVipPriceText).text="${fenConversionYuan(BigDecimal(this[1]),false)}"
                findViewById<TextView>(R.id.yearVipPriceText).text="${fenConversionYuan(BigDecimal(this[2]),false)}"


                //充值面值列表
                this.toMutableList().mapIndexed { index: Int, s: String ->
                    VipRechargeFaceValue().apply {
                        when(index){
                            0->{
                                names="月会员"
                            }
                            1->{
                                names="季会员"
                            }
                            2->{
                                names="年会员"
                            }
                        }
                        money=BigDecimal(s)
                        level=index
                    }
                }.toMutableList().apply {
                    // Fills the pay button from option 0, which matches the initial
                    // vipRechargeLevel before any tap.
                    this.first().apply {
                        findViewById<TextView>(R.id.openVipPayText).text="开通${names}"
                        findViewById<RTextView>(R.id.openVipPayMoneyText).text="总价：${fenConversionYuan(money,false)}￥"
                    }

                    vipRechargeAdapter.setList(this)
                }
            }



        }
    }

    override fun initData() {
        super.initData()
        // Observed with this activity as lifecycle owner; only a non-null true value triggers the
        // result check.
        LiveEventBus.get("weChatPaySuccess",Boolean::class.java).observe(this, Observer {
            if (it!=null&&it){
                //检测支付结果
                checkPayResult()
            }
        })
    }


    override fun startObserve() {
        super.startObserve()
        // Each uiState field is handled on its own. For an order, the trade number is stored
        // before payment launches, so the later result check sends the matching order.
        mViewModel.uiState.observe(this, Observer {uiModel->
            uiModel?.apply {
                weChatPayPlaceOrder?.apply {
                    // Stored here so checkPayResult can refer to this order once the payment event
                    // comes back.
                    orderId=hmc_trade_no
                    weChatPay(this)
                }

                payResult

                getUserInfoSuccess?.let {
                    if (it){
                        // Redraws only the header; the config table and option list stay as built
                        // in initView.
                        showUserVipInfo()
                    }

                }
            }
        })
    }



    override fun setLayoutId(): Int = R.layout.activity_vip_center

    /**
     * The placed order comes back asynchronously through uiState in startObserve, not as a return
     * value.
     */
    private fun buyVip(){
        mViewModel.buyVip(vipRechargeLevel)
    }

    //拉起微信
    private fun weChatPay(weChatPayPlaceOrder: WeChatPayPlaceOrder){
        // The label is needed because PayReq also has packageValue and sign properties. Inside the
        // inner apply, those unqualified names would resolve to PayReq's own fields, so the
        // request's values must be named through this@payRequest.
        weChatPayPlaceOrder.request.apply payRequest@{
            val req = PayReq().apply {
                appId= appid
                partnerId= partnerid
                prepayId = prepayid
                packageValue = this@payRequest.packageValue
                nonceStr = noncestr
                timeStamp = timestamp
                sign = this@payRequest.sign
            }

            //拉起微信支付
            WXPayEntryActivity.weChatPay(this@VipCenterActivity,req)
        }
    }

    //检测支付结果
    private fun checkPayResult(){
        // Sends the trade number stored in startObserve when the order arrived; the outcome
        // returns through the view model.
        mViewModel.payResultCallback(orderId)
    }


}
