/*
 * Shared helpers for the screen tests. They advance Robolectric's paused main looper by set
 * amounts of looper time and launch activities from intents. They also collect visible texts from
 * a view tree, and seed and read the Firestore documents of one business. idle defaults to 100 ms,
 * enough for the tests' snapshots to arrive after a write.
 */
package com.eldevio.kds.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.Instant

// What the screen tests share: the main looper run for a while, activities started as the app
// starts them, and the texts a view shows.

fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Runs the main looper, its clock going with the real one, until [condition] holds under [lock], for at most 5 s. */
fun waitFor(lock: Any, condition: () -> Boolean) {
    // The 5 s budget is measured on the real clock, not in looper time.
    val end = System.currentTimeMillis() + 5000
    while (!synchronized(lock) { condition() }) {
        check(System.currentTimeMillis() < end) { "timed out" }
        idle(10)
        // The real sleep gives work off the main thread time to finish; idle(10) moves looper time
        // forward at about the same pace.
        Thread.sleep(10)
    }
}

/** The activity the app started last, launched with its intent. */
fun started(): Activity {
    // Consumes the recorded start, so a second call gets the one before it. The !! fails when
    // nothing was started.
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity!!
    return launch(intent)
}

fun launch(intent: Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
}

/** The view and all views inside it. */
fun views(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

/**
 * isShown leaves out views that are hidden or have a hidden ancestor. Blank texts are dropped as
 * well, so only what a user would read remains.
 */
fun texts(view: View): List<String> = views(view).filter { it.isShown && it is TextView && it.text.isNotBlank() }.map { (it as TextView).text.toString() }

/**
 * Throws when no holder is bound at that position, so the list must have been laid out, as it is
 * after an idle.
 */
fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

fun business(id: String) = FirebaseFirestore.getInstance().collection("business").document(id)

/** Stores documents by path, times given as {"timestamp": ...} (see FirebaseFirestore.seed). */
fun seed(json: String) = FirebaseFirestore.getInstance().seed(json)

/** A time [ms] before now, as seed reads it. */
fun ago(ms: Long) = """{"timestamp": "${Instant.now().minusMillis(ms)}"}"""
