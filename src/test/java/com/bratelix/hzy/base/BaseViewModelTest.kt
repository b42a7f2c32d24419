/*
 * Drives BaseViewModel's response handling directly, with no server involved.
 * executeResponseEntity and executeResponseList turn a ResponseEntity or ResponseList into a
 * ResultResponse. For code 4 they may also post a RequestState whose type names the screen to
 * open. A forever observer records each posted state. lastState idles the main looper first, so
 * that posts still queued there are recorded before the newest one is read.
 */
package com.bratelix.hzy.base

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.bratelix.hzy.TestData
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.state.RequestState
import com.bratelix.hzy.model.bean.base.ResponseEntity
import com.bratelix.hzy.model.bean.base.ResponseList
import com.bratelix.hzy.model.http.ResultResponse
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {
    /**
     * JUnit makes a fresh instance for each test, so the view model and the recorded states never
     * carry over from one test to the next.
     */
    private val viewModel = BaseViewModel()
    private val states = mutableListOf<RequestState>()

    @Before
    fun setUp() {
        MMKV.initialize(RuntimeEnvironment.getApplication())
        viewModel.mRequestState.observeForever { states.add(it) }
    }

    /**
     * Returns null when nothing has been posted, and the success tests depend on that.
     */
    private fun lastState(): RequestState? {
        shadowOf(Looper.getMainLooper()).idle()
        return states.lastOrNull()
    }

    @Test
    fun successNeedsData() = runBlocking {
        // Code 1 with data gives SuccessEntity(data, msg). Code 1 with null data becomes Error(1,
        // msg) instead. Neither case posts a state.
        val ok = viewModel.executeResponseEntity(ResponseEntity(1, "ok", "data", ""))
        assertEquals(ResultResponse.SuccessEntity("data", "ok"), ok)
        val empty = viewModel.executeResponseEntity(ResponseEntity<String?>(1, "no data", null, ""))
        assertEquals(ResultResponse.Error(1, "no data"), empty)
        assertNull(lastState())
    }

    @Test
    fun codeFourPostsItsAction() = runBlocking {
        viewModel.executeResponseEntity(ResponseEntity<Any?>(4, "please_login_first", null, ""))
        assertEquals(RequestState.RE_LOGIN, lastState()?.type)
        viewModel.executeResponseEntity(ResponseEntity<Any?>(4, "insufficient_funds", null, ""))
        assertEquals(RequestState.TO_RECHARGE, lastState()?.type)

        // The quota case runs only after a user and config are stored, and its Error carries a
        // composed text in place of the raw msg.
        MMKVHelper.userInfo = TestData.user()
        MMKVHelper.systemConfig = TestData.config()
        val quota = viewModel.executeResponseEntity(ResponseEntity<Any?>(4, "insufficient_task_quota", null, ""))
        assertEquals(ResultResponse.Error(4, "非VIP用户只能发布3个任务"), quota)
        assertEquals(RequestState.TO_VIP_CENTER, lastState()?.type)
    }

    @Test
    fun listsReactOnlyToTheLoginPrompt() = runBlocking {
        // The list in a SuccessList accepts add(3), which shows it is mutable.
        val list = viewModel.executeResponseList(ResponseList(1, "", listOf(1, 2), ""))
        assertTrue(list is ResultResponse.SuccessList && list.data.add(3))
        // For lists, insufficient_funds posts nothing, while the same code on an entity posts
        // TO_RECHARGE. Only please_login_first posts RE_LOGIN, and the Error keeps the raw msg.
        viewModel.executeResponseList(ResponseList<Int>(4, "insufficient_funds", null, ""))
        assertNull(lastState())
        val expired = viewModel.executeResponseList(ResponseList<Int>(4, "please_login_first", null, ""))
        assertEquals(ResultResponse.Error(4, "please_login_first"), expired)
        assertEquals(RequestState.RE_LOGIN, lastState()?.type)
    }
}
