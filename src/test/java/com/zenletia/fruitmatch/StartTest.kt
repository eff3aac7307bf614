package com.zenletia.fruitmatch

import android.view.View
import com.zenletia.fruitmatch.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    @Test
    fun appStartsAndSplashAsksForConsent() {
        assertTrue(RuntimeEnvironment.getApplication() is MyApp)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.check).visibility)
        assertEquals(View.GONE, splash.findViewById<View>(R.id.pbScan).visibility)
    }

    @Test
    fun payUserLoginStoresToken() {
        val user = loginPayUser()
        Robolectric.buildActivity(UnityPlayerActivity::class.java).setup()
        waitFor("goods synced") { gameMessages().any { it.startsWith("OnItemUpdate") } }
        assertEquals(user.token, com.zenletia.fruitmatch.mmkv.CommonMMKV.token)
    }
}
