/*
 * Builds MainActivity under Robolectric and prints three facts about the result: the URL its web
 * view last loaded, the latest alert dialog if one exists, and whether the share button is
 * showing.
 */
package com.dalmeza.radio021

import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The start: opens MainActivity as the launcher would and prints what the screen then holds. */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        // setup() takes the activity through create, start and resume, so any startup loading or
        // dialog has already happened when get() returns it.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("Loaded URL: " + shadowOf(activity.MyWebView).lastLoadedUrl)
        // The safe call skips this line when no dialog was shown.
        ShadowAlertDialog.getLatestAlertDialog()?.let { println("Dialog: " + shadowOf(it).title + " / " + shadowOf(it).message) }
        println("Share button: " + if (activity.findViewById<View>(R.id.fab).isShown) "shown" else "hidden")
    }
}
