/*
 * Exercises the step-bank tab of the main screen: starting production, speeding up, depositing,
 * robot upgrades, speed breakdowns, converting eggs to money, friends and rule pages. stepTab
 * launches MainActivity, stores it in main, opens the tab and waits for the friends request. It
 * must therefore run before any helper or assertion that uses main. Dialogs are looked up by tag
 * in the fragment's child manager. Backend answers are switched mid-test, so later reloads see the
 * new state.
 */
package com.bratelix.hzy.ui.step

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.hzy.AppTest
import com.bratelix.hzy.R
import com.bratelix.hzy.TestData
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.WebViewActivity
import com.bratelix.hzy.model.http.HttpConstant
import com.bratelix.hzy.ui.user.login.LoginActivity
import com.bratelix.hzy.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class StepBankTest : AppTest() {

    /**
     * Computed on each access from the canned Step_activate body and used as the Step/index answer
     * once production has started.
     */
    private val producing get() = TestData.body("Step_activate")

    @Before
    fun login() = storedLogin()

    /**
     * Set by stepTab; reading it before stepTab runs throws, because it is lateinit.
     */
    private lateinit var main: MainActivity

    /** The step tab, opened from the main screen, once the dashboard and friends have loaded. */
    private fun stepTab(): StepBankFragment {
        main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.stepBankTabText).performClick()
        // The friends request is the one waited on before settling and handing back the fragment.
        idleUntil { backend.calls("Step/friend").isNotEmpty() }
        settle()
        return main.supportFragmentManager.findFragmentByTag(MainActivity.TAB_STEP_BANK) as StepBankFragment
    }

    private fun StepBankFragment.tap(id: Int) = requireView().findViewById<View>(id).performClick()

    /**
     * Returns null rather than throwing when no dialog has the tag, so callers can assert that a
     * dialog has closed.
     */
    private fun StepBankFragment.dialog(tag: String) = childFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun DialogFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /** The conversion dialog, once the exchangeable amount has loaded. */
    private fun StepBankFragment.openConversion(): DialogFragment {
        // Counts earlier Step/cancash calls, so a second opening waits for a new request rather
        // than matching the old one.
        val asked = backend.calls("Step/cancash").size
        tap(R.id.convertCashText)
        idleUntil { backend.calls("Step/cancash").size > asked }
        settle()
        return dialog("depositConvertMoney")!!
    }

    private fun DialogFragment.convert(eggs: Int) {
        // The seek bar's progress is the egg count to convert; for example, 20000 is later sent as
        // step=20000 to Step/cash.
        requireView().findViewById<SeekBar>(R.id.stepNumberSeekBar).progress = eggs
        requireView().findViewById<View>(R.id.convertText).performClick()
    }

    /**
     * The holder at that adapter position must already be laid out, or the !! throws.
     */
    private fun StepBankFragment.robot(position: Int) =
        requireView().findViewById<RecyclerView>(R.id.robotRecyclerView).findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test
    fun startProductionSpeedUpAndBank() {
        val step = stepTab()
        assertEquals("开始生产", step.requireView().findViewById<TextView>(R.id.stepActiveText).text.toString())
        assertEquals("3", step.requireView().findViewById<TextView>(R.id.workNumberText).text.toString())
        // Before production starts, tapping deposit shows a toast asking to start production
        // first.
        step.tap(R.id.depositCoinText)
        assertEquals("请先开始生产", toast())

        // Later dashboard loads get the producing body, so after the activate tap the speed-up
        // button is enabled.
        backend.answer("Step/index", producing)
        step.tap(R.id.stepActiveText)
        idleUntil { backend.calls("Step/activate").isNotEmpty() }
        settle()
        assertTrue(step.requireView().findViewById<View>(R.id.stepSpeedText).isEnabled)

        step.tap(R.id.stepSpeedText)
        // Speed-up must lead to a Step/quicken call followed by a second dashboard load.
        idleUntil { backend.calls("Step/quicken").isNotEmpty() && backend.calls("Step/index").size == 2 }
        step.tap(R.id.depositCoinText)
        // The reload after deposit now gets a step_num of 100000 instead of 50000, and the third
        // dashboard load carries it.
        backend.answer("Step/index", producing.replace("\"step_num\": 50000", "\"step_num\": 100000"))
        idleUntil { backend.calls("Step/deposit").isNotEmpty() && backend.calls("Step/index").size == 3 }
        settle()

        // With the new amount in place, deposit opens the showPersonVelocity dialog; its confirm
        // button opens the conversion dialog without a second Step/deposit call.
        step.tap(R.id.depositCoinText)
        settle()
        val full = step.dialog("showPersonVelocity")!!
        assertEquals("取出换钱", full.text(R.id.confirmText))
        full.requireView().findViewById<View>(R.id.confirmText).performClick()
        settle()
        assertNotNull(step.dialog("depositConvertMoney"))
        assertEquals(1, backend.calls("Step/deposit").size)
    }

    @Test
    fun activateOrUpgradeRobots() {
        backend.answer("Step/index", producing)
        val step = stepTab()
        // The robot at position 4 is already at the top level and answers with a toast.
        step.robot(4)
        assertEquals("已达到最高等级", toast())

        // mss_level_time is set to the current time in seconds, so a later tap on a robot is
        // refused with a countdown toast ending in seconds.
        backend.answer("Step/xiaohong", TestData.body("Step_xiaohong")
            .replace("\"mss_level_time\": 0", "\"mss_level_time\": ${System.currentTimeMillis() / 1000}"))
        step.robot(1)
        settle()
        val robot = step.dialog("ActiveRobot")!!
        assertEquals("每个电池可以连升3级,生产效率更高!", robot.text(R.id.robotMaxLevelDescText))
        robot.requireView().findViewById<View>(R.id.robotUpgradeText).performClick()
        idleUntil { backend.calls("Step/xiaohong").isNotEmpty() }
        settle()
        // Upgrading the robot at position 1 sends mss_no 2 to Step/xiaohong.
        assertEquals("2", backend.last("Step/xiaohong").fields["mss_no"])

        step.robot(2)
        assertTrue(toast()!!.endsWith("S后可重新激活或升级"))
    }

    @Test
    fun velocityBreakdowns() {
        val step = stepTab()
        // Each layout opens the same showPersonVelocity dialog with its own title; only the
        // personal one has its hourly rates checked.
        val titles = listOf(R.id.personVelocityLayout to "个人产能", R.id.friendVelocityLayout to "好友加速", R.id.bankVelocityLayout to "银行速度")
        for ((layout, title) in titles) {
            step.tap(layout)
            settle()
            val dialog = step.dialog("showPersonVelocity")!!
            if (layout == R.id.personVelocityLayout) {
                // The rates are 3600 normal and 7200 sped up per hour, taken from the canned
                // dashboard.
                assertEquals("每小时可生产3600鸭蛋", dialog.text(R.id.normalVelocityText))
                assertEquals("每小时可生产7200鸭蛋", dialog.text(R.id.speedVelocityText))
            }
            // The title must appear exactly once, and confirm must close the dialog before the
            // next layout is tapped.
            val shown = ArrayList<View>().also { dialog.requireView().findViewsWithText(it, title, View.FIND_VIEWS_WITH_TEXT) }
            assertEquals(1, shown.size)
            assertEquals("我知道了", dialog.text(R.id.confirmText))
            dialog.requireView().findViewById<View>(R.id.confirmText).performClick()
            settle()
            assertNull(step.dialog("showPersonVelocity"))
        }
    }

    @Test
    fun convertEggsToMoney() {
        val step = stepTab()
        val convert = step.openConversion()
        // The button first shows the maximum amount, and tapping it before moving the seek bar
        // shows a choose-amount toast.
        assertTrue(convert.text(R.id.convertText).startsWith("最高可兑换"))
        convert.requireView().findViewById<View>(R.id.convertText).performClick()
        assertEquals("请选择需要兑换的鸭蛋数量!", toast())
        convert.convert(20000)
        // A successful conversion calls Step/cash and reloads the dashboard, after which the
        // dialog is gone.
        idleUntil { backend.calls("Step/cash").isNotEmpty() && backend.calls("Step/index").size >= 2 }
        settle()
        assertEquals("20000", backend.last("Step/cash").fields["step"])
        assertEquals("兑换成功！", toast())
        assertNull(step.dialog("depositConvertMoney"))

        // A debt_under of 2 makes conversion show a toast naming two tasks still to do, switch
        // main to the task tab and keep main open.
        backend.answer("Step/cancash", TestData.body("Step_cancash").replace("\"debt_under\": 0", "\"debt_under\": 2"))
        step.openConversion().requireView().findViewById<View>(R.id.convertText).performClick()
        settle()
        assertEquals("还需要完成2个悬赏任务才能兑换!", toast())
        assertTrue(main.findViewById<View>(R.id.taskTabText).isSelected)
        assertFalse(main.isFinishing)
    }

    @Test
    fun anExpiredSessionInADialogReturnsToLogin() {
        // Only the cash call answers with the expired-session body, so the error arises from
        // inside the conversion dialog.
        backend.answer("Step/cash", """{"info":4,"msg":"please_login_first","data":null,"callback":""}""")
        stepTab().openConversion().convert(20000)
        // The main screen must move to login, show the expiry toast and clear the stored login.
        next(main, LoginActivity::class.java)
        assertTrue(ShadowToast.showedToast("登录已过期,请重新登录"))
        assertFalse(MMKVHelper.isLogin())
    }

    @Test
    fun friendsAndInvites() {
        val step = stepTab()
        step.tap(R.id.lookAllFriendText)
        val friends = next(main, StepFriendActivity::class.java)
        // The friend screen makes its own Step/friend call, which is the second one in this test.
        idleUntil { backend.calls("Step/friend").size == 2 }
        settle()
        assertEquals("3", friends.findViewById<TextView>(R.id.workNumberText).text.toString())
        val list = friends.findViewById<RecyclerView>(R.id.stepFriendRecyclerView)
        // Friend names come in the canned order, and the second friend's status text is checked.
        assertEquals(listOf("小李", "小赵", "小钱"), (list.adapter as StepFriendAdapter).data.map { it.u_nickname })
        assertEquals("休息中", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.statusText).text.toString())
        friends.findViewById<View>(R.id.inviteFriendText).performClick()
        idleUntil { backend.calls("Share/data").isNotEmpty() }
        // Inviting from this screen requests Share/data with type 3 and then shows the
        // inviteFriend dialog.
        assertEquals("3", backend.last("Share/data").fields["type"])
        assertNotNull(friends.supportFragmentManager.findFragmentByTag("inviteFriend"))
    }

    @Test
    fun rulesAndCourse() {
        val step = stepTab()
        step.tap(R.id.stepBankRuleText)
        // The rule link passes HttpConstant.stepBackRuleUrl as the url extra; the course link
        // opens WebViewActivity with stepBackCourseUrl.
        assertEquals(HttpConstant.stepBackRuleUrl, shadowOf(main).nextStartedActivity.getStringExtra("url"))
        step.tap(R.id.stepBankCourseText)
        val course = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, course.component!!.className)
        assertEquals(HttpConstant.stepBackCourseUrl, course.getStringExtra("url"))
    }
}
