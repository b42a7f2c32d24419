/*
 * Drives the app's web pages, invite screens and share sheets under Robolectric with a stored
 * login. Each test checks what its path hands to the recorded backend, to other activities or to
 * WeChat. Pages are exercised by calling their JavaScript bridge handlers directly through
 * pageCalls. WeChat shares are read back by weChatRequest from the next activity the app starts in
 * the WeChat package. Tests that share to WeChat call WeChat.install() first; the last test shows
 * that without it the share shows a toast instead.
 */
package com.bratelix.hzy.ui.share

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.hzy.AppTest
import com.bratelix.hzy.R
import com.bratelix.hzy.WeChat
import com.bratelix.hzy.base.WebViewActivity
import com.bratelix.hzy.ui.coin.NewUserTaskActivity
import com.bratelix.hzy.ui.coin.NewUserTaskAdapter
import com.bratelix.hzy.ui.main.MainActivity
import com.bratelix.hzy.ui.task.friend.FriendListActivity
import com.bratelix.hzy.ui.task.friend.InviteFriendActivity
import com.bratelix.hzy.ui.task.friend.InvitePosterActivity
import com.bratelix.hzy.ui.user.login.LoginActivity
import com.bratelix.hzy.ui.user.rank.RankMonthActivity
import com.bratelix.hzy.wxapi.WXEntryActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection

class ShareTest : AppTest() {

    /**
     * Runs before every test, so each screen opens already logged in; the invite page URL checked
     * later carries this login's user id and token.
     */
    @Before
    fun login() = storedLogin()

    /** The page in [webView] calls the bridge handler [name] with [data]. */
    private fun pageCalls(webView: WebView, name: String, data: String) {
        // The bridge object is registered on the WebView under this name, and the shadow returns
        // the same object the page itself would call.
        val bridge = shadowOf(webView).getJavascriptInterface("WebViewJavascriptBridge")
        // callHandler is found by reflection with three String parameters: the handler name, its
        // data and a callback id.
        bridge.javaClass.getMethod("callHandler", String::class.java, String::class.java, String::class.java)
            .invoke(bridge, name, data, "cb1")
        // Gives the handler's posted work time to run before the caller asserts on its effects.
        settle(50)
    }

    /** The share request the app handed to WeChat. */
    private fun weChatRequest(): SendMessageToWX.Req {
        // Waits until the app has queued an activity start aimed at the WeChat package; peeking
        // leaves that intent on the queue so the next line can take it.
        idleUntil { shadowOf(app).peekNextStartedActivity()?.component?.packageName == "com.tencent.mm" }
        // The started intent's extras are read back into a fresh request, so callers can check
        // fields such as scene and transaction.
        return SendMessageToWX.Req().apply { fromBundle(shadowOf(app).nextStartedActivity.extras) }
    }

    @Test
    fun webPagesShowTheirPageAndReportReadingTime() {
        // The login screen's agreement link opens the shared web activity with the terms title and
        // a URL ending in agreement.html.
        val login = launch(LoginActivity::class.java)
        login.findViewById<View>(R.id.agreementText).performClick()
        val agreement = next(login, WebViewActivity::class.java)
        assertEquals("服务条款", agreement.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        assertTrue(shadowOf(agreement.findViewById<WebView>(R.id.bridgeWebView)).lastLoadedUrl.endsWith("agreement.html"))

        val tasks = launch(NewUserTaskActivity::class.java)
        // The first row of the new-user task list is tapped only after the Newuser/task request
        // has been made and its answer applied.
        idleUntil { backend.calls("Newuser/task").isNotEmpty() }
        settle()
        val list = tasks.findViewById<RecyclerView>(R.id.newUserTaskRecyclerView)
        list.item(0).performClick()
        val course = next(tasks, WebViewActivity::class.java)
        // Simulates the course page reporting a viewing time of 30; the adapter's first item must
        // then have receive set to 1, so the report updates the list that opened the page.
        pageCalls(course.findViewById(R.id.bridgeWebView), "viewTime", "30")
        assertEquals(1, (list.adapter as NewUserTaskAdapter).data[0].receive)
    }

    @Test
    fun invitePageSharesOpensFriendsAndRanks() {
        val invite = launch(InviteFriendActivity::class.java)
        val page = invite.findViewById<WebView>(R.id.inviteWebView)
        // The invite URL carries a version parameter plus the stored login's user id and token.
        assertTrue(shadowOf(page).lastLoadedUrl.contains("invite.html?v=7&u_id=1001&token=tk-1001"))
        // The share handler takes a JSON payload and opens a share sheet tagged inviteShareScene
        // inside the activity's first fragment.
        pageCalls(page, "share", """{"title":"一起来赚钱","content":"完成任务赚零花钱","url":"http://127.0.0.1/invite","img":"","u_img":"","code":"A1001"}""")
        val fragment = invite.supportFragmentManager.fragments.first()
        val sheet = fragment.childFragmentManager.findFragmentByTag("inviteShareScene") as ShareSceneDialogFragment
        // The poster row is found by its scene key rather than a fixed position, so reordering
        // posterList does not move the click.
        sheet.requireView().findViewById<RecyclerView>(R.id.shareRecyclerView)
            .item(ShareSceneDialogFragment.posterList.indexOfFirst { it.scene == "share_scene_poster" }).performClick()
        assertEquals(InvitePosterActivity::class.java.name, opened(invite))

        // The detail handler starts the friend list and passes the payload's title as the level
        // title extra.
        pageCalls(page, "detail", """{"level":2,"title":"二级好友"}""")
        val friends = shadowOf(invite).nextStartedActivity
        assertEquals("二级好友", friends.getStringExtra(FriendListActivity.INVITE_LEVEL_TITLE))
        // The rank handler is called with empty data and still opens the monthly rank screen.
        pageCalls(page, "rank", "")
        assertEquals(RankMonthActivity::class.java.name, opened(invite))
    }

    @Test
    fun posterShowsTheInviteCodeSavesAndSharesToWeChat() {
        WeChat.install()
        val poster = launch(InvitePosterActivity::class.java)
        // The poster screen fills its title and QR code from the Share/task answer, so both are
        // checked only after that request.
        idleUntil { backend.calls("Share/task").isNotEmpty() }
        settle()
        assertEquals("一起来做任务赚钱", poster.findViewById<TextView>(R.id.shareTitleText).text.toString())
        assertNotNull((poster.findViewById<ImageView>(R.id.qrCodeImage).drawable as BitmapDrawable).bitmap)
        poster.findViewById<View>(R.id.savePosterText).performClick()
        // The saved poster goes to the media scanner (Robolectric's records it without calling back).
        idleUntil { ShadowMediaScannerConnection.getSavedPaths().any { it.contains("invitePoster") } }
        // The most recently recorded path must be a non-empty file, so the poster image was
        // written to disk before being scanned.
        assertTrue(java.io.File(ShadowMediaScannerConnection.getSavedPaths().last()).length() > 0)

        poster.findViewById<View>(R.id.sharePosterText).performClick()
        settle()
        // Sharing the poster opens a sheet tagged shareInvitePoster on the activity's own fragment
        // manager.
        val sheet = poster.supportFragmentManager.findFragmentByTag("shareInvitePoster") as ShareSceneDialogFragment
        val scenes = sheet.requireView().findViewById<RecyclerView>(R.id.shareRecyclerView)
        // Rows are found by scene key in getCommonList; the QQ row shows a not-yet-open toast,
        // while the timeline row hands WeChat a request with the timeline scene.
        scenes.item(ShareSceneDialogFragment.getCommonList().indexOfFirst { it.scene == "share_scene_qq" }).performClick()
        assertEquals("QQ分享暂未开放", toast())
        scenes.item(ShareSceneDialogFragment.getCommonList().indexOfFirst { it.scene == "share_wx_scene_timeline" }).performClick()
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, weChatRequest().scene)
    }

    @Test
    fun stepBankInviteDialogSharesTheInviteImage() {
        WeChat.install()
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.stepBankTabText).performClick()
        idleUntil { backend.calls("Step/index").isNotEmpty() }
        settle()
        val step = main.supportFragmentManager.findFragmentByTag(MainActivity.TAB_STEP_BANK)!!
        step.requireView().findViewById<View>(R.id.capacityDilatationText).performClick()
        idleUntil { backend.calls("Share/data").isNotEmpty() }
        settle()
        // Tapping the capacity button on the step-bank tab requests Share/data with type 3 before
        // the invite dialog appears.
        assertEquals("3", backend.last("Share/data").fields["type"])
        // The dialog is a child of the step fragment, found under the tag inviteFriend.
        val dialog = step.childFragmentManager.findFragmentByTag("inviteFriend") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.qqShareLayout).performClick()
        assertEquals("分享暂未开放", toast())
        dialog.requireView().findViewById<View>(R.id.sessionShareLayout).performClick()
        // The session button shares to a single chat, shown by the request's WXSceneSession scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, weChatRequest().scene)
    }

    @Test
    fun weChatShareReportsSuccessOrAMissingClient() {
        // A web-page share to a single chat, with a blank 20 by 20 bitmap as its image.
        val share = BaseShare("share_type_web_page", "share_wx_scene_session", "http://127.0.0.1/invite", "一起来赚钱", "完成任务赚零花钱")
        val bitmap = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
        // Before WeChat.install() the client counts as missing, so shareWeChat shows the install
        // prompt toast.
        ShareHelper.shareWeChat(app, share, bitmap)
        assertEquals("未安装微信客户端,请安装微信客户端后再进行分享。", toast())

        WeChat.install()
        var shared = false
        // Records the flag that the entry activity posts on LiveEventBus under SHARE_SUCCESS.
        LiveEventBus.get<Boolean>(WXEntryActivity.SHARE_SUCCESS).observeForever { shared = it }
        ShareHelper.shareWeChat(app, share, bitmap)
        val request = weChatRequest()
        // The entry activity is built with a response reporting ERR_OK and reusing the request's
        // transaction id; once it finishes, the success flag must be true.
        val entry = Robolectric.buildActivity(
            WXEntryActivity::class.java,
            WeChat.answer(WXEntryActivity::class.java, SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; transaction = request.transaction })
        ).setup().get()
        idleUntil { entry.isFinishing }
        assertTrue(shared)
    }
}
