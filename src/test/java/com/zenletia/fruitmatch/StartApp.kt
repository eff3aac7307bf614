/*
 * Runs the launcher activity under Robolectric for a set number of seconds, following each
 * activity it starts. It then prints the name of the activity left on screen and the texts of its
 * shown TextViews. It talks to a GameServer of its own, started and stopped here, not AppTest's
 * shared one.
 */
package com.zenletia.fruitmatch

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.zenletia.fruitmatch.mmkv.SettingMMKV
import gameserver.GameServer
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the program as Android would, under Robolectric (its host here); not a test:
 * `mvn test -Dtest=StartApp [-Dstart.seconds=15]`. Only the host's part is done here: the game's
 * server stand-in on 127.0.0.1, the app's own setting `setting_ip` pointed at it, the
 * androidx.startup provider, and the manifest's launcher activity with MyApp.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val server = GameServer().start()
        SettingMMKV.ip = server.baseUrl
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.zenletia.fruitmatch.androidx-startup")
        val app = RuntimeEnvironment.getApplication()
        // The launcher activity comes from the merged manifest; the !! makes the run fail at once
        // if the package has none.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        var activity: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        // start.seconds defaults to 5. Each round runs one second of looper time and then builds
        // at most one newly started activity, leaving any further one for a later round.
        repeat(System.getProperty("start.seconds", "5").toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            shadowOf(app).nextStartedActivity?.let { next ->
                @Suppress("UNCHECKED_CAST")
                activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            }
        }
        println("On screen: ${activity.javaClass.name}")
        texts(activity.window.decorView).forEach { println("  $it") }
        server.stop()
    }

    /**
     * Only classic views are read: a view that is not shown ends its branch, so hidden texts and
     * Compose text are left out.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
