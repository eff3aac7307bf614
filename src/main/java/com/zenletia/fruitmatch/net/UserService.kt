/*
 * Account calls: login posts a DidRequestParam, coin and config fetch typed data, status looks up
 * an id given in the path, and onboard posts with no body.
 */
package com.zenletia.fruitmatch.net

import com.zenletia.fruitmatch.model.CoinData
import com.zenletia.fruitmatch.model.DataResponse
import com.zenletia.fruitmatch.model.DidRequestParam
import com.zenletia.fruitmatch.model.WdConfig
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface UserService {

    @POST("/user/login")
    suspend fun createUser(@Body param: DidRequestParam): DataResponse<Any>

    @GET("/coin")
    suspend fun getUserCoin(): DataResponse<CoinData>

    @GET("/config")
    suspend fun config(): DataResponse<WdConfig>

    /**
     * Only this call carries a TIMEOUT annotation, with 5 * 1000 for each of connect, read and
     * write.
     */
    @TIMEOUT(connectTime = 5 * 1000, readTime = 5 * 1000, writeTime = 5 * 1000)
    @GET("/user/status/{did}")
    suspend fun status(@Path("did") did : String): DataResponse<Boolean>

    @POST("/user/onboard")
    suspend fun onboard(): DataResponse<Int>
}
