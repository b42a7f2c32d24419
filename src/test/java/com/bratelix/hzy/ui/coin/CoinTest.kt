/*
 * Walks through the coin features with a stored login. It covers the sign-in guide on the main
 * screen, the coin tab's daily sign-in, the double reward and the seven-day challenge. It also
 * covers the coin task list, coin exchange, new-user tasks and renown sign-in. coinTab() taps the
 * coin tab and waits for both Coin/sign and Coin/action, so the fragment's view holds answered
 * data before a test reads it. Several tests change backend answers with string replacements on
 * TestData bodies, and each replacement is set before the request meant to see it.
 * TTAdSdk.loadError is a shared static switch, cleared in finally.
 */
package com.bratelix.hzy.ui.coin

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.hzy.AppTest
import com.bratelix.hzy.R
import com.bratelix.hzy.TestData
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.WebViewActivity
import com.bratelix.hzy.ui.main.MainActivity
import com.bratelix.hzy.ui.share.ShareSceneDialogFragment
import com.bratelix.hzy.ui.task.friend.InviteFriendActivity
import com.bratelix.hzy.ui.user.MyRenownActivity
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class CoinTest : AppTest() {

    @Before
    fun login() = storedLogin()

    /**
     * The fragment shows its dialogs in its child fragment manager. The lookup gives null once a
     * dialog is dismissed.
     */
    private fun Fragment.dialog(tag: String) = childFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** The coin tab, opened from the main screen, after its sign-in has been answered. */
    private fun coinTab(main: MainActivity = launch(MainActivity::class.java)): CoinTaskCenterFragment {
        main.findViewById<View>(R.id.coinTaskTabText).performClick()
        idleUntil { backend.calls("Coin/sign").isNotEmpty() && backend.calls("Coin/action").isNotEmpty() }
        settle()
        return main.supportFragmentManager.findFragmentByTag(MainActivity.TAB_COIN_TASK) as CoinTaskCenterFragment
    }

    /**
     * Rows are found by hct_id rather than by position. An absent id gives index -1, and item(-1)
     * then fails.
     */
    private fun CoinTaskCenterFragment.taskRow(id: Int): View {
        val list = requireView().findViewById<RecyclerView>(R.id.coinTaskRecyclerView)
        val position = (list.adapter as CoinTaskAdapter).data.indexOfFirst { it.coinTask?.hct_id == id }
        return list.item(position).findViewById(R.id.coinTaskStatusText)
    }

    @Test
    fun theSignInGuideOpensTheCoinTab() {
        // Launching main alone shows the guide dialog. Tapping its first day selects the coin tab
        // and sends Coin/sign.
        val main = launch(MainActivity::class.java)
        val guide = main.supportFragmentManager.findFragmentByTag("coinSignGuide") as CoinSignGuideDialog
        assertEquals("您已连续签到2天", guide.requireView().text(R.id.subTitleText))
        guide.requireView().findViewById<RecyclerView>(R.id.coinSignGuideRecyclerView).item(0).performClick()
        idleUntil { backend.calls("Coin/sign").isNotEmpty() }
        assertTrue(main.findViewById<View>(R.id.coinTaskTabText).isSelected)
    }

    @Test
    fun dailySignInThenDoubleItAfterAVideo() {
        val coins = coinTab()
        // The automatic sign-in sends mc_dub 0. The doubled one later sends mc_dub 1.
        assertEquals("0", backend.calls("Coin/sign").single().fields["mc_dub"])
        val view = coins.requireView()
        assertEquals("已连续签到3天", view.text(R.id.continuousSignDayText))
        assertEquals("1300", view.text(R.id.myCoinText))
        // The 1300 coins shown convert to the 0.13 in the money label.
        assertEquals("约0.13元", view.text(R.id.coinConversionMoneyText))
        val calendar = (view.findViewById<RecyclerView>(R.id.coinSignRecyclerView).adapter as CoinSignAdapter).data
        assertEquals(listOf(true, true, true, false), calendar.take(4).map { it.isSign })

        // While the ad fails to load, the double reward is never requested, so Coin/sign stays at
        // one call.
        TTAdSdk.loadError = "广告加载失败"
        try {
            coins.dialog("showDoubleSign")!!.requireView().findViewById<View>(R.id.coinSignDoubleText).performClick()
            settle()
            assertEquals("广告加载失败", toast())
            assertEquals(1, backend.calls("Coin/sign").size)
        } finally {
            TTAdSdk.loadError = null
        }

        // The second sign-in is answered with cus_sign_dub 1, and that value ends up in the stored
        // user.
        backend.answer("Coin/sign", TestData.body("Coin_sign").replace("\"cus_sign_dub\": 0", "\"cus_sign_dub\": 1"))
        view.findViewById<RecyclerView>(R.id.coinSignRecyclerView).item(2).performClick()
        idleUntil { backend.calls("Coin/sign").size == 2 }
        settle()
        assertEquals("1", backend.last("Coin/sign").fields["mc_dub"])
        assertEquals("领取双倍奖励成功!", toast())
        assertEquals(1, MMKVHelper.getUserInfo()!!.cus_sign_dub)
    }

    @Test
    fun theSevenDayChallenge() {
        // A streak of 14 makes the tab also request Sign/seven and open the sevenDaySign dialog.
        backend.answer("Coin/sign", TestData.body("Coin_sign").replace("\"cus_sign_num\": 3", "\"cus_sign_num\": 14"))
        val main = launch(MainActivity::class.java)
        val coins = coinTab(main)
        idleUntil { backend.calls("Sign/seven").isNotEmpty() }
        settle()
        var challenge = coins.dialog("sevenDaySign")!!.requireView()
        assertEquals("任务未完成,无法领取奖励", challenge.text(R.id.commitText))
        assertEquals("悬赏任务(1/3)", challenge.text(R.id.signTaskTitleText))
        // Tapping the task row sends the user to the task tab of main.
        challenge.findViewById<View>(R.id.signTaskLayout).performClick()
        settle()
        assertTrue(main.findViewById<View>(R.id.taskTabText).isSelected)

        // Each counter is raised to a met value (step 50, task 4, share 1, sign 7), so the commit
        // button changes to its claim text.
        val met = TestData.body("Sign_seven").replace("\"step\": 10", "\"step\": 50")
            .replace("\"task\": 1", "\"task\": 4").replace("\"share\": 0", "\"share\": 1").replace("\"sign\": 3", "\"sign\": 7")
        backend.answer("Sign/seven", met)
        main.findViewById<View>(R.id.coinTaskTabText).performClick()
        // Calendar item 6 reopens the challenge and fetches Sign/seven a second time.
        coins.requireView().findViewById<RecyclerView>(R.id.coinSignRecyclerView).item(6).performClick()
        idleUntil { backend.calls("Sign/seven").size == 2 }
        settle()
        challenge = coins.dialog("sevenDaySign")!!.requireView()
        assertTrue(challenge.text(R.id.commitText).startsWith("领取"))
        // Committing sends Sign/red, shows a toast and dismisses the dialog.
        challenge.findViewById<View>(R.id.commitText).performClick()
        idleUntil { backend.calls("Sign/red").isNotEmpty() }
        settle()
        assertEquals("领取奖励成功!", toast())
        assertNull(coins.dialog("sevenDaySign"))
    }

    @Test
    fun coinTasksActOrClaim() {
        // The controller is kept so the test can pause and resume the activity later.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val coins = coinTab(main.get())
        coins.taskRow(13).performClick()
        idleUntil { backend.calls("Coin/reward").isNotEmpty() }
        settle()
        // Task 13 is claimed with hct_rule 6, which raises the balance from 1300 to 1350 and shows
        // the reward dialog.
        assertEquals(mapOf("hct_id" to "13", "hct_rule" to "6"), backend.last("Coin/reward").fields.filterKeys { it.startsWith("hct") })
        assertNotNull(coins.dialog("showTaskCoin"))
        assertEquals("1350", coins.requireView().text(R.id.myCoinText))

        // Task 11 opens the renown screen. Task 21 switches main to the step bank tab, and the
        // test then returns to the coin tab.
        coins.taskRow(11).performClick()
        assertEquals(MyRenownActivity::class.java.name, shadowOf(coins.requireActivity()).nextStartedActivity.component!!.className)
        coins.taskRow(21).performClick()
        settle()
        assertTrue(coins.requireActivity().findViewById<View>(R.id.stepBankTabText).isSelected)
        coins.requireActivity().findViewById<View>(R.id.coinTaskTabText).performClick()

        // Task 12 asks Share/data with type 4 and opens the share sheet. Item 3 of that sheet only
        // shows a toast.
        coins.taskRow(12).performClick()
        idleUntil { backend.calls("Share/data").isNotEmpty() }
        settle()
        assertEquals("4", backend.last("Share/data").fields["type"])
        val sheet = coins.dialog("shareInviteFriend") as ShareSceneDialogFragment
        sheet.requireView().findViewById<RecyclerView>(R.id.shareRecyclerView).item(3).performClick()
        assertEquals("QQ分享暂未开放", toast())
        // A share_success event followed by a pause and resume triggers a third Coin/action, after
        // which row 12 shows the claim text.
        LiveEventBus.get<Boolean>("share_success").post(true)
        main.pause().resume()
        idleUntil { backend.calls("Coin/action").size == 3 }
        settle()
        assertEquals("领取", coins.taskRow(12).let { (it as TextView).text.toString() })
        settle(600)
        coins.taskRow(14).performClick()
        idleUntil { backend.calls("Share/data").size == 2 }
        // Task 14's share request carries coin_task_14 as attach.
        assertEquals("coin_task_14", backend.last("Share/data").fields["attach"])

        val list = coins.requireView().findViewById<RecyclerView>(R.id.coinTaskRecyclerView)
        // The invite row is found by customTask type 2. It opens InviteFriendActivity, and the
        // conversion text opens MyCoinActivity.
        val invite = (list.adapter as CoinTaskAdapter).data.indexOfFirst { it.customTask?.type == 2 }
        list.item(invite).findViewById<View>(R.id.coinTaskStatusText).performClick()
        assertEquals(InviteFriendActivity::class.java.name, shadowOf(coins.requireActivity()).nextStartedActivity.component!!.className)
        coins.requireView().findViewById<View>(R.id.coinConversionText).performClick()
        assertEquals(MyCoinActivity::class.java.name, shadowOf(coins.requireActivity()).nextStartedActivity.component!!.className)
    }

    @Test
    fun exchangeAllCoinsForMoney() {
        // The exchange sends the whole balance of 1500 and finishes the screen. The stored
        // cuc_coin then compares as zero.
        val coin = launch(MyCoinActivity::class.java)
        assertEquals("1500", coin.findViewById<TextView>(R.id.coinText).text.toString())
        coin.findViewById<View>(R.id.conversionText).performClick()
        idleUntil { coin.isFinishing }
        assertEquals("1500", backend.last("Coin/exchange").fields["coin"])
        assertEquals("兑换成功!", toast())
        assertEquals(0, MMKVHelper.getUserInfo()!!.cuc_coin.signum())
    }

    @Test
    fun newUserTasksReadThenClaim() {
        val tasks = launch(NewUserTaskActivity::class.java)
        idleUntil { backend.calls("Newuser/task").isNotEmpty() }
        settle()
        val list = tasks.findViewById<RecyclerView>(R.id.newUserTaskRecyclerView)
        // The first task opens a web page whose URL carries u_id 1001, token tk-1001 and times 3.
        list.item(0).performClick()
        val page = shadowOf(tasks).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("url")!!.startsWith("https://api.taskapp.example/order-sheet-course.html?u_id=1001&token=tk-1001&times=3"))
        // The read-complete event marks the task as receive 1 and sets the stored course-read
        // flag.
        LiveEventBus.get<String>(NewUserTaskActivity.EVENT).post(NewUserTaskActivity.COMPLETE_READ_TIME)
        settle()
        assertEquals(1, (list.adapter as NewUserTaskAdapter).data[0].receive)
        assertTrue(MMKVHelper.readNewUserAcceptTaskCourse)

        // The claim sends hct_id 31 and hct_rule 50. It moves the task to receive 2 and shows
        // 51.00 in the money label.
        list.item(0).findViewById<View>(R.id.newUserTaskStatusText).performClick()
        idleUntil { backend.calls("Newuser/receive").isNotEmpty() }
        settle()
        assertEquals(mapOf("hct_id" to "31", "hct_rule" to "50"), backend.last("Newuser/receive").fields.filterKeys { it.startsWith("hct") })
        assertNotNull(tasks.supportFragmentManager.findFragmentByTag("showTaskMoney"))
        assertEquals(2, (list.adapter as NewUserTaskAdapter).data[0].receive)
        assertEquals("51.00元", tasks.findViewById<TextView>(R.id.newUserMoneyText).text.toString())
    }

    @Test
    fun renownLevelsAndSignIn() {
        val renown = launch(MyRenownActivity::class.java)
        // Levels 6 and 7 show thresholds of 2000 and 4000. Signing in calls Taskuser/sign, shows
        // the result dialog and updates the renown value to 125.
        assertEquals(listOf("高于2000", "高于4000"), listOf(R.id.renownRV6Text, R.id.renownRV7Text).map { renown.findViewById<TextView>(it).text.toString() })
        renown.findViewById<View>(R.id.renownSignLayout).performClick()
        idleUntil { backend.calls("Taskuser/sign").isNotEmpty() }
        settle()
        val dialog = renown.supportFragmentManager.findFragmentByTag("showRenownSign") as DialogFragment
        assertEquals("恭喜您,签到成功!声望值+5", dialog.requireView().text(R.id.contentText))
        assertEquals("125", renown.findViewById<TextView>(R.id.renownText).text.toString())
    }
}
