/*
 * Exercises the monthly ranking, ranking history and blacklist screens against a backend that
 * records each request path with its fields. Each test launches a screen, waits with idleUntil
 * until the expected request is recorded, calls settle(), then checks the fields sent, the texts
 * shown and the activities that clicks start. Pages are found by fragment tag and rows by adapter
 * position, so both must already exist when they are read. The history test sets backend answers
 * between two launches, so only the second launch loads the replaced bodies.
 */
package com.bratelix.hzy.ui.user.rank

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bratelix.hzy.AppTest
import com.bratelix.hzy.R
import com.bratelix.hzy.TestData
import com.bratelix.hzy.ui.task.friend.InviteFriendActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class RankTest : AppTest() {

    @Before
    fun login() = storedLogin()

    /**
     * ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, and that id
     * is the position by default; the !! fails if that page has not been created yet.
     */
    private fun FragmentActivity.page(position: Int): Fragment = supportFragmentManager.findFragmentByTag("f$position")!!

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so only rows
     * already on screen can be read here.
     */
    private fun Fragment.row(list: Int, position: Int): View =
        requireView().findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView


    private fun history(type: String) = launch(
        RankMonthHistoryActivity::class.java,
        Intent(app, RankMonthHistoryActivity::class.java).putExtra("rank_type", type)
    )

    @Test
    fun monthlyRankingsByInvitesTasksAndSteps() {
        val ranks = launch(RankMonthActivity::class.java)
        idleUntil { backend.calls("Ranking/monthdetail").isNotEmpty() }
        settle()
        assertEquals("0", backend.last("Ranking/monthdetail").fields["msr_id"])
        val invites = ranks.page(0)
        assertEquals("推广人数\n30人", invites.row(R.id.rankRecyclerView, 0).text(R.id.topOneConditionInfoText))
        val mine = invites.row(R.id.rankRecyclerView, 1)
        assertEquals("我的排名 12", mine.text(R.id.myRankText))
        // Reading nextStartedActivity removes that intent from Robolectric's queue, so each check
        // after a click sees only the activity that the click started.
        mine.findViewById<View>(R.id.rankMyOperationText).performClick()
        assertEquals(InviteFriendActivity::class.java.name, shadowOf(ranks).nextStartedActivity.component!!.className)
        mine.findViewById<View>(R.id.lookRankMonthHistoryText).performClick()
        assertEquals("rank_invite", shadowOf(ranks).nextStartedActivity.getStringExtra("rank_type"))
        ranks.findViewById<View>(R.id.toolbarRight).performClick()
        assertEquals(RankRuleActivity::class.java.name, shadowOf(ranks).nextStartedActivity.component!!.className)

        // Moving to the second page starts its load, which the test awaits through the
        // Ranking/underdetail request.
        ranks.findViewById<ViewPager2>(R.id.rankViewPager).currentItem = 1
        idleUntil { backend.calls("Ranking/underdetail").isNotEmpty() }
        settle()
        assertEquals("0", backend.last("Ranking/underdetail").fields["mur_id"])
        val tasks = ranks.page(1).row(R.id.rankRecyclerView, 1)
        assertEquals("去做任务", tasks.text(R.id.rankMyOperationText))
        tasks.findViewById<View>(R.id.rankMyOperationText).performClick()
        // This button ends the ranking screen instead of starting another one, so the test checks
        // isFinishing.
        assertTrue(ranks.isFinishing)
    }

    @Test
    fun pastMonthRewardIsClaimedButNotTheCurrentOne() {
        val current = history("rank_step")
        idleUntil { backend.calls("Ranking/stepdetail").isNotEmpty() }
        settle()
        assertEquals(listOf("本月", "11月"), (0..1).map { current.findViewById<com.google.android.material.tabs.TabLayout>(R.id.rankMonthTabLayout).getTabAt(it)!!.text.toString() })
        assertEquals("当月奖励无法领取", current.page(0).requireView().text(R.id.rankRewardText))

        // The step list now holds one past month with msr_id 14. The replace turns the detail
        // record (ids 0, rank 9, reward 0) into msr_id 14, msrl_id 88, rank 1, reward 6000. The
        // search text must match the data file's spacing exactly, or replace changes nothing.
        backend.answer("Ranking/step", """{"info":1,"msg":"","data":[{"msr_id":14,"msr_date":202611,"msr_main":1,"msr_ranking":1,"msr_stage":"11月"}],"callback":""}""")
        backend.answer("Ranking/stepdetail", TestData.body("Ranking_stepdetail").replace(
            "\"msr_id\": 0,\n   \"msrl_id\": 0,\n   \"msrl_ranking\": 9,\n   \"msrl_ranking_reward\": 0",
            "\"msr_id\": 14,\n   \"msrl_id\": 88,\n   \"msrl_ranking\": 1,\n   \"msrl_ranking_reward\": 6000"))
        val past = history("rank_step")
        // The first launch already recorded one detail call, so a count of 2 marks the second
        // screen's load.
        idleUntil { backend.calls("Ranking/stepdetail").size == 2 }
        settle()
        val reward = past.page(0).requireView().findViewById<TextView>(R.id.rankRewardText)
        assertEquals("领取排名奖励", reward.text.toString())
        reward.performClick()
        idleUntil { backend.calls("Rankinguser/stepreward").isNotEmpty() }
        settle()
        // startsWith("msr") keeps both msr_id and msrl_id and drops the other fields; 14 and 88
        // are the ids put into the replaced body.
        assertEquals(mapOf("msr_id" to "14", "msrl_id" to "88"), backend.last("Rankinguser/stepreward").fields.filterKeys { it.startsWith("msr") })
        assertEquals("已领取排名奖励", reward.text.toString())
    }

    @Test
    fun blacklistRefreshAndLoadMore() {
        val blacklist = launch(BlacklistActivity::class.java)
        idleUntil { backend.calls("Task/ranking").isNotEmpty() }
        settle()
        assertEquals(mapOf("types" to "3", "page" to "1"), backend.last("Task/ranking").fields.filterKeys { it == "types" || it == "page" })
        val list = blacklist.findViewById<RecyclerView>(R.id.blacklistRecyclerView)
        assertEquals("永久", list.findViewHolderForAdapterPosition(1)!!.itemView.text(R.id.bannedEndTimeText))
        (list.adapter as BlacklistAdapter).loadMoreModule.loadMoreToLoading()
        idleUntil { backend.calls("Task/ranking").size == 2 }
        settle()
        assertEquals("2", backend.last("Task/ranking").fields["page"])
        assertEquals(4, (list.adapter as BlacklistAdapter).data.size)
    }
}
