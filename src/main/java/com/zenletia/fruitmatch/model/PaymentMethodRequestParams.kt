/*
 * Holds payee details for a payment method request, every field defaulting to an empty string.
 */
package com.zenletia.fruitmatch.model

data class PaymentMethodRequestParams(
    val type: String = "", // 支付方式
    var payeeAccount: String = "", // 账户号码
    var payeeName: String = "", // 用户名
    var payeeDocumentId: String = "", // 证件号码/电话号码
    var payeeAccountType: String = "" // pix账号类型
)
