/*
 * Exercises the Mine tab and the user screens reached from it under Robolectric, against a
 * scripted backend: profile, phone binding, logout, feedback, bills, friends, promotion and
 * deposit. Each test launches a screen and drives it with taps and text input. It waits for the
 * expected backend calls, then checks shown texts, recorded request fields, the user stored in
 * MMKVHelper, or which activity a tap started. When a test needs a value the stock fixture lacks,
 * it patches the fixture body with a string replace before the screen loads it.
 */
package com.bratelix.hzy.ui.user.mine

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bratelix.hzy.AppTest
import com.bratelix.hzy.R
import com.bratelix.hzy.TestData
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.ui.chat.ChatHelper
import com.bratelix.hzy.ui.coin.MyCoinActivity
import com.bratelix.hzy.ui.dialog.bottomsheet.SelectPhotoDialogFragment
import com.bratelix.hzy.ui.main.MainActivity
import com.bratelix.hzy.ui.share.ShareSceneDialogFragment
import com.bratelix.hzy.ui.task.accept.TaskAcceptRecordActivity
import com.bratelix.hzy.ui.task.detail.TaskDetailActivity
import com.bratelix.hzy.ui.task.friend.FriendDetailActivity
import com.bratelix.hzy.ui.task.friend.FriendListActivity
import com.bratelix.hzy.ui.task.friend.InvitePosterActivity
import com.bratelix.hzy.ui.task.friend.TaskPromoteActivity
import com.bratelix.hzy.ui.task.refresh.RefreshPackageActivity
import com.bratelix.hzy.ui.task.release.TaskReleaseRecordActivity
import com.bratelix.hzy.ui.task.shop.TaskShopActivity
import com.bratelix.hzy.ui.user.DepositActivity
import com.bratelix.hzy.ui.user.MyRenownActivity
import com.bratelix.hzy.ui.user.bill.BillActivity
import com.bratelix.hzy.ui.user.info.BindPhoneActivity
import com.bratelix.hzy.ui.user.info.EditNicknameActivity
import com.bratelix.hzy.ui.user.info.UserInfoActivity
import com.bratelix.hzy.ui.user.login.LoginActivity
import com.bratelix.hzy.ui.user.message.MyMessageActivity
import com.bratelix.hzy.ui.user.rank.BlacklistActivity
import com.bratelix.hzy.ui.user.rank.RankMonthActivity
import com.bratelix.hzy.ui.user.recharge.RechargeActivity
import com.bratelix.hzy.ui.user.setting.AboutUsActivity
import com.bratelix.hzy.ui.user.setting.BusinessActivity
import com.bratelix.hzy.ui.user.setting.FeedbackActivity
import com.bratelix.hzy.ui.user.setting.FeedbackRecordActivity
import com.bratelix.hzy.ui.user.vip.VipCenterActivity
import com.bratelix.hzy.ui.user.withdrawal.WithdrawalDepositActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class MineTest : AppTest() {

    /**
     * Every test starts from a stored login.
     */
    @Before
    fun login() = storedLogin()

    @Test
    fun mineTabShowsTheUserOpensEachEntryAndMovesTheRewardPool() {
        // In seconds, to match the time fields of the Weixin_info body it is written into.
        val now = System.currentTimeMillis() / 1000
        // u_virtual_time is set 30 s before now. The pool button starts disabled and shows its
        // take-out label only after the looper is advanced 31 s.
        backend.answer("Weixin/info", TestData.body("Weixin_info").replace("\"u_virtual_time\": 0", "\"u_virtual_time\": ${now - 30}"))
        val main = launch(MainActivity::class.java)
        main.tap(R.id.mineTabText)
        idleUntil { backend.calls("Weixin/info").isNotEmpty() && backend.calls("Task/li").isNotEmpty() }
        settle()
        // The Mine tab asks for its recommended tasks with billboard 1.
        assertEquals("1", backend.last("Task/li").fields["billboard"])
        assertEquals("小鸭", main.text(R.id.userNicknameText))
        val pool = main.findViewById<TextView>(R.id.withdrawalMoneyToBalanceText)
        assertFalse(pool.isEnabled)
        // Moves the main looper's clock forward 31 s, running work posted for that span, so the
        // pool button updates without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals("取钱到余额", pool.text.toString())
        pool.performClick()
        // Taking the money out also refreshes the profile, hence a second Weixin/info call.
        idleUntil { toast() == "取钱成功" && backend.calls("Weixin/info").size == 2 }

        // Listed in the grid's item order, since each class's index is the position clicked.
        val screens = listOf(
            FriendListActivity::class.java, BillActivity::class.java, DepositActivity::class.java,
            TaskReleaseRecordActivity::class.java, TaskAcceptRecordActivity::class.java, RankMonthActivity::class.java,
            TaskShopActivity::class.java, MyMessageActivity::class.java
        )
        val grid = main.findViewById<RecyclerView>(R.id.mineGridRecyclerView)
        screens.forEachIndexed { i, screen ->
            grid.item(i).performClick()
            assertEquals(screen.name, opened(main))
        }
        val list = main.findViewById<RecyclerView>(R.id.mineListRecyclerView)
        // The list's rows in order: refresh package, blacklist, business.
        listOf(RefreshPackageActivity::class.java, BlacklistActivity::class.java, BusinessActivity::class.java).forEachIndexed { i, screen ->
            list.item(i).performClick()
            assertEquals(screen.name, opened(main))
        }
        // Each view id is paired with the screen that tapping it must start.
        mapOf(
            R.id.userInfoLayout to UserInfoActivity::class.java, R.id.vipCenterText to VipCenterActivity::class.java,
            R.id.coinText to MyCoinActivity::class.java, R.id.renownText to MyRenownActivity::class.java,
            R.id.promoteText to TaskPromoteActivity::class.java, R.id.feedbackText to FeedbackActivity::class.java,
            R.id.rechargeText to RechargeActivity::class.java
        ).forEach { (id, screen) ->
            main.tap(id)
            assertEquals(screen.name, opened(main))
        }
        // The first recommended task opens its detail screen.
        main.findViewById<RecyclerView>(R.id.recommendTaskRecyclerView).item(0).performClick()
        assertEquals(TaskDetailActivity::class.java.name, opened(main))
    }

    @Test
    fun profileChangesAvatarAndNicknameAndOpensAbout() {
        val info = launch(UserInfoActivity::class.java)
        // The stored fixture user's phone is shown on the profile.
        assertEquals("13800138000", info.text(R.id.phoneNumberText))
        // The avatar row opens a photo sheet tagged selectPhoto. Its pick entry goes to the image
        // picker, which is answered with avatar.png.
        info.tap(R.id.userAvatarLayout)
        settle()
        (info.supportFragmentManager.findFragmentByTag("selectPhoto") as SelectPhotoDialogFragment).requireView().findViewById<View>(R.id.pickText).performClick()
        pickImage(info, "avatar.png")
        idleUntil { toast() == "修改头像成功!" }
        // The picked avatar reaches the backend as a non-empty u_img.
        assertTrue(backend.last("Setting/update_img").fields["u_img"]!!.isNotEmpty())

        info.tap(R.id.phoneNumberLayout)
        info.tap(R.id.aboutUsLayout)
        assertEquals("版本 1.0.0", next(info, AboutUsActivity::class.java).text(R.id.versionText))
        info.tap(R.id.userNicknameLayout)
        val nickname = next(info, EditNicknameActivity::class.java)
        // " 鸭 " is three characters as typed, which would pass a 2–6 check, so its rejection shows
        // the spaces are removed first, leaving one.
        nickname.findViewById<EditText>(R.id.nicknameEdit).setText(" 鸭 ")
        nickname.tap(R.id.saveText)
        assertEquals("请输入2-6个字符的昵称", toast())
        nickname.findViewById<EditText>(R.id.nicknameEdit).setText("大鸭子")
        nickname.tap(R.id.saveText)
        idleUntil { nickname.isFinishing }
        // "大鸭子" has three characters and is sent as typed.
        assertEquals("大鸭子", backend.last("Setting/update_nickname").fields["nickname"])
    }

    @Test
    fun bindPhoneSendsACodeThenBinds() {
        val bind = launch(BindPhoneActivity::class.java)
        // "1380" has only 4 digits and is refused before any request, while the 11-digit number
        // below is accepted.
        bind.findViewById<EditText>(R.id.phoneNumberEdit).setText("1380")
        bind.tap(R.id.getVerifyCode)
        assertEquals("请先填写正确的手机号码", toast())
        bind.findViewById<EditText>(R.id.phoneNumberEdit).setText("13900139000")
        bind.tap(R.id.getVerifyCode)
        idleUntil { toast() == "验证码已发送,有效时间300秒" }
        assertEquals("13900139000", backend.last("Setting/verify_phone").fields["phone"])
        // Right after a code is sent, the code button is disabled.
        assertFalse(bind.findViewById<View>(R.id.getVerifyCode).isEnabled)
        bind.tap(R.id.confirm)
        assertEquals("请先填写验证码", toast())
        bind.findViewById<EditText>(R.id.verifyCodeEdit).setText("123456")
        bind.tap(R.id.confirm)
        idleUntil { bind.isFinishing }
        assertEquals("123456", backend.last("Setting/verify_code").fields["code"])
        // Binding also writes the new phone into the stored user.
        assertEquals("13900139000", MMKVHelper.userInfo!!.u_phone)
    }

    @Test
    fun logoutClearsTheUserStopsChatAndOpensLogin() {
        // A chat connection is started first so the test can see logout close it.
        ChatHelper.startConnect()
        val info = launch(UserInfoActivity::class.java)
        info.tap(R.id.logoutText)
        // Logout both calls Login/out and clears the stored user, and the test waits for both.
        idleUntil { backend.calls("Login/out").isNotEmpty() && MMKVHelper.userInfo == null }
        assertEquals(LoginActivity::class.java.name, next(info, LoginActivity::class.java).javaClass.name)
        assertFalse(ChatHelper.isConnected())
    }

    @Test
    fun feedbackChecksTheFormSendsItAndListsTheHistory() {
        val feedback = launch(FeedbackActivity::class.java)
        feedback.tap(R.id.submitFeedbackText)
        assertEquals("请输入要反馈的内容", toast())
        feedback.findViewById<EditText>(R.id.feedbackEdit).setText("提现很久没到账")
        // The content is already filled, so the refusal that follows comes from the account check
        // on "1duck"; "duck_2026" below passes it.
        feedback.findViewById<EditText>(R.id.weChatAccountEdit).setText("1duck")
        feedback.tap(R.id.submitFeedbackText)
        assertEquals("请输入正确的微信号", toast())
        feedback.findViewById<EditText>(R.id.weChatAccountEdit).setText("duck_2026")
        feedback.tap(R.id.submitFeedbackText)
        idleUntil { toast() == "感谢反馈！" }
        assertEquals("duck_2026", backend.last("Problem/feedback").fields["hpf_wechat"])

        // On the feedback screen toolbarRight opens the history, which loads from Problem/my.
        feedback.tap(R.id.toolbarRight)
        val history = next(feedback, FeedbackRecordActivity::class.java)
        idleUntil { backend.calls("Problem/my").isNotEmpty() }
        settle()
        val row = history.findViewById<RecyclerView>(R.id.feedbackRecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("已处理，请查收", row.findViewById<TextView>(R.id.serviceReplyContentText).text.toString())
    }

    @Test
    fun billsLoadEachTypeAndPage() {
        // mtr_type is patched from 1 to 12, and with that the first renown row renders as -2,
        // checked at the end.
        backend.answer("Renown/li", TestData.body("Renown_li").replace("\"mtr_type\": 1", "\"mtr_type\": 12"))
        val bill = launch(BillActivity::class.java)
        idleUntil { backend.calls("Balance/li").isNotEmpty() }
        val types = bill.findViewById<RecyclerView>(R.id.billTypeRecyclerView)
        // Tabs 1 to 6 are clicked in turn, while tab 0 loaded on launch.
        for (i in 1..6) {
            types.item(i).performClick()
            settle(100)
        }
        idleUntil { backend.calls("Renown/li").isNotEmpty() }
        settle()
        // Seven pages in all. Four read Balance/li: the launched tab with an empty bc_type, then
        // three with type pairs. Coin/li, Money/record and Renown/li are read once each, so the
        // last tab is position 6.
        assertEquals(listOf("", "19,20", "22,23", "62,63"), backend.calls("Balance/li").map { it.fields["bc_type"] })
        assertEquals(1, backend.calls("Coin/li").size)
        assertEquals(1, backend.calls("Money/record").size)
        assertEquals(6, bill.findViewById<ViewPager2>(R.id.billViewPager).currentItem)
        // ViewPager2's FragmentStateAdapter tags its fragments "f" plus the item id, so f6 is the
        // renown page.
        val renown = bill.supportFragmentManager.findFragmentByTag("f6")!!.requireView().findViewById<RecyclerView>(R.id.billRenownRecyclerView)
        assertEquals("-2", renown.item(0).text(R.id.renownNumberText))
    }

    @Test
    fun friendsByLevelAndAFriendsRewards() {
        val friends = launch(FriendListActivity::class.java)
        idleUntil { backend.calls("Taskuser/friend").isNotEmpty() }
        settle()
        // The list opens on level 1 friends, and f0 is that first page.
        assertEquals("1", backend.last("Taskuser/friend").fields["level"])
        val page = friends.supportFragmentManager.findFragmentByTag("f0")!!
        page.requireView().findViewById<RecyclerView>(R.id.friendRecyclerView).item(0).performClick()
        val detail = next(friends, FriendDetailActivity::class.java)
        idleUntil { backend.calls("Taskuser/frienddetail").isNotEmpty() }
        settle()
        // The first friend row carries id 1002, which is sent as fu_id and shown on the detail
        // screen.
        assertEquals("1002", backend.last("Taskuser/frienddetail").fields["fu_id"])
        assertEquals("ID：1002", detail.text(R.id.friendIdText))
        // Switching to the second reward page loads balance records filtered to that friend.
        detail.findViewById<ViewPager2>(R.id.rewardViewPager).currentItem = 1
        idleUntil { backend.calls("Balance/li").isNotEmpty() }
        assertEquals("1002", backend.last("Balance/li").fields["fu_id"])
    }

    @Test
    fun promotionListsFriendsSharesAndOpensRanks() {
        val promote = launch(TaskPromoteActivity::class.java)
        idleUntil { backend.calls("Taskuser/friend").isNotEmpty() }
        promote.tap(R.id.immediatelyPromoteText)
        idleUntil { promote.supportFragmentManager.findFragmentByTag("shareInviteFriend") != null }
        // The invite sheet appears only after share data of type 4 has been requested.
        assertEquals("4", backend.last("Share/data").fields["type"])
        settle()
        val sheet = promote.supportFragmentManager.findFragmentByTag("shareInviteFriend") as ShareSceneDialogFragment
        // The poster entry is found by its scene in posterList rather than at a fixed position.
        sheet.requireView().findViewById<RecyclerView>(R.id.shareRecyclerView).item(ShareSceneDialogFragment.posterList.indexOfFirst { it.scene == "share_scene_poster" }).performClick()
        assertEquals(InvitePosterActivity::class.java.name, opened(promote))
        promote.tap(R.id.lookRankText)
        assertEquals(RankMonthActivity::class.java.name, opened(promote))
    }

    @Test
    fun depositOffersWithdrawalAndRecharge() {
        val deposit = launch(DepositActivity::class.java)
        // The deposit amount is shown with two decimals.
        assertEquals("100.00", deposit.text(R.id.depositMoneyText))
        deposit.tap(R.id.toolbarRight)
        assertEquals(WithdrawalDepositActivity::class.java.name, opened(deposit))
        deposit.tap(R.id.rechargeDepositText)
        // Recharging from the deposit screen passes recharge_type 2, whereas the balance recharge
        // in WalletTest sent 1.
        assertEquals(2, shadowOf(deposit).nextStartedActivity.getIntExtra("recharge_type", 0))
    }
}
