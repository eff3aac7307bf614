/*
 * Sets per-call timeouts on an OkHttp chain from an annotation on the Retrofit service method
 * behind the request.
 */
package com.zenletia.fruitmatch.net

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation

/**
 * Gives a call the connect, read and write timeouts (milliseconds) of its service method's
 * TIMEOUT annotation; calls without one keep the client's.
 */
class TimeoutInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Retrofit tags each request it builds with an Invocation. A request without that tag, or
        // whose method lacks the annotation, goes on with the client's timeouts.
        val timeout = request.tag(Invocation::class.java)?.method()?.getAnnotation(TIMEOUT::class.java)
            ?: return chain.proceed(request)
        return chain
            .withConnectTimeout(timeout.connectTime, TimeUnit.MILLISECONDS)
            .withReadTimeout(timeout.readTime, TimeUnit.MILLISECONDS)
            .withWriteTimeout(timeout.writeTime, TimeUnit.MILLISECONDS)
            .proceed(request)
    }
}
