/*
 * Runs MainActivity under Robolectric and checks its behaviour: the start page, the no-network
 * dialog and its buttons, which transports count as a network, how links are routed, when the
 * share button shows, back navigation and the system bar colours. The activity, web and fab fields
 * are lazy, so the activity is only built the first time a test reads one of them. This lets a
 * test change the shadowed network first. The helpers act for the user tapping a dialog button,
 * for the web view asking about a link, and for a page finishing loading.
 */
package com.dalmeza.radio021

import android.content.DialogInterface.*
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.*
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.view.WindowInsetsControllerCompat
import java.lang.reflect.Proxy
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val connectivity = app.getSystemService(ConnectivityManager::class.java)
    // Shadow of the connectivity manager, used to switch the default network and its capabilities.
    private val network = shadowOf(connectivity)
    private val home = "https://www.021.rs/"
    private val article = "https://www.021.rs/story/Novi-Sad/Vesti/123456/Naslov.html"
    // Built on first access, after any network changes the test has made.
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    private val web by lazy { shadowOf(activity.MyWebView) }
    private val fab by lazy { activity.findViewById<View>(R.id.fab) }

    // Taps the given button on the newest dialog, then idles the main looper so the click's
    // effects are in place before the test asserts.
    private fun click(button: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    // MainActivity reads only the request's URL.
    private fun route(link: String) = web.webViewClient.shouldOverrideUrlLoading(activity.MyWebView,
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ -> Uri.parse(link) } as WebResourceRequest)

    // loadUrl runs first so the web view's URL matches the page passed to onPageFinished; returns
    // the share button's visibility afterwards.
    private fun finishPage(page: String): Int {
        activity.MyWebView.loadUrl(page)
        web.webViewClient.onPageFinished(activity.MyWebView, page)
        return fab.visibility
    }

    @Test
    fun startLoadsTheSiteWithJavaScript() {
        assertEquals(home, web.lastLoadedUrl)
        assertTrue(activity.MyWebView.settings.javaScriptEnabled)
    }

    @Test
    fun noNetworkShowsTheDialogAndCancelFinishes() {
        // The network goes down before the activity exists, so the startup check sees no network.
        network.setDefaultNetworkActive(false)
        // This read is what builds the activity, and no URL was loaded.
        assertNull(web.lastLoadedUrl)
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Obaveštenje", dialog.title)
        assertEquals(activity.getString(R.string.no_network_connection), dialog.message)
        // The negative button is the one that ends the activity.
        click(BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tryAgainShowsTheDialogAgainThenLoadsOnceTheNetworkIsBack() {
        network.setDefaultNetworkActive(false)
        assertNull(web.lastLoadedUrl)
        val first = ShadowAlertDialog.getLatestAlertDialog()
        click(BUTTON_POSITIVE)
        // With the network still down, the positive button brings up a new dialog rather than
        // leaving the old one.
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog())
        network.setDefaultNetworkActive(true)
        // The same button on the new dialog now loads the home page.
        click(BUTTON_POSITIVE)
        assertEquals(home, web.lastLoadedUrl)
    }

    @Test
    fun onlyWifiAndCellularCountAsNetwork() {
        // Ethernet is the only transport here that is rejected.
        for ((transport, counts) in mapOf(TRANSPORT_WIFI to true, TRANSPORT_CELLULAR to true, TRANSPORT_ETHERNET to false)) {
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addTransportType(transport)
            // Each loop step replaces the active network's capabilities with one holding a single
            // transport.
            network.setNetworkCapabilities(connectivity.activeNetwork, capabilities)
            assertEquals(counts, activity.isNetworkStatusAvialable(app))
        }
        // With no active network the check fails, whatever capabilities were set earlier.
        network.setDefaultNetworkActive(false)
        assertFalse(activity.isNetworkStatusAvialable(app))
    }

    @Test
    fun linksOnTheSameHostStayAndOthersOpenInACustomTab() {
        // False leaves a same-host link to the web view, and no activity is started.
        assertFalse(route(article))
        assertNull(shadowOf(activity).nextStartedActivity)
        // A foreign host returns true and goes to a custom tab, which is recognisable by its
        // session extra.
        assertTrue(route("https://example.com/page"))
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals("https://example.com/page", tab.dataString)
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    @Test
    fun otherSchemesGoOutAsViewIntentsAndAreNeverLoaded() {
        assertTrue(route("tel:021123456"))
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, call.action)
        assertEquals("tel:021123456", call.dataString)
        // From here, startActivity throws when no activity resolves the intent; mailto then still
        // returns true but only logs under the tag TAG.
        shadowOf(app).checkActivities(true)
        assertTrue(route("mailto:redakcija@021.rs"))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("Failed to load URL with scheme: mailto", ShadowLog.getLogsForTag("TAG").last().msg)
    }

    @Test
    fun shareButtonShowsOnArticlesAndCommentsAndSharesThePageUrl() {
        // Hidden before any page finishes.
        assertEquals(View.GONE, fab.visibility)
        assertEquals(View.VISIBLE, finishPage("https://www.021.rs/komentari/123456"))
        assertEquals(View.GONE, finishPage(home))
        assertEquals(View.VISIBLE, finishPage(article))
        fab.performClick()
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertEquals(article, share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun backWalksTheHistoryThenFinishes() {
        // Two entries: the first back press returns to home, and the second, with no history left,
        // finishes.
        web.pushEntryToHistory(home)
        web.pushEntryToHistory(article)
        activity.onBackPressed()
        assertEquals(home, activity.MyWebView.url)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun systemBarsTakeTheAppColours() {
        assertEquals(activity.getColor(R.color.header_bg), activity.window.statusBarColor)
        assertEquals(activity.getColor(R.color.nav_bg), activity.window.navigationBarColor)
        val bars = WindowInsetsControllerCompat(activity.window, activity.window.decorView)
        // Neither bar uses the light appearance, so the icons stay light on the app colours.
        assertFalse(bars.isAppearanceLightStatusBars || bars.isAppearanceLightNavigationBars)
    }
}
