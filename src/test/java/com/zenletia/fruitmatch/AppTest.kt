package com.zenletia.fruitmatch

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.applovin.sdk.AppLovinSdk
import com.airbnb.lottie.LottieTask
import com.singular.sdk.Singular
import com.unity3d.player.UnityPlayer
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.mmkv.SettingMMKV
import gameserver.GameServer
import java.time.Duration
import java.util.UUID
import java.util.concurrent.Executor
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Base of the job tests: the game's server stand-in on 127.0.0.1 with the app's own setting
 * `setting_ip` pointed at it (before anything builds ServiceCreator), and the stand-ins' test
 * switches reset. Singletons of the app live across tests in one JVM, so each test sets the
 * state it relies on.
 */
abstract class AppTest {

    companion object {
        val server: GameServer by lazy { GameServer().start() }
    }

    @Before
    fun pointAppAtServer() {
        SettingMMKV.ip = server.baseUrl
        AppLovinSdk.failLoads = false
        AppLovinSdk.failShows = false
        Singular.attributionNetwork = null
        UnityPlayer.messages.clear()
        LottieTask.EXECUTOR = Executor { it.run() }
        reportInternet()
    }

    /**
     * Lets queued main-looper work (Compose among it) and the server calls still under way end
     * within this test, so none of them lands in the next one.
     */
    @After
    fun settle() = waitForServerCalls()

    /** Runs the main looper until no server call has come for a while (5 s at the most). */
    fun waitForServerCalls() {
        var seen = -1
        var quiet = 0
        val end = System.currentTimeMillis() + 5_000
        while (quiet < 10 && System.currentTimeMillis() < end) {
            idle(100)
            Thread.sleep(20)
            if (server.requests.size == seen) quiet++ else { seen = server.requests.size; quiet = 0 }
        }
    }

    /** The host reports its active network as having internet, as a device online would. */
    fun reportInternet() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Runs the main looper for [ms] of its time. */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper until [done] holds, letting real server calls on other threads end. */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            idle(10)
            Thread.sleep(5)
        }
        assertTrue("timed out waiting for $what", done())
    }

    /**
     * A new PAY user, first given its server state by [setup], then logged in through the app's
     * own PayUserHandle, with the login's coin and goods sync done (they then wait in coinFlow
     * and goodsFlow for the game screen).
     */
    fun loginPayUser(setup: GameServer.User.() -> Unit = {}): GameServer.User {
        CommonMMKV.userType = "PAY"
        CommonMMKV.token = ""
        val did = "did-" + UUID.randomUUID()
        CommonMMKV.did = did
        synchronized(server) { server.login(did).setup() }
        com.zenletia.fruitmatch.util.PayUserHandle.userLogin(did)
        waitFor("login") { CommonMMKV.token.isNotBlank() }
        waitForServerCalls() // MyApp's own start may log the same user in too: let both syncs end
        return server.users.getValue(CommonMMKV.token)
    }

    /** Messages sent to the game, as "method value". */
    fun gameMessages(): List<String> = UnityPlayer.messages.map { "${it[1]} ${it[2]}" }
}
