/*
 * Drives the feedback screen end to end: each test fills the two text fields, attaches a
 * screenshot through the system image picker and submits. It then checks what reached the server.
 * A readable screenshot is copied into the app's files and sent as a file Uri with the text and
 * email. A missing file must stop the submission before any feedback request is made.
 */
package com.zenletia.fruitmatch.ui.feedback

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.zenletia.fruitmatch.AppTest
import com.zenletia.fruitmatch.click
import com.zenletia.fruitmatch.clickables
import com.zenletia.fruitmatch.texts
import com.zenletia.fruitmatch.type
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedbackTest : AppTest() {

    /** Fills the form, picks [shot] through the photo picker and submits. */
    private fun submit(shot: File): FeedbackActivity {
        // Fields are typed by index (0 is the content, 1 the email), and the image slot is found
        // as the one clickable view with no text, so both depend on the layout's order.
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val root = activity.window.decorView
        type(root, 0, "Coins missing")
        type(root, 1, "me@mail.example")
        clickables(root).single { it.texts().isEmpty() }.click()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.intent.action)
        // Feeding the picker's result back by hand stands in for the user choosing the image;
        // "1/4" then shows one attached image.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(shot)))
        idle()
        assertTrue("1/4" in texts(root))
        click(root, "Submit")
        idle()
        return activity
    }

    @Test
    fun feedbackWithScreenshotReachesTheServer() {
        val shot = File(application().cacheDir, "shot1.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val count = server.feedbacks.size
        val activity = submit(shot)
        waitFor("feedback stored") { server.feedbacks.size > count }
        // The upload is checked against the copy under filesDir/images, not the cache file, since
        // that copy's Uri is what the server records.
        val stored = File(activity.filesDir, "images/shot1.png")
        assertArrayEquals(byteArrayOf(1, 2, 3), stored.readBytes())
        val feedback = server.feedbacks.last()
        assertEquals(listOf("Coins missing", "me@mail.example", Uri.fromFile(stored).toString()), listOf(feedback.content, feedback.email) + feedback.images)
    }

    @Test
    fun nothingIsSentWhenAScreenshotCannotBeUploaded() {
        val requests = server.requests.size
        // The file is never written, so reading it for upload must fail.
        submit(File(application().cacheDir, "gone.png"))
        // The real sleep lets background upload work finish before idle runs whatever it posted to
        // the main thread; only then can the absence of the feedback POST be trusted.
        Thread.sleep(300)
        idle(100)
        assertTrue(server.requests.drop(requests).none { it == "POST /feedback" })
    }

    private fun application() = org.robolectric.RuntimeEnvironment.getApplication()
}
