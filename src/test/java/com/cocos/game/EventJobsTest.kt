/*
 * Runs a guest login and then the event pop-up and the VIP member banner. It checks which page
 * each WebView loads, and with which token, and what opens outside the SDK. events() opens the
 * pop-up and waits for its pager; tab(i) reaches the WebView inside page i; web() binds the web
 * view fragment that in-page links open. Each test builds its own Device, and @After stops it.
 */
package com.cocos.game

import android.view.View
import android.webkit.WebView
import androidx.viewpager.widget.ViewPager
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.UserManagerSDK
import online.drasavel.sdk.databinding.FragmentEventBinding
import online.drasavel.sdk.databinding.FragmentWebViewSdkBinding
import online.drasavel.sdk.ui.adapter.ViewPagerAdapter
import online.drasavel.sdk.ui.main.activity.BannerSDKActivity
import online.drasavel.sdk.ui.main.activity.MainSDKActivity
import online.drasavel.sdk.ui.main.fragment.main.EventSDKFragment
import online.drasavel.sdk.ui.main.fragment.main.LoginSdkFragment
import online.drasavel.sdk.ui.main.fragment.main.WebViewSDKFragment
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** POP_UP's event screen and SHOW_VIP_MEMBER's banner, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class EventJobsTest {
    /**
     * JUnit makes a new instance per test, so every test gets its own launched app.
     */
    private val d = Device()
    /**
     * Reads and rewrites the stored user and config, e.g. to plant an expired token.
     */
    private val users = UserManagerSDK(d.app)

    @After
    fun stop() = d.stop()

    private fun events(): FragmentEventBinding {
        d.send("doSdkExtra", JSONObject().put("option", "POP_UP"))
        // Binds as soon as the fragment's view exists, then waits on that binding, because the
        // pager's adapter is set later.
        return FragmentEventBinding.bind(d.fragment<EventSDKFragment>().requireView()).also { d.waitFor { it.viewPager.adapter != null } }
    }

    /**
     * Reaches page i's WebView through the adapter; requireView throws if that page's view has not
     * been created.
     */
    private fun FragmentEventBinding.tab(i: Int): WebView = (viewPager.adapter as ViewPagerAdapter).getItem(i).requireView().findViewById(R.id.webView)!!

    private fun web() = FragmentWebViewSdkBinding.bind(d.fragment<WebViewSDKFragment>().requireView())

    @Test
    fun popUpShowsTheConfiguredTabsLinkButtonsAndEventDetail() {
        d.loginAsGuest()
        // Kept so each loaded URL can be checked for the guest's token.
        val token = users.user.accessToken
        val screen = events()
        // Reads the four titles in tab-bar order from each tab's tvTitle.
        val titles = listOf(R.id.tabOne, R.id.tabTwo, R.id.tabThree, R.id.tabFour).map { screen.tabBarCustomView.findViewById<View>(it)!!.findViewById<android.widget.TextView>(R.id.tvTitle)!!.text.toString() }
        assertEquals(listOf("Notifications", "Events", "Gift codes", "VIP"), titles)
        // merged drops the query, so only the page and its AccessToken parameter are compared.
        assertEquals(d.page("notifications") to token, d.merged(shadowOf(screen.tab(0)).lastLoadedUrl))
        assertEquals(d.page("vip") to token, d.merged(shadowOf(screen.tab(3)).lastLoadedUrl))
        // One page listener reloads a tab when it is chosen, however many times the screen was set up.
        assertEquals(1, (ViewPager::class.java.getDeclaredField("mOnPageChangeListeners").apply { isAccessible = true }.get(screen.viewPager) as List<*>).size)
        // btnOne opens its link outside the SDK, so its intent lands in started.
        d.click(screen.btnLinkToWebView.findViewById(R.id.btnOne)!!)
        assertEquals(d.page("home") to token, d.merged(d.started.last().dataString))
        // A link followed inside a tab opens the web view fragment, with the token merged in,
        // instead of loading in the tab.
        d.open(screen.tab(0), d.page("event-1"))
        assertEquals(d.page("event-1") to token, d.merged(shadowOf(web().webView).lastLoadedUrl))
        assertEquals(View.VISIBLE, web().imgClose.visibility)
        d.click(web().imgClose)
        // The close button removes only the web view fragment; the SDK screen stays open.
        assertTrue(d.screen<MainSDKActivity>().supportFragmentManager.fragments.none { it is WebViewSDKFragment })
        // Back on the event screen then closes the SDK screen itself.
        d.screen<MainSDKActivity>().onBackPressed()
        assertTrue(d.sdkClosed())
    }

    @Test
    fun aTabOpensItsLinksByType() {
        d.loginAsGuest()
        val gifts = events().tab(2)
        d.open(gifts, d.page("gift-2"))
        assertEquals(d.page("gift-2"), d.merged(shadowOf(gifts).lastLoadedUrl).first)
        d.open(gifts, "publiccmn://" + d.page("news"))
        assertEquals(d.page("news"), d.merged(d.started.last().dataString).first)
        // The started intent's data is tel:0909123456, without the link's slashes.
        d.open(gifts, "tel://0909123456")
        assertEquals("tel:0909123456", d.started.last().dataString)
    }

    @Test
    fun anExpiredTokenAsksToLogInAgainOrCloses() {
        d.loginAsGuest()
        // Keeps the user but swaps the token for "expired", which makes POP_UP show the
        // expired-token dialog below.
        users.storeUser(users.user.copy(accessToken = "expired"))
        val expired = d.app.getString(R.string.access_token_expired_request_login)
        d.send("doSdkExtra", JSONObject().put("option", "POP_UP"))
        d.waitFor { d.dialog().tvMessage.text.toString() == expired }
        // Cancelling closes the SDK screen without logging in again.
        d.click(d.dialog().btnCancel)
        assertTrue(d.sdkClosed())
        d.send("doSdkExtra", JSONObject().put("option", "POP_UP"))
        d.waitFor { d.dialog().tvMessage.text.toString() == expired }
        d.click(d.dialog().btnConfirm)
        // Confirming leads to the login screen, and "Play now" logs in again before the pop-up
        // opens.
        d.tap<LoginSdkFragment>(R.id.btnPlayNow)
        val screen = FragmentEventBinding.bind(d.fragment<EventSDKFragment>().requireView())
        d.waitFor { screen.viewPager.adapter != null }
        // The reloaded tab carries the token from the new login, not "expired".
        assertEquals(users.user.accessToken, d.merged(shadowOf(screen.tab(0)).lastLoadedUrl).second)
    }

    @Test
    fun vipBannerShowsTheMemberPageUntilItsCloseLink() {
        d.loginAsGuest()
        d.send("doSdkExtra", JSONObject().put("option", "SHOW_VIP_MEMBER"))
        // The banner loads the VIP page exactly as configured, with no token merged into it.
        assertEquals(d.page("vip"), shadowOf(web().webView).lastLoadedUrl)
        assertEquals(View.GONE, web().imgClose.visibility)
        d.open(web().webView, "cmn://close")
        assertTrue(d.sdkClosed())
        // Without a config there is no member page: the screen closes and the player stays logged in.
        users.clearConfig()
        d.send("doSdkExtra", JSONObject().put("option", "SHOW_VIP_MEMBER"))
        assertTrue(d.sdkClosed())
        assertNotNull(users.user)
    }

    @Test
    fun bannerActivityShowsItsTypesPageAndClosesByType() {
        d.loginAsGuest()
        // Started straight from the game's activity with a type string.
        BannerSDKActivity.startBannerSDKActivity(d.screen<AppActivity>(), "VIP_MEMBER_BANNER")
        d.settle(3)
        val vip = d.screen<BannerSDKActivity>()
        val web = vip.findViewById<WebView>(R.id.webView)!!
        assertEquals(d.page("vip"), shadowOf(web).lastLoadedUrl)
        d.open(web, d.page("promo"))
        // A plain link opens outside the banner, so it lands in started.
        assertEquals(d.page("promo"), d.merged(d.started.last().dataString).first)
        vip.onBackPressed()
        assertTrue(vip.isFinishing)
        // The LOGIN type finishes the banner at once and leaves no user stored.
        BannerSDKActivity.startBannerSDKActivity(d.screen<AppActivity>(), "LOGIN")
        d.settle(3)
        assertTrue(d.screens.last().get().isFinishing)
        assertNull(users.user)
    }
}
