/*
 * Withdrawal calls: history returns a list, and a withdrawal posts a coin count and type. The
 * payment method is read as a String by GET and saved by POST on the same path. Feedback posts its
 * own params.
 */
package com.zenletia.fruitmatch.net

import com.zenletia.fruitmatch.model.DataResponse
import com.zenletia.fruitmatch.model.FeedbackRequestParams
import com.zenletia.fruitmatch.model.PaymentMethodRequestParams
import com.zenletia.fruitmatch.model.WdHistoryData
import com.zenletia.fruitmatch.model.WdRequestParams
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface WdService {
    @GET("/withdraw/history")
    suspend fun wdHistory(): DataResponse<List<WdHistoryData>>

    /**
     * Gson turns the params into JSON, e.g. coin=100, type="a" gives {"coin":100,"type":"a"}.
     */
    @POST("/withdraw")
    suspend fun wd(@Body param: WdRequestParams): DataResponse<Any>

    @GET("/payment-method")
    suspend fun getPaymentMethod(): DataResponse<String>

    @POST("/payment-method")
    suspend fun savePaymentMethod(@Body param: PaymentMethodRequestParams): DataResponse<Any>

    @POST("/feedback")
    suspend fun feedback(@Body param: FeedbackRequestParams): DataResponse<Any>
}
