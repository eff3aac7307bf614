/*
 * The same /good/{name} path serves buyGood as a POST and useGood as a DELETE, with the name
 * filling the path segment. getGoods reads the list.
 */
package com.zenletia.fruitmatch.net

import com.zenletia.fruitmatch.model.DataResponse
import com.zenletia.fruitmatch.model.Good
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface GoodService {

    @POST("/good/{name}")
    suspend fun buyGood(@Path("name") name: String): DataResponse<Any>

    @DELETE("/good/{name}")
    suspend fun useGood(@Path("name") name: String): DataResponse<Any>

    @GET("/good/list")
    suspend fun getGoods(): DataResponse<Good>
}
