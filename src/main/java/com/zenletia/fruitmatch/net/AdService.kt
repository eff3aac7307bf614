/*
 * Reports an ad visit by posting a raw request body; the server replies with an Int.
 */
package com.zenletia.fruitmatch.net

import com.zenletia.fruitmatch.model.DataResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface AdService {
    @POST("/ad/visits")
    suspend fun visitsAd(@Body param: RequestBody): DataResponse<Int>
}
