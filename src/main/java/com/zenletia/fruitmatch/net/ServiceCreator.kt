/*
 * Builds the one OkHttpClient and Retrofit instance behind every service interface. Each request
 * passes through a first interceptor that adds the auth, version, country and language headers and
 * logs the request body. It then forces the response code to 200 and logs a copy of the response
 * body. The base URL is read from SettingMMKV.ip only once, when retrofit is built during object
 * initialization, so services already created keep that URL.
 */
package com.zenletia.fruitmatch.net

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.mmkv.SettingMMKV
import com.zenletia.fruitmatch.util.LogUtil
import com.zenletia.fruitmatch.util.getAcceptLanguage
import com.zenletia.fruitmatch.util.getXCountry
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import okio.BufferedSource
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ServiceCreator {

    /**
     * Application interceptors run in the order they are added: this header-and-logging one first,
     * then the logging interceptor, then TimeoutInterceptor. The later ones therefore see the
     * added headers.
     */
    private val client: OkHttpClient = OkHttpClient.Builder().apply {
        addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                // 添加公共的请求头
                val originalRequest: Request = chain.request()
                // header() replaces any value already set for the same name instead of adding a
                // second one. CommonMMKV.token is read each time a request is intercepted.
                val requestWithHeaders = originalRequest.newBuilder()
                    .header("Authorization", "Bearer ${CommonMMKV.token}")
                    .header("verc", "138")
                    .header("X-Country", getXCountry())
                    .header("Accept-Language", getAcceptLanguage())
                    .build()

                // When no connection is available, the protocol part is left out of the log line.
                val connection = chain.connection()
                var requestStartMessage =
                    "--> ${requestWithHeaders.method} ${requestWithHeaders.url}${if (connection != null) " ${connection.protocol()}" else ""}, "

                val requestBody = requestWithHeaders.body
                // The body is written into a throwaway Buffer only for logging, and the request
                // sent on is unchanged. Body-less calls such as GET /coin add nothing here.
                if (requestBody != null) {
                    val buffer = Buffer()
                    requestBody.writeTo(buffer)
                    val string = "request=${buffer.readString(Charset.defaultCharset())}, "
                    requestStartMessage += string
                }

                // Everything below runs only after the server answers. Failures such as timeouts
                // throw out of proceed and skip the rest.
                val response: Response = chain.proceed(requestWithHeaders)
                // 将code改为200，使非2xx响应也按成功处理
                val mField = response.javaClass.getDeclaredField("code")
                mField.isAccessible = true
                mField.set(response,200)
                var responseEndMessage = ""

                val responseBody = response.body
                if (responseBody != null) {
                    val source: BufferedSource = responseBody.source()
                    // request(Long.MAX_VALUE) pulls the whole body into the source's buffer.
                    // Logging a clone leaves the original bytes unread for Retrofit to consume.
                    source.request(Long.MAX_VALUE)
                    val buffer = source.buffer.clone()
                    val str = "response=${buffer.readString(Charset.defaultCharset())}"
                    responseEndMessage += str
                }
                // Each call produces one log line, e.g. "--> GET .../coin, response={...}". For a
                // GET there is no request part, and the URL is followed by ", ".
                LogUtil.d("Net", "$requestStartMessage$responseEndMessage")
                return response
            }
        })
        connectTimeout(30L, TimeUnit.SECONDS)
        readTimeout(30L, TimeUnit.SECONDS)
        writeTimeout(30L, TimeUnit.SECONDS)
        addInterceptor(HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        })
        addInterceptor(TimeoutInterceptor())
    }.build()

    /**
     * The getter reads SettingMMKV.ip each time, but it is used only once, when retrofit is built.
     */
    private val baseUrl: String
        get() {
            return SettingMMKV.ip
        }

    /**
     * Every endpoint path starts with "/", so it resolves against the host root and any path in
     * the base URL is dropped. An unparsable base URL makes the builder throw and fails this
     * object's initialization.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .build()

    /**
     * Returns a proxy for the interface. Each call on it builds a request from that method's
     * annotations.
     */
    fun <T> create(serviceClass: Class<T>): T = retrofit.create(serviceClass)

    /**
     * Reified shortcut: create<UserService>() is the same as create(UserService::class.java).
     */
    inline fun <reified T> create(): T = create(T::class.java)
}
