/*
 * Turns a push payload into a screen and opens it. openPushPage asks getResultIntent for an Intent
 * and starts it. getResultIntent picks the target activity from the payload's "act" string. For
 * the two task-audit screens it copies payload fields into extras through putPairs.
 */
package com.bratelix.hzy.push

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.bratelix.hzy.ui.main.MainActivity
import com.bratelix.hzy.ui.task.accept.TaskAcceptRecordActivity
import com.bratelix.hzy.ui.task.accept.TaskAuditResultActivity
import com.bratelix.hzy.ui.task.detail.TaskVideoActivity
import com.bratelix.hzy.ui.task.friend.InviteFriendActivity
import com.bratelix.hzy.ui.task.release.TaskAuditActivity
import com.bratelix.hzy.ui.user.message.MyMessageActivity
import java.io.Serializable

object PushRouter {

    fun openPushPage(context: Context, pushBean: PushInfo) {
        val intent = getResultIntent(context, pushBean)
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context, such as the plain Context passed to the notification click handler.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Any unrecognised or null "act" falls back to MainActivity. For "home", "step" and "mine" the
     * intent carries the tab as its "mainEvent" extra, so the tab switches only when it is started.
     */
    fun getResultIntent(context: Context, pushBean: PushInfo): Intent {
        // Matching is exact and case-sensitive, so "Home" falls through to else and opens
        // MainActivity without a tab extra.
        return when (pushBean.act) {
            "video" -> {
                Intent(context, TaskVideoActivity::class.java)
            }
            "home" -> {
                Intent(context, MainActivity::class.java).putExtra(MainActivity.MAIN_EVENT, MainActivity.TAB_TASK_MAIN)
            }
            "step" -> {
                Intent(context, MainActivity::class.java).putExtra(MainActivity.MAIN_EVENT, MainActivity.TAB_STEP_BANK)
            }
            "mine" -> {
                Intent(context, MainActivity::class.java).putExtra(MainActivity.MAIN_EVENT, MainActivity.TAB_MINE)
            }
            "message" -> {
                Intent(context, MyMessageActivity::class.java)
            }
            "task_result" -> {
                Intent(context, TaskAcceptRecordActivity::class.java)
            }
            "task_result_reject" -> {
                // If tl_id or tu_id is null, putPairs drops that key, so the activity sees only
                // the extras that had values plus from_chat = false.
                val pairs = mutableListOf(
                    Pair("task_tag_id", pushBean.tl_id),
                    Pair("task_order_id", pushBean.tu_id),
                    Pair("from_chat", false),
                )
                Intent(context, TaskAuditResultActivity::class.java).putPairs(pairs)
            }
            "check_task" -> {
                // tl_praise and tl_audit become the completed and waiting audit counts; each one's
                // type decides which putExtra overload stores it.
                val pairs = mutableListOf(
                    Pair("task_tag_id", pushBean.tl_id),
                    Pair("complete_audit_number", pushBean.tl_praise),
                    Pair("await_audit_number", pushBean.tl_audit),
                )
                Intent(context, TaskAuditActivity::class.java).putPairs(pairs)
            }
            "task_share" -> {
                Intent(context, InviteFriendActivity::class.java)
            }
            else -> {
                Intent(context, MainActivity::class.java)
            }
        }
    }

    /**
     * Puts each pair as an extra; values of unsupported types (and nulls) are skipped.
     */
    private fun Intent.putPairs(pairs: List<Pair<String, Any?>?>): Intent {
        // The list type allows null entries, and those are skipped rather than added.
        pairs.forEach { pair ->
            if (pair == null) return@forEach
            val name = pair.first
            // The first matching branch wins, so a String goes through the String overload before
            // the CharSequence check. A null value matches no "is" test and lands in else.
            when (val value = pair.second) {
                is Int -> putExtra(name, value)
                is Byte -> putExtra(name, value)
                is Char -> putExtra(name, value)
                is Short -> putExtra(name, value)
                is Boolean -> putExtra(name, value)
                is Long -> putExtra(name, value)
                is Float -> putExtra(name, value)
                is Double -> putExtra(name, value)
                is String -> putExtra(name, value)
                is CharSequence -> putExtra(name, value)
                is Parcelable -> putExtra(name, value)
                is Array<*> -> putExtra(name, value as Serializable)
                is ArrayList<*> -> putExtra(name, value as Serializable)
                is Serializable -> putExtra(name, value)
                is BooleanArray -> putExtra(name, value)
                is ByteArray -> putExtra(name, value)
                is ShortArray -> putExtra(name, value)
                is CharArray -> putExtra(name, value)
                is IntArray -> putExtra(name, value)
                is LongArray -> putExtra(name, value)
                is FloatArray -> putExtra(name, value)
                is DoubleArray -> putExtra(name, value)
                is Bundle -> putExtra(name, value)
                is Intent -> putExtra(name, value as Parcelable)
                else -> Unit
            }
        }
        // Returns the same Intent so the call can be chained right after the constructor in
        // getResultIntent.
        return this
    }
}
