package com.zenletia.fruitmatch.referer

import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Bundle
import android.telephony.TelephonyManager
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import com.google.firebase.analytics.FirebaseAnalytics
import com.singular.sdk.Singular
import com.zenletia.fruitmatch.AppTest
import com.zenletia.fruitmatch.UnityPlayerActivity
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.ui.splash.SplashActivity
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AttributionTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * A fresh install (nothing stored, a new did): a SIM of [country] (null: no SIM) and a Play
     * Store whose install-referrer service answers [referrer].
     */
    private fun install(country: String?, referrer: String = "") {
        val tm = shadowOf(app.getSystemService(TelephonyManager::class.java))
        tm.setSimState(if (country == null) TelephonyManager.SIM_STATE_ABSENT else TelephonyManager.SIM_STATE_READY)
        tm.setSimCountryIso(country ?: "")
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = "com.android.vending"; longVersionCode = 90_000_000 })
        val play = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        pm.addServiceIfNotPresent(play)
        pm.addIntentFilterForService(play, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
        shadowOf(app).setComponentNameAndServiceForBindService(play, object : IGetInstallReferrerService.Stub() {
            override fun c(request: Bundle) = Bundle().apply { putString("install_referrer", referrer) }
        })
        CommonMMKV.clear()
        CommonMMKV.userType = ""
        CommonMMKV.token = ""
        CommonMMKV.did = "did-" + UUID.randomUUID()
        FirebaseAnalytics.events.clear()
    }

    private fun event(name: String): Bundle? = FirebaseAnalytics.events.lastOrNull { it.first == name }?.second

    private fun userType() = runBlocking { GaRefererCode.getTheUserType(app) }

    /** MyApp starts the attribution, the splash's user check reads it: bought -> PAY, logged in. */
    @Test
    fun boughtInstallBecomesPayUserAtTheSplash() {
        install("br", "utm_source=google&gclid=abc")
        Singular.attributionNetwork = "Facebook"
        CommonMMKV.checkPrivacyPolicy = true
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        waitFor("referrers stored") { CommonMMKV.getBoolean("KEY_SINGULAR") && CommonMMKV.getBoolean("KEY_GP") }
        idle(13_000) // the progress, and an app-open ad if one is ready
        waitFor("login") { CommonMMKV.token.isNotBlank() }
        assertEquals(UnityPlayerActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertEquals("PAY", CommonMMKV.getString("u_type"))
        assertEquals(CommonMMKV.token, server.userByDid(CommonMMKV.did)?.token)
        assertEquals("g:utm_source=google&gclid=abc;s:Facebook;P", event("buy_user")?.getString("result"))
        assertEquals("Facebook", event("singular_result")?.getString("result"))
    }

    /** An organic Play referrer with Singular reporting Organic stays NORMAL; a device the server knows is PAY. */
    @Test
    fun organicInstallIsNormalAndKnownDeviceIsPay() {
        install("ph", "utm_source=google-play&utm_medium=organic")
        Singular.attributionNetwork = "Organic"
        idle() // MyApp's start hands a user with no stored type to SingularCode.handle
        waitFor("referrers stored") { CommonMMKV.getBoolean("KEY_SINGULAR") && CommonMMKV.getBoolean("KEY_GP") && CommonMMKV.contains("KEY_DID_STATUS_RESULT") }
        assertEquals(UType.NORMAL, userType())
        assertEquals("g:utm_source=google-play&utm_medium=organic;s:Organic;N", event("organic")?.getString("result"))
        assertEquals("organic", event("user_no")?.getString("reason"))

        install("ph", "utm_source=google-play&utm_medium=organic")
        server.login(CommonMMKV.did)
        SingularCode.handle(app)
        waitFor("did status") { CommonMMKV.getBoolean("KEY_DID_STATUS_RESULT") }
        assertEquals(UType.PAY, userType())
        assertEquals("old_user", event("buy_user")?.getString("network"))
    }

    /** SIM and country gates come before any referrer; a stored type is kept; no referrers is NORMAL. */
    @Test
    fun gatesStoredTypeAndMissingReferrers() {
        fun bought() { CommonMMKV.put("KEY_SINGULAR_RESULT", "Facebook"); CommonMMKV.put("KEY_GP_RESULT", "gclid=x") }
        install(null); bought()
        assertEquals(UType.NORMAL, userType())
        assertEquals("sim_no", event("user_no")?.getString("reason"))

        install("us"); bought()
        assertEquals(UType.NORMAL, userType())
        assertEquals("us", event("cou_no")?.getString("cou"))
        assertEquals("us", CommonMMKV.userCountry)

        val locale = Locale.getDefault()
        try {
            install(""); bought()
            Locale.setDefault(Locale("pt", "BR"))
            assertEquals(UType.PAY, userType())
            assertEquals(listOf("sim_yes", "cou_get_sim_error", "cou_yes", "buy_user", "user_yes"), FirebaseAnalytics.events.map { it.first })
        } finally {
            Locale.setDefault(locale)
        }

        install("br"); CommonMMKV.userType = "NORMAL"; bought()
        assertEquals(UType.NORMAL, userType())
        assertEquals(emptyList<Any>(), FirebaseAnalytics.events)

        install("br"); CommonMMKV.put("KEY_GP_RESULT", "time_out")
        assertEquals(UType.NORMAL, userType())
    }
}
