/*
 * Tests Repository against the local GameServer: onboard, payment method and status calls change
 * or read the server's user, request headers arrive as expected, and the status call times out.
 * With the server's paths dropped, every call falls back to a default or a failure. onPaths swaps
 * handlers on the server's HttpServer for the length of a block.
 */
package com.zenletia.fruitmatch.net

import com.google.firebase.analytics.FirebaseAnalytics
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.zenletia.fruitmatch.AppTest
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.model.CoinData
import com.zenletia.fruitmatch.model.PaymentMethodRequestParams
import com.zenletia.fruitmatch.util.GameHelper
import gameserver.GameServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** While [block] runs, the server stand-in answers the calls under [paths] with [handler] (default: drops the connection, as a server that is down). */
internal fun <T> onPaths(vararg paths: String, handler: (HttpExchange) -> Unit = { it.close() }, block: () -> T): T {
    // Reaches GameServer's private server field by reflection, to add handlers beside the server's
    // own.
    val http = GameServer::class.java.getDeclaredField("server").apply { isAccessible = true }.get(AppTest.server) as HttpServer
    // HttpServer routes a request to the context with the longest matching path prefix, and
    // createContext throws if the path is already registered.
    paths.forEach { http.createContext(it, handler) }
    try {
        return block()
    } finally {
        // The paths are removed in finally, so later tests get the server's own handlers back even
        // when block throws.
        paths.forEach { http.removeContext(it) }
    }
}

@RunWith(RobolectricTestRunner::class)
class NetworkTest : AppTest() {

    @Test
    fun onboardPaymentMethodAndStatusReachTheServer() = runBlocking {
        val user = payUser(coins = 100, frozen = 40)
        // The first argument matches the user's coins and the second the frozen ones.
        assertEquals(CoinData(100, 40), Repository.getUserCoin())
        val rewards = mutableListOf<Int>()
        // first() takes the single emission; the reward is also credited on the server, 100 plus
        // the onboard setting.
        Repository.onboard { rewards += it }.first()
        assertEquals(listOf(server.settings.onboardReward), rewards)
        assertEquals(100 + server.settings.onboardReward, user.coins)

        val pix = PaymentMethodRequestParams("pix", "a@b.example", "Ana")
        assertTrue(Repository.savePaymentMethod(pix).first().getOrThrow())
        assertEquals(GameServer.PaymentMethod("pix", "a@b.example", "Ana"), user.paymentMethods["pix"])
        assertTrue(Repository.getPaymentMethod().first().getOrThrow()!!.contains("a@b.example"))

        assertTrue(Repository.status(user.did))
        assertFalse(Repository.status("did-unknown"))
    }

    @Test
    fun headersReachTheServerAndAnyHttpCodeIsReadAs200() {
        val user = payUser()
        CommonMMKV.userCountry = "PH"
        var headers = mapOf<String, String?>()
        // The handler records four request headers and answers 503 with a success body, which the
        // repository is expected to read as true.
        val ok = onPaths("/user/status", handler = { ex ->
            headers = listOf("Authorization", "verc", "X-Country", "Accept-Language").associateWith { ex.requestHeaders.getFirst(it) }
            val body = """{"success":true,"data":true,"message":"busy","statusCode":503}""".toByteArray()
            ex.sendResponseHeaders(503, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }) { runBlocking { Repository.status(user.did) } }
        assertTrue(ok)
        // The expected values come from the user's token, the app's verc value and the country set
        // above; PH is expected to give fil.
        assertEquals(mapOf("Authorization" to "Bearer ${user.token}", "verc" to "138", "X-Country" to "PH", "Accept-Language" to "fil"), headers)
    }

    @Test
    fun statusGivesUpAfterItsFiveSecondTimeout() {
        val release = CountDownLatch(1)
        val start = System.currentTimeMillis()
        // The handler holds the connection for up to 20 s; the finally releases it so the server
        // thread does not stay blocked.
        val known = onPaths("/user/status", handler = { release.await(20, TimeUnit.SECONDS); it.close() }) {
            try {
                runBlocking { Repository.status(payUser().did) }
            } finally {
                release.countDown()
            }
        }
        assertFalse(known)
        // Well under the 20 s the handler would wait, so the call itself gave up.
        assertTrue(System.currentTimeMillis() - start < 10_000)
        assertTrue(FirebaseAnalytics.events.any { it.first == "did_api_time_out" })
    }

    @Test
    fun repositoryFallsBackWhenTheServerIsDown() = runBlocking {
        payUser(coins = 500, frozen = 50)
        // Overrides the coins payUser stored, so the fallback can be seen to come from the app's
        // own values: 700 available, 50 frozen.
        GameHelper.mCoin = 700
        val rewards = mutableListOf<Int>()
        var config = false
        onPaths("/user", "/coin", "/config", "/good", "/withdraw", "/payment-method", "/feedback") {
            runBlocking {
                assertEquals(CoinData(700, 50), Repository.getUserCoin())
                assertNull(Repository.getUserGoods())
                assertFalse(Repository.useGood("tip"))
                assertFalse(Repository.status("did"))
                Repository.onboard { rewards += it }.first()
                Repository.config { config = true }
                listOf(
                    Repository.buyGood("tip"), Repository.wd(1, "dana"), Repository.feedback { content = "x" },
                    Repository.wdHistory(), Repository.getPaymentMethod(), Repository.savePaymentMethod(PaymentMethodRequestParams("dana", "1")),
                ).forEach { assertTrue(it.first().isFailure) }
            }
        }
        // With the server down, onboard still emits once, with 0, and the config callback never
        // runs.
        assertEquals(listOf(0), rewards)
        assertFalse(config)
    }
}
