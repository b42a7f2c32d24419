/*
 * Checks the task hall tab of the main screen: sorting, filtering, paging, refreshing, the empty
 * state, topics, keyword search and opening a task from a clipboard share code. hall launches
 * MainActivity, waits for both the task list and topic requests, and returns the activity with its
 * single TaskFragment. Assertions read the fields of the last recorded backend call, so each step
 * first waits for the request it expects. The clipboard tests set the clip before launching the
 * main screen.
 */
package com.bratelix.hzy.ui.task

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.hzy.AppTest
import com.bratelix.hzy.R
import com.bratelix.hzy.base.loadsir.EmptyCallback
import com.bratelix.hzy.ui.main.MainActivity
import com.bratelix.hzy.ui.share.TaskParseShareCodeDialog
import com.bratelix.hzy.ui.task.detail.TaskDetailActivity
import com.bratelix.hzy.ui.task.search.TaskSearchActivity
import com.bratelix.hzy.ui.task.topic.TaskTopicActivity
import com.google.android.material.tabs.TabLayout
import com.kingja.loadsir.core.LoadService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class TaskHallTest : AppTest() {

    @Before
    fun login() = storedLogin()

    private fun hall(): Pair<MainActivity, TaskFragment> {
        val main = launch(MainActivity::class.java)
        idleUntil { backend.calls("Task/li").isNotEmpty() && backend.calls("Task/topic").isNotEmpty() }
        settle()
        // single() throws if the activity holds no TaskFragment or more than one.
        return main to main.supportFragmentManager.fragments.filterIsInstance<TaskFragment>().single()
    }

    private fun RecyclerView.clickItem(position: Int) {
        // Finds the item view through the layout manager, so the row must already be laid out or
        // the !! throws.
        layoutManager!!.findViewByPosition(position)!!.performClick()
    }

    @Test
    fun browseSortAndOpenATask() {
        val (main, fragment) = hall()
        // The first load sends tt_attr 0 for tags and order 1 for the list.
        assertEquals("0", backend.last("Task/tag").fields["tt_attr"])
        assertEquals("1", backend.last("Task/li").fields["order"])
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.taskRecyclerView)
        assertEquals(2, (list.adapter as TaskAdapter).data.size)

        // Tab 1 requests the list with order 2 and tab 2 later with order 3, so order is the tab
        // index plus one.
        fragment.requireView().findViewById<TabLayout>(R.id.taskTabLayout).getTabAt(1)!!.select()
        idleUntil { backend.last("Task/li").fields["order"] == "2" }
        settle()

        list.clickItem(0)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(TaskDetailActivity::class.java.name, intent.component!!.className)
        // The first canned task has tag id 501, which is passed to the detail screen as
        // task_tag_id.
        assertEquals(501, intent.getIntExtra("task_tag_id", 0))
    }

    @Test
    fun filterPageRefreshAndEmpty() {
        val (main, fragment) = hall()
        val view = fragment.requireView()
        view.findViewById<View>(R.id.typeLayout).performClick()
        settle()
        // Picking type row 1 and confirming re-requests the list with tt_id 2.
        view.findViewById<RecyclerView>(R.id.taskTypeRecyclerView).findViewHolderForAdapterPosition(1)!!
            .itemView.findViewById<View>(R.id.taskTypeText).performClick()
        view.findViewById<View>(R.id.confirmText).performClick()
        idleUntil { backend.last("Task/li").fields["tt_id"] == "2" }

        // Counts list calls so far, then triggers load-more directly on the adapter; the next
        // request must ask for page 2.
        val before = backend.calls("Task/li").size
        (view.findViewById<RecyclerView>(R.id.taskRecyclerView).adapter as TaskAdapter).loadMoreModule.loadMoreToLoading()
        idleUntil { backend.calls("Task/li").size > before }
        assertEquals("2", backend.last("Task/li").fields["page"])

        // re-selecting the task tab refreshes the page
        backend.answer("Task/li", """{"info":1,"msg":"","data":[],"callback":""}""")
        // Tapping the task tab while it is already shown reloads from page 1.
        main.findViewById<View>(R.id.taskTabText).performClick()
        idleUntil { backend.last("Task/li").fields["page"] == "1" }
        settle()

        // another sort with no tasks drops the earlier results and shows the empty state
        view.findViewById<TabLayout>(R.id.taskTabLayout).getTabAt(2)!!.select()
        idleUntil { backend.last("Task/li").fields["order"] == "3" }
        settle()
        // The empty answer leaves the adapter with no data and puts the load service on
        // EmptyCallback.
        assertTrue((view.findViewById<RecyclerView>(R.id.taskRecyclerView).adapter as TaskAdapter).data.isEmpty())
        assertEquals(EmptyCallback::class.java, loadService(fragment).currentCallback)
    }

    @Test
    fun anEmptyFirstPageShowsTheEmptyState() {
        backend.answer("Task/li", """{"info":1,"msg":"","data":[],"callback":""}""")
        val (_, fragment) = hall()
        assertEquals(EmptyCallback::class.java, loadService(fragment).currentCallback)
    }

    private fun loadService(fragment: TaskFragment): LoadService<*> {
        // loadService is a lazy property, so its backing field holds the Lazy; reading value
        // returns the LoadService, creating it if needed.
        val field = TaskFragment::class.java.getDeclaredField("loadService\$delegate").apply { isAccessible = true }
        return (field.get(fragment) as Lazy<*>).value as LoadService<*>
    }

    @Test
    fun topicsOpenTheirTaskList() {
        val (main, fragment) = hall()
        fragment.requireView().findViewById<RecyclerView>(R.id.taskTopicRecyclerView).clickItem(0)
        val topic = next(main, TaskTopicActivity::class.java)
        // The first topic opens TaskTopicActivity, which requests tasks with tst_id 7 and shows
        // the topic title.
        idleUntil { backend.calls("Task/li").any { it.fields["tst_id"] == "7" } }
        assertEquals("新手专区", topic.findViewById<android.widget.TextView>(R.id.toolbarTitle).text)
        settle()
        assertEquals(2, (topic.findViewById<RecyclerView>(R.id.taskTopicRecyclerView).adapter as TaskAdapter).data.size)
    }

    @Test
    fun searchByKeyword() {
        val (main, fragment) = hall()
        fragment.requireView().findViewById<View>(R.id.searchTaskText).performClick()
        val search = next(main, TaskSearchActivity::class.java)
        search.findViewById<EditText>(R.id.keywordEdit).setText("红包")
        search.findViewById<View>(R.id.searchText).performClick()
        // Searching sends the typed keyword as the keyword field of a Task/li request.
        idleUntil { backend.calls("Task/li").any { it.fields["keyword"] == "红包" } }
        settle()
        assertEquals(2, (search.findViewById<RecyclerView>(R.id.taskSearchRecyclerView).adapter as TaskAdapter).data.size)
    }

    @Test
    fun aSharedCodeInTheClipboardOpensTheTask() {
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The code between the full-width brackets, AB12CD, is sent to Share/analysis as mcc_code.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "复制打开【AB12CD】看任务"))
        val (main, _) = hall()
        idleUntil { main.supportFragmentManager.findFragmentByTag("taskParseShareCode") != null }
        assertEquals("AB12CD", backend.last("Share/analysis").fields["mcc_code"])
        val dialog = main.supportFragmentManager.findFragmentByTag("taskParseShareCode") as TaskParseShareCodeDialog
        dialog.requireView().findViewById<View>(R.id.lookText).performClick()
        val intent = shadowOf(main).nextStartedActivity
        // The look button opens the task with tag 501 and share id 2002 from the canned analysis
        // answer.
        assertEquals(501, intent.getIntExtra("task_tag_id", 0))
        assertEquals(2002, intent.getIntExtra("share_id", 0))
    }

    @Test
    fun harmlessClipboardTextDoesNothing() {
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The brackets are in reverse order, so no code is extracted and no analysis call is made.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "】反了【"))
        hall()
        assertTrue(backend.calls("Share/analysis").isEmpty())
        // the user's own code is parsed but opens no dialog
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "【MINE01】"))
        // Changes the analysis answer's u_id from 2002 to 1001, the id the stored login uses.
        backend.answer("Share/analysis", com.bratelix.hzy.TestData.body("Share_analysis").replace("\"u_id\": 2002", "\"u_id\": 1001"))
        // A new main screen is launched, so the changed clipboard is read again.
        val main = launch(MainActivity::class.java)
        idleUntil { backend.calls("Share/analysis").isNotEmpty() }
        settle()
        assertNull(main.supportFragmentManager.findFragmentByTag("taskParseShareCode"))
    }
}
