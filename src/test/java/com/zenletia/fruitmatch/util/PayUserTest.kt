/*
 * Tests the session work that runs for users: the device id, login, syncing coins, goods and
 * config to the game, and network tracking. The first test follows a stored paying user from app
 * start to the game's messages. The second drives the network monitor's callback by hand with two
 * networks. The third proves a failed login waits for the network to return, and that a stored
 * token leads to a sync without a new login.
 */
package com.zenletia.fruitmatch.util

import android.net.ConnectivityManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.unity3d.player.UnityPlayer
import com.zenletia.fruitmatch.AppTest
import com.zenletia.fruitmatch.UnityPlayerActivity
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import gameserver.GameServer
import java.net.URI
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

@RunWith(RobolectricTestRunner::class)
class PayUserTest : AppTest() {

    private fun logins() = server.requests.count { it == "POST /user/login" }

    /** MyApp's user init for a stored PAY user: did, login, then coins, goods and config reach the game. */
    @Test
    fun payUserSessionSyncsCoinsGoodsAndConfig() {
        CommonMMKV.userType = "PAY"
        CommonMMKV.token = ""
        CommonMMKV.did = ""
        // Local values are reset so each wait can only pass once the synced values arrive.
        GameHelper.backCount = 1
        GameHelper.rate = 0
        ConfigHelper.GUIDE_ONE_COIN_NUM = 1500
        // The server's rate and reward are saved here and put back in finally, so their changes
        // don't outlast this test.
        val (rate, reward) = server.settings.run { currencyToCoinRate to onboardReward }
        server.settings.currencyToCoinRate = 50_000
        server.settings.onboardReward = 2_500
        try {
            Robolectric.buildActivity(UnityPlayerActivity::class.java).setup()
            waitFor("login") { CommonMMKV.token.isNotBlank() }
            // Messages from before the server change are dropped, so the wait below needs messages
            // from the later sync.
            UnityPlayer.messages.clear()
            val user = server.users.getValue(CommonMMKV.token)
            user.coins = 3_210
            user.pendingCoins = 700
            user.goods["back"] = 5
            waitFor("sync") { gameMessages().containsAll(listOf("OnCoinUpdate 3210", "OnItemUpdate 1_4")) }
            waitFor("config") { GameHelper.rate == 50_000 && ConfigHelper.GUIDE_ONE_COIN_NUM == 2_500 }
            // The device id is made as 32 lowercase hex characters and becomes the server user's
            // did and the analytics user id.
            assertTrue(CommonMMKV.did.matches(Regex("[0-9a-f]{32}")))
            assertEquals(CommonMMKV.did, user.did)
            assertEquals(CommonMMKV.did, FirebaseAnalytics.userId)
            assertEquals(3_210, GameHelper.mCoin)
            // The server's pending coins become the local frozen coins.
            assertEquals(700, GameHelper.mFreezeCoin)
        } finally {
            server.settings.currencyToCoinRate = rate
            server.settings.onboardReward = reward
        }
    }

    /** Each network is tracked, and its loss reported even within two seconds of one coming up. */
    @Test
    fun onlineFollowsEveryNetworkAndEachLoss() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Callbacks that existed before are set aside, so the one the monitor adds can be found as
        // the only new one.
        val before = shadowOf(cm).networkCallbacks.toSet()
        val seen = mutableListOf<Boolean>()
        val job = MainScope().launch { ConnectivityManagerNetworkMonitor.isOnline.collect { seen += it } }
        waitFor("registered") { (shadowOf(cm).networkCallbacks - before).isNotEmpty() && seen.isNotEmpty() }
        val callback = (shadowOf(cm).networkCallbacks - before).single()
        val (wifi, cellular) = ShadowNetwork.newInstance(1) to ShadowNetwork.newInstance(2)
        ConnectivityManagerNetworkMonitor.limited = false
        callback.onAvailable(wifi)
        // Losing one of two networks must keep the state online; only losing the last makes it
        // offline.
        callback.onAvailable(cellular)
        callback.onLost(wifi)
        idle()
        assertEquals(true, seen.last())
        callback.onLost(cellular)
        waitFor("offline") { seen.last() == false }
        job.cancel()
    }

    /** A failed login waits offline and logs in once the network returns; a stored token only resyncs. */
    @Test
    fun loginRetriesWhenNetworkReturnsAndStoredTokenOnlyResyncs() {
        CommonMMKV.userType = "NORMAL"
        idle()
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The active network is given empty capabilities before login is attempted.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        ConnectivityManagerNetworkMonitor.limited = false
        CommonMMKV.token = ""
        FirebaseAnalytics.events.clear()
        val did = "did-" + UUID.randomUUID()
        val port = URI(server.baseUrl).port
        // With the server stopped, the login request fails and records a login_fail event.
        server.stop()
        try {
            PayUserHandle.userLogin(did)
            waitFor("login_fail") { FirebaseAnalytics.events.any { it.first == "login_fail" } }
        } finally {
            // The app's base URL is fixed once built: the stand-in comes back on its old port.
            GameServer::class.java.getDeclaredField("port").apply { isAccessible = true }.setInt(server, port)
            server.start()
        }
        val logins = logins()
        // Five idle seconds with no new login and no token show the failure waits for the network,
        // not for a timer.
        idle(5_000)
        assertEquals("", CommonMMKV.token)
        assertEquals(logins, logins())
        reportInternet()
        // Reporting internet and firing onAvailable together are what start the retry, which must
        // make exactly one login.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        waitFor("login after the network returned") { CommonMMKV.token.isNotBlank() }
        assertEquals(did, server.users.getValue(CommonMMKV.token).did)
        assertEquals(logins + 1, logins())

        Robolectric.buildActivity(UnityPlayerActivity::class.java).setup()
        UnityPlayer.messages.clear() // the flows' replayed values
        server.users.getValue(CommonMMKV.token).coins = 4_321
        // With the token stored, calling userLogin again only resyncs: the new coins arrive while
        // the login count stays the same.
        PayUserHandle.userLogin(did)
        waitFor("coins") { gameMessages().contains("OnCoinUpdate 4321") }
        assertEquals(logins + 1, logins())
    }
}
