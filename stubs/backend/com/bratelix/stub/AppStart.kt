/*
 * The start command (README): runs the app under Robolectric, its host here, against the backend
 * stand-in and its data files, logging in with a phone number as a user would, and prints each
 * screen that comes up with the texts it shows. Not a test: surefire runs it only when named.
 */
package com.bratelix.stub

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.bratelix.hzy.R
import com.bratelix.hzy.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppStart {

    private fun idle(ms: Long = 1500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is EditText -> listOf("[${view.hint ?: ""}: ${view.text}]")
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        println("   " + texts(activity.window.decorView).joinToString(" | "))
        ShadowToast.getTextOfLatestToast()?.let { println("   toast: $it") }
    }

    private fun next(from: Activity): Activity {
        var intent: Intent
        do {
            intent = shadowOf(from).nextStartedActivity ?: error("no screen followed ${from.javaClass.simpleName}")
        } while (intent.component?.packageName != from.packageName)
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        idle()
        show(activity)
        return activity
    }

    @Test
    fun start() {
        val backend = Backend().start()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        )
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        show(splash)
        val login = next(splash)
        login.findViewById<EditText>(R.id.phoneEdit).setText("13800138000")
        login.findViewById<EditText>(R.id.passwordEdit).setText("secret12")
        println("   (logging in as 13800138000)")
        login.findViewById<View>(R.id.phoneLoginText).performClick()
        idle()
        next(login)
        println("== requests: " + backend.calls.joinToString(", ") { it.path })
        backend.stop()
    }
}
