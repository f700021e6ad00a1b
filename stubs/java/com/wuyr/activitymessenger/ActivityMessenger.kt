// Stand-in for ActivityMessenger (com.wuyr.activitymessenger, not served): starts an Activity by its type.
package com.wuyr.activitymessenger

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf

object ActivityMessenger {

    /** A starter that is not an Activity opens it in a new task. */
    inline fun <reified T : Activity> startActivity(starter: Context, vararg extras: Pair<String, Any?>) {
        val intent = Intent(starter, T::class.java).putExtras(bundleOf(*extras))
        if (starter !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        starter.startActivity(intent)
    }
}
