/*
 * Drives the wallet screens under Robolectric against a scripted backend: recharging the balance,
 * buying VIP, the three withdrawal screens and the withdrawal record list. Each test launches a
 * screen and taps through it. It then checks the requests the backend recorded, using sent to drop
 * the session fields so only the screen's own choices are compared. Payments go through WeChat:
 * the test waits until the pay request is handed to the com.tencent.mm package, then launches
 * WXPayEntryActivity with a scripted PayResp. Bodies queued with backend.answer before that answer
 * decide what the app receives when it checks the result afterwards.
 */
package com.bratelix.hzy.ui.user

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.hzy.AppTest
import com.bratelix.hzy.R
import com.bratelix.hzy.TestData
import com.bratelix.hzy.WeChat
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.ui.user.info.BindPhoneActivity
import com.bratelix.hzy.ui.user.recharge.RechargeActivity
import com.bratelix.hzy.ui.user.vip.VipCenterActivity
import com.bratelix.hzy.ui.user.withdrawal.WithdrawalBalanceActivity
import com.bratelix.hzy.ui.user.withdrawal.WithdrawalDepositActivity
import com.bratelix.hzy.ui.user.withdrawal.WithdrawalRechargeActivity
import com.bratelix.hzy.ui.user.withdrawal.WithdrawalRecordActivity
import com.bratelix.hzy.ui.user.withdrawal.WithdrawalRecordAdapter
import com.bratelix.hzy.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class WalletTest : AppTest() {

    /**
     * Runs before each test, so every wallet screen starts with a stored login, and WeChat.install
     * has been called before any pay screen is launched.
     */
    @Before
    fun login() {
        storedLogin()
        WeChat.install()
    }

    /**
     * Clicks the row at the given zero-based position of the RecyclerView whose id is list, so
     * position 1 picks the second option.
     */
    private fun Activity.choose(list: Int, position: Int) = findViewById<RecyclerView>(list).item(position).performClick()

    /**
     * The fields of the last request to path, minus u_id and token, so assertions can compare
     * exact maps of only what the screen itself chose.
     */
    private fun sent(path: String) = backend.last(path).fields - setOf("u_id", "token")

    /** The app has handed its pay request to WeChat. */
    private fun awaitPayRequest() = idleUntil { shadowOf(app).peekNextStartedActivity()?.component?.packageName == "com.tencent.mm" }

    /** WeChat answers the pay request: paid only when [paid]. */
    private fun payAnswer(paid: Boolean): WXPayEntryActivity =
        launch(WXPayEntryActivity::class.java, WeChat.answer(WXPayEntryActivity::class.java, PayResp().apply {
            // 0 is the WeChat SDK's success code; -1 reports a failed payment.
            errCode = if (paid) 0 else -1
        }))

    @Test
    fun rechargeBalancePaysThroughWeChatAndChecksTheResult() {
        val recharge = launch(RechargeActivity::class.java)
        // Paying with no amount chosen is refused with a toast, and the call count checked below
        // shows it sent nothing.
        recharge.tap(R.id.rechargePayText)
        assertEquals("请选择要充值的金额!", toast())
        recharge.choose(R.id.rechargeRecyclerView, 1)
        assertEquals("确认充值50元", recharge.text(R.id.rechargePayText))
        recharge.tap(R.id.rechargePayText)
        awaitPayRequest()
        // The 50 shown on the button is sent as hmc_money 5000, so amounts travel in hundredths:
        // 50 × 100 = 5000.
        assertEquals(mapOf("recharge_type" to "1", "hmc_type" to "1", "hmc_money" to "5000"), sent("Money/recharge"))

        val unpaid = payAnswer(false)
        assertEquals("支付失败", unpaid.text(R.id.payResultText))
        settle()
        // Still one Money/recharge call: a failed payment answer shows the failure text without
        // asking the backend for the result.
        assertEquals(1, backend.calls("Money/recharge").size)

        // Queued before the paid answer, so the result check that follows it receives the paid
        // body.
        backend.answer("Money/recharge", TestData.body("Money_recharge_paid"))
        payAnswer(true)
        // Pay screens left open by earlier tests hear the same answer, so their toasts may follow.
        idleUntil { ShadowToast.showedToast("充值成功!") }
        // Uses any rather than last, since all that matters is that some recharge call after the
        // paid answer carried this trade number.
        assertTrue(backend.calls("Money/recharge").any { it.fields["hmc_trade_no"] == "HM202612170001" })
    }

    @Test
    fun buyVipRefreshesTheLevel() {
        val vip = launch(VipCenterActivity::class.java)
        assertEquals("普通用户", vip.text(R.id.vipLevelText))
        // The chosen option is sent below as level 2.
        vip.choose(R.id.vipRechargeRecyclerView, 2)
        vip.tap(R.id.openVipPayText)
        awaitPayRequest()
        assertEquals("2", backend.last("Money/newbuyvip").fields["level"])
        backend.answer("Money/recharge", TestData.body("Money_recharge_paid"))
        // The profile fetched after payment is patched to VIP level 3 with a non-zero expiry, and
        // the level text must follow it.
        backend.answer("Weixin/info", TestData.body("Weixin_info")
            .replace("\"task_vip_level\": 0", "\"task_vip_level\": 3").replace("\"task_vip_time\": 0", "\"task_vip_time\": 2100000000"))
        payAnswer(true)
        idleUntil { vip.text(R.id.vipLevelText) == "年会员用户" }
        assertTrue(backend.calls("Money/recharge").any { it.fields["hmc_trade_no"] == "HM202612170002" })
    }

    @Test
    fun withdrawBalanceSendsTheChosenAmountAndCloses() {
        val withdrawal = launch(WithdrawalBalanceActivity::class.java)
        val list = withdrawal.findViewById<RecyclerView>(R.id.withdrawalRecyclerView)
        // The stock fixture user is offered three withdrawal amounts.
        assertEquals(3, list.adapter!!.itemCount)
        withdrawal.choose(R.id.withdrawalRecyclerView, 0)
        withdrawal.tap(R.id.applyWithdrawalText)
        idleUntil { withdrawal.isFinishing }
        // Option 0 is sent as money 100 with cach_type 1, while the recharge and deposit screens
        // below send cach_type 3 and 2.
        assertEquals(mapOf("money" to "100", "type" to "1", "cach_type" to "1"), sent("Withdraw/cash"))
        // On this screen toolbarRight opens the withdrawal records.
        withdrawal.tap(R.id.toolbarRight)
        assertEquals(WithdrawalRecordActivity::class.java.name, shadowOf(withdrawal).nextStartedActivity.component!!.className)

        // Once u_phone is cleared and u_cash_num is 0, the list offers a fourth option, and
        // applying shows the showIssueTip dialog that leads to phone binding.
        MMKVHelper.setUser(TestData.user().copy(u_phone = "", u_cash_num = 0))
        val first = launch(WithdrawalBalanceActivity::class.java)
        assertEquals(4, first.findViewById<RecyclerView>(R.id.withdrawalRecyclerView).adapter!!.itemCount)
        first.tap(R.id.applyWithdrawalText)
        settle()
        val dialog = first.supportFragmentManager.findFragmentByTag("showIssueTip") as androidx.fragment.app.DialogFragment
        assertEquals("提现需要先绑定手机号", dialog.requireView().findViewById<TextView>(R.id.contentText).text.toString())
        dialog.requireView().findViewById<View>(R.id.confirmText).performClick()
        assertEquals(BindPhoneActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)
    }

    @Test
    fun withdrawRechargedMoneyChecksTheAmount() {
        val withdrawal = launch(WithdrawalRechargeActivity::class.java)
        val edit = withdrawal.findViewById<EditText>(R.id.withdrawalRechargeEdit)
        withdrawal.tap(R.id.applyWithdrawalText)
        assertEquals("请输入要提现的金额", toast())
        // A lone "." counts as no amount, the same as empty input.
        edit.setText(".")
        withdrawal.tap(R.id.applyWithdrawalText)
        assertEquals("请输入要提现的金额", toast())
        edit.setText("2")
        withdrawal.tap(R.id.applyWithdrawalText)
        // 2 is refused as over the limit while 1.5 passes, so the fixture user's withdrawable
        // amount is at least 1.5 and below 2.
        assertEquals("输入的金额大于最多可提现金额", toast())
        edit.setText("1.5")
        withdrawal.tap(R.id.applyWithdrawalText)
        idleUntil { withdrawal.isFinishing }
        // 1.5 is sent as 150 (1.5 × 100), with cach_type 3 for recharged money.
        assertEquals(mapOf("money" to "150", "type" to "1", "cach_type" to "3"), sent("Withdraw/cash"))

        // With cur_money at 0.00, even 1 gets the zero-balance toast rather than the over-limit
        // one, so the zero check comes first.
        MMKVHelper.setUser(TestData.user().copy(cur_money = java.math.BigDecimal("0.00")))
        val empty = launch(WithdrawalRechargeActivity::class.java)
        empty.findViewById<EditText>(R.id.withdrawalRechargeEdit).setText("1")
        empty.tap(R.id.applyWithdrawalText)
        assertEquals("可提现金额为0元", toast())
    }

    @Test
    fun withdrawDepositNeedsAChoice() {
        val withdrawal = launch(WithdrawalDepositActivity::class.java)
        withdrawal.tap(R.id.applyWithdrawalText)
        assertEquals("请先选择提现额度", toast())
        withdrawal.choose(R.id.withdrawalDepositRecyclerView, 1)
        withdrawal.tap(R.id.applyWithdrawalText)
        idleUntil { withdrawal.isFinishing }
        // Deposit option 1 is sent as money 50000, which is 500 in hundredths, with cach_type 2.
        assertEquals(mapOf("money" to "50000", "type" to "1", "cach_type" to "2"), sent("Withdraw/cash"))
    }

    @Test
    fun withdrawalRecordsPage() {
        val records = launch(WithdrawalRecordActivity::class.java)
        // The rows fill from the first page's answer, so the test waits for that request before
        // reading them.
        idleUntil { backend.calls("Withdraw/li").isNotEmpty() }
        settle()
        val list = records.findViewById<RecyclerView>(R.id.withdrawalRecordRecyclerView)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("打款成功", row.findViewById<TextView>(R.id.withdrawalStatusText).text.toString())
        assertEquals("30.00", row.findViewById<TextView>(R.id.withdrawalMoneyText).text.toString())
        (list.adapter as WithdrawalRecordAdapter).loadMoreModule.loadMoreToLoading()
        // Forcing the load-more state must fetch the next page, which shows up as a second
        // Withdraw/li call with page 2.
        idleUntil { backend.calls("Withdraw/li").size == 2 }
        assertEquals("2", backend.last("Withdraw/li").fields["page"])
    }
}
