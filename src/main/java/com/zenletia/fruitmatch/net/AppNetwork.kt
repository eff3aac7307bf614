/*
 * Creates each Retrofit service once, when this object is first used, and all of them share
 * ServiceCreator's single client and base URL.
 */
package com.zenletia.fruitmatch.net

/**
 * 网络接口管理类
 */
object AppNetwork {

    val userService = ServiceCreator.create(UserService::class.java)

    val adService = ServiceCreator.create(AdService::class.java)

    val goodService = ServiceCreator.create(GoodService::class.java)

    val wdService = ServiceCreator.create(WdService::class.java)

}
