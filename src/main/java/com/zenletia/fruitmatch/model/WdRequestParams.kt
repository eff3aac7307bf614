package com.zenletia.fruitmatch.model

/**
 * 提现请求参数
 */
data class WdRequestParams(
    val coin: Int = 0,                  // 提现的金币数量
    val type: String = "",              // 提现类型
)
