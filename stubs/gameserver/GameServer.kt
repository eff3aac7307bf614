// Stand-in for the game's server: a plain, stateful HTTP server on 127.0.0.1 (JDK httpserver + Gson)
// that answers the calls of net/*Service.kt with DataResponse JSON computed from what it is sent.
// Not the real server; the app reaches it through SettingMMKV.ip set to baseUrl.
package gameserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID

class GameServer(private val port: Int = 0) {

    /** What GET /config answers, and the prices and rewards the server hands out. */
    class Settings(
        var coinToCurrencyRate: Double = 1.0 / 44000,
        var currencyToCoinRate: Int = 44000,
        var stages: MutableList<String> = mutableListOf("0.1", "0.2", "0.3", "0.4", "0.5", "0.6"),
        var onboardReward: Int = 1500,
        var coinsPerVisit: Int = 100,
        var goodPrice: Int = 100,
    )

    /** Body of POST /payment-method, saved per type. */
    data class PaymentMethod(
        val type: String = "",
        val payeeAccount: String = "",
        val payeeName: String = "",
        val payeeDocumentId: String = "",
        val payeeAccountType: String = "",
    )

    /** One withdraw record, in the JSON shape of WdHistoryData. */
    data class WdRecord(val time: Long, val coins: Int, var status: String, var detail: String)

    data class Feedback(val token: String, val content: String, val email: String, val images: List<String>)

    /** One user; pendingCoins are frozen: counted in coins but not spendable. */
    class User(val did: String, val token: String) {
        var coins = 0
        var pendingCoins = 0
        var onboarded = false
        val goods = linkedMapOf("refresh" to 0, "back" to 0, "tip" to 0)
        val paymentMethods = linkedMapOf<String, PaymentMethod>()
        var lastPaymentMethod: PaymentMethod? = null
        val withdraws = mutableListOf<WdRecord>()
        val visits = linkedSetOf<String>()
        val spendable get() = coins - pendingCoins
    }

    private class LoginBody(val did: String = "")
    private class VisitBody(val vid: String = "")
    private class WdBody(val coin: Int = 0, val type: String = "")
    private class FeedbackBody(val content: String = "", val email: String = "", val images: List<String> = listOf())

    private class Answer(val success: Boolean, val data: Any?, val message: String?, val statusCode: Int)

    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private var server: HttpServer? = null

    val settings = Settings()
    /** Users by token. */
    val users = linkedMapOf<String, User>()
    val feedbacks = mutableListOf<Feedback>()
    /** Every request handled, as "METHOD /path". */
    val requests = mutableListOf<String>()

    /** "http://127.0.0.1:<port>", the form of SettingMMKV.ip (no trailing slash). */
    val baseUrl: String
        get() = "http://127.0.0.1:${server?.address?.port ?: port}"

    fun start(): GameServer {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The user of that did, created on first login (same did, same user). */
    @Synchronized
    fun login(did: String): User =
        users.values.firstOrNull { it.did == did }
            ?: User(did, UUID.randomUUID().toString().replace("-", "")).also { users[it.token] = it }

    @Synchronized
    fun userByDid(did: String): User? = users.values.firstOrNull { it.did == did }

    private fun ok(data: Any?, message: String = "ok") = Answer(true, data, message, 200)

    private fun fail(message: String, code: Int = 400, data: Any? = null) = Answer(false, data, message, code)

    private fun handle(ex: HttpExchange) {
        val answer = try {
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8).ifBlank { "{}" }
            val token = ex.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer").trim()
            synchronized(this) {
                requests += "${ex.requestMethod} ${ex.requestURI.path}"
                route(ex.requestMethod, ex.requestURI.path.trimEnd('/'), token, body)
            }
        } catch (e: Exception) {
            fail("bad request: ${e.message}")
        }
        val bytes = gson.toJson(answer).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json;charset=utf-8")
        ex.sendResponseHeaders(answer.statusCode, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, path: String, token: String, body: String): Answer {
        val parts = path.split('/').filter { it.isNotEmpty() }
        // Calls that need no user: login, did status, config, feedback (normal users have no token).
        when {
            method == "POST" && path == "/user/login" -> {
                val did = gson.fromJson(body, LoginBody::class.java).did
                return if (did.isBlank()) fail("did is empty") else ok(login(did).token)
            }
            method == "GET" && parts.size == 3 && path.startsWith("/user/status/") ->
                return ok(userByDid(parts[2]) != null)
            method == "GET" && path == "/config" -> return ok(
                mapOf(
                    "coinToCurrencyRate" to settings.coinToCurrencyRate,
                    "currencyToCoinRate" to settings.currencyToCoinRate,
                    "stages" to settings.stages.toList(),
                    "onboardReward" to settings.onboardReward,
                )
            )
            method == "POST" && path == "/feedback" -> {
                val f = gson.fromJson(body, FeedbackBody::class.java)
                if (f.content.isBlank()) return fail("content is empty")
                if (f.email.isBlank()) return fail("email is empty")
                feedbacks += Feedback(token, f.content, f.email, f.images)
                return ok(null)
            }
        }
        val user = users[token] ?: return fail("unknown user, please log in", 401)
        return when {
            method == "POST" && path == "/user/onboard" -> {
                if (user.onboarded) return fail("onboard reward already received", data = 0)
                user.onboarded = true
                user.coins += settings.onboardReward
                ok(settings.onboardReward)
            }
            method == "GET" && path == "/coin" -> ok(mapOf("coins" to user.coins, "pendingCoins" to user.pendingCoins))
            method == "POST" && path == "/ad/visits" -> {
                val vid = gson.fromJson(body, VisitBody::class.java).vid
                if (vid.isBlank()) return fail("vid is empty")
                if (!user.visits.add(vid)) return fail("visit already counted", data = 0)
                user.coins += settings.coinsPerVisit
                ok(settings.coinsPerVisit)
            }
            method == "GET" && path == "/good/list" -> ok(user.goods.toMap())
            parts.size == 2 && parts[0] == "good" && (method == "POST" || method == "DELETE") -> {
                val name = parts[1]
                val count = user.goods[name] ?: return fail("unknown good $name")
                if (method == "POST") {
                    if (user.spendable < settings.goodPrice) return fail("not enough coins")
                    user.coins -= settings.goodPrice
                    user.goods[name] = count + 1
                } else {
                    if (count <= 0) return fail("no $name left")
                    user.goods[name] = count - 1
                }
                ok(user.goods.toMap())
            }
            method == "GET" && path == "/payment-method" -> ok(user.lastPaymentMethod?.let { gson.toJson(it) })
            method == "POST" && path == "/payment-method" -> {
                val pm = gson.fromJson(body, PaymentMethod::class.java)
                if (pm.type.isBlank()) return fail("payment type is empty")
                if (pm.payeeAccount.isBlank()) return fail("account is empty")
                user.paymentMethods[pm.type] = pm
                user.lastPaymentMethod = pm
                ok(null)
            }
            method == "POST" && path == "/withdraw" -> {
                val wd = gson.fromJson(body, WdBody::class.java)
                if (wd.coin <= 0) return fail("invalid amount")
                if (user.paymentMethods[wd.type] == null) return fail("no ${wd.type} account saved")
                if (user.spendable < wd.coin) return fail("not enough coins")
                user.coins -= wd.coin
                user.withdraws += WdRecord(System.currentTimeMillis(), wd.coin, "pending", "Under review")
                ok(null)
            }
            method == "GET" && path == "/withdraw/history" -> ok(user.withdraws.reversed())
            else -> fail("no such call: $method $path", 404)
        }
    }
}
