/*
 * Callbacks for an ad's load, show, close and reward events; AdManagerCenter wraps each load's
 * listener to track loading state.
 */
package com.zenletia.fruitmatch.ad

interface AdListener {
    /**
     * 广告加载成功时调用。
     */
    fun onAdLoaded()
    /**
     * 广告加载失败时调用。
     */
    fun onAdLoadFail()

    /**
     * 广告展示时调用。
     */
    fun onAdShowed()

    /**
     * 广告关闭时调用。
     */
    fun onAdClosed()

    /**
     * 当用户完成视频广告时调用。
     */
    fun onUserRewarded()


    /**
     * 广告展示失败时调用。
     */
    fun onShowAdFail()


}
