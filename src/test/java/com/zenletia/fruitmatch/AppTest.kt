/*
 * Shared test support for the Robolectric suites. Top-level helpers find Compose semantics nodes
 * under a view so tests can read their texts, click them and type into them. AppTest gives each
 * test a fresh app state against one local GameServer. Its helpers drive the main looper by hand,
 * so tests mix looper idling with short real sleeps while server calls finish on other threads;
 * payUser and gameScreen build on these to set up a user and the game screen.
 */
package com.zenletia.fruitmatch

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.applovin.sdk.AppLovinSdk
import com.airbnb.lottie.LottieTask
import com.singular.sdk.Singular
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.unity3d.player.UnityPlayer
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.mmkv.SettingMMKV
import com.zenletia.fruitmatch.util.GameHelper
import com.zenletia.fruitmatch.util.PayUserHandle
import gameserver.GameServer
import java.time.Duration
import java.util.UUID
import java.util.concurrent.Executor
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities

// Compose helpers shared by the ui tests: semantics nodes (merged) under a view, their texts, clicks and typing.
@OptIn(ExperimentalComposeUiApi::class)
internal fun nodes(view: View): List<SemanticsNode> = when (view) {
    is RootForTest -> view.run { measureAndLayoutForTest(); semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
    is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * Gathers a node's plain texts and, for a text field, its current edited text.
 */
internal fun SemanticsNode.texts(): List<String> = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
    listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

internal fun texts(view: View) = nodes(view).flatMap { it.texts() }

internal fun clickables(view: View) = nodes(view).filter { SemanticsActions.OnClick in it.config }

/**
 * The !! throws a NullPointerException when the node's click action carries no lambda.
 */
internal fun SemanticsNode.click() = config[SemanticsActions.OnClick].action!!.invoke()

/**
 * Clicks the first clickable node whose texts include text exactly; throws NoSuchElementException
 * when none does.
 */
internal fun click(view: View, text: String) = clickables(view).first { text in it.texts() }.click()

/**
 * field is an index among the nodes that accept text, in the order getAllSemanticsNodes returns
 * them; an index past the end throws.
 */
internal fun type(view: View, field: Int, text: String) =
    nodes(view).filter { SemanticsActions.SetText in it.config }[field].config[SemanticsActions.SetText].action!!(AnnotatedString(text))

/**
 * Base of the job tests: the game's server stand-in on 127.0.0.1 with the app's own setting
 * `setting_ip` pointed at it (before anything builds ServiceCreator), and the stand-ins' test
 * switches reset. Singletons of the app live across tests in one JVM, so each test sets the
 * state it relies on.
 */
abstract class AppTest {

    companion object {
        /**
         * Started once, at first use, and never stopped here, so users and requests build up
         * across all tests that share it.
         */
        val server: GameServer by lazy { GameServer().start() }
    }

    @Before
    fun pointAppAtServer() {
        SettingMMKV.ip = server.baseUrl
        AppLovinSdk.failLoads = false
        AppLovinSdk.failShows = false
        Singular.attributionNetwork = null
        UnityPlayer.messages.clear()
        // Lottie tasks run inline on the calling thread, so animations load within the test and
        // not on a background executor.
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
        // seen starts at -1 so the first round always counts as a change; quiet counts rounds in a
        // row with no new request.
        var seen = -1
        var quiet = 0
        val end = System.currentTimeMillis() + 5_000
        // Ten quiet rounds in a row end the wait, which means at least 200 ms of real time and 1 s
        // of looper time with no new request.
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
        // done is checked once more after the loop, so a condition met in the last round still
        // passes.
        assertTrue("timed out waiting for $what", done())
    }

    /**
     * A new PAY user with [coins] ([frozen] of them pending) and [goods] on the server. With [login]
     * it logs in through the app's own PayUserHandle, the login's coin and goods sync done (they then
     * wait in coinFlow and goodsFlow for the game screen); else the app just holds its token and coins.
     */
    fun payUser(coins: Int = 0, frozen: Int = 0, goods: Map<String, Int> = emptyMap(), login: Boolean = false): GameServer.User {
        val did = "did-" + UUID.randomUUID()
        val user = synchronized(server) { server.login(did).apply { this.coins = coins; pendingCoins = frozen; this.goods.putAll(goods) } }
        CommonMMKV.userType = "PAY"
        CommonMMKV.did = did
        // With login, an empty token makes the waitFor below wait until the login stores a new
        // one. Without login, the app takes the server's token directly.
        CommonMMKV.token = if (login) "" else user.token
        GameHelper.rate = server.settings.currencyToCoinRate
        if (!login) {
            // Without login no sync runs, so the app's coin fields are set here to match the
            // server's user.
            GameHelper.mCoin = coins
            GameHelper.mFreezeCoin = frozen
            return user
        }
        PayUserHandle.userLogin(did)
        waitFor("login") { CommonMMKV.token.isNotBlank() }
        waitForServerCalls() // MyApp's own start may log the same user in too: let both syncs end
        return user
    }

    /** The main game screen as the splash starts it, its first main-looper work done. */
    fun gameScreen(): ActivityController<UnityPlayerActivity> =
        Robolectric.buildActivity(UnityPlayerActivity::class.java).setup().also { idle() }

    /** Messages sent to the game, as "method value". */
    fun gameMessages(): List<String> = UnityPlayer.messages.map { "${it[1]} ${it[2]}" }
}
