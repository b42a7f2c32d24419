package com.bratelix.hzy

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.ui.chat.ChatHelper
import com.bratelix.stub.Backend
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Runs the app as Robolectric starts it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val backend = Backend()
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        backend.start()
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        )
    }

    @After
    fun stopBackend() {
        ChatHelper.stopConnect()
        backend.stop()
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    fun idleUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** Lets pending requests finish and their answers reach the screen. */
    fun settle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** The activity that [from] started, created and resumed. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        var intent: Intent
        do {
            idleUntil { shadowOf(from).peekNextStartedActivity() != null }
            intent = shadowOf(from).nextStartedActivity
        } while (intent.component?.packageName != app.packageName)
        check(intent.component?.className == cls.name) { "started ${intent.component?.className}" }
        return launch(cls, intent)
    }

    /** Answers the image picker that [activity] opened with a small picture. */
    fun pickImage(activity: Activity, name: String) {
        val image = java.io.File(app.cacheDir, name).apply {
            outputStream().use { android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(image)))
    }

    /** Row [position] of the list, scrolled into view. */
    fun RecyclerView.item(position: Int): View {
        scrollToPosition(position)
        settle(50)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The class of the activity that [from] started last. */
    fun opened(from: Activity): String = shadowOf(from).nextStartedActivity.component!!.className

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** A user who logged in on an earlier run. */
    fun storedLogin() {
        MMKVHelper.setSystemConfig(TestData.config())
        MMKVHelper.setUser(TestData.user())
    }
}
