/*
 * Shows a website in a WebView and decides where tapped links open. onCreate sets up JavaScript
 * and a WebViewClient, then loads the start address, but only when a cellular or Wi-Fi network is
 * active. If there is no such network, a dialog offers a retry, which repeats the check, or
 * closing the activity. Same-host http(s) links stay in the WebView, other hosts open in Custom
 * Tabs, and other schemes go to any app that can handle them. A share button appears on pages
 * whose URL looks like an article or comments page and shares the current URL.
 */
package com.dalmeza.radio021

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.net.URL

class MainActivity : ComponentActivity() {

    /**
     * The start address that checkConnectionStatusAndLoad loads, both at creation and on each
     * retry, no matter which page was visited before.
     */
    var url = "https://www.021.rs/"
    lateinit var MyWebView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        MyWebView = findViewById(R.id.webview)
        MyWebView.settings.javaScriptEnabled = true
        MyWebView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

                // Returning false lets the WebView load the link itself, and true means the app
                // took it. A return inside these let blocks leaves the whole method.
                request?.let{ req ->
                    req.url?.let{ url ->
                        url.host.let{urlHost ->
                            val currentPageHost = URL(view?.url).host
                            return if(request.url.scheme.equals("http") || request.url.scheme.equals("https")) {
                                if (currentPageHost == urlHost) {
                                    false
                                } else {
                                    // The URL was linked by a third party host. Create a
                                    // CustomTabsIntent to open it in Chrome Custom Tabs.
                                    val builder = CustomTabsIntent.Builder()
                                    val customTabsIntent = builder.build()
                                    customTabsIntent.launchUrl(this@MainActivity, request.url)
                                    true
                                }
                            } else {
                                // The URL scheme of the request is not http(s). Create an
                                // intent that allows any app on the device to open it.
                                val intent = Intent(Intent.ACTION_VIEW, request.url)
                                try {
                                    startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    Log.d("TAG", "Failed to load URL with scheme: ${request.url.scheme}")
                                }
                                // Returns true even when no app could open the intent, so the
                                // WebView never tries to load a non-http(s) scheme itself.
                                true
                            }
                        }
                    }
                }
                // Reached when the request or its URL is null, so the WebView loads it itself.
                return false
            }

            override fun onPageFinished(view: WebView?, url: String) {
                if (url.contains("/[^/]+/[^/]+/\\d+/.*".toRegex()) || url.contains("/komentari/")) {
                    findViewById<FloatingActionButton>(R.id.fab).visibility = View.VISIBLE
                } else {
                    findViewById<FloatingActionButton>(R.id.fab).visibility = View.GONE
                }
            }
        }

        // Runs after the client is set, so onPageFinished already handles the first page.
        checkConnectionStatusAndLoad()

        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            // Reads the WebView's URL when the button is clicked, not the start url field.
            shareIntent.putExtra(Intent.EXTRA_TEXT, MyWebView.url)
            startActivity(Intent.createChooser(shareIntent, ""))
        }
        // Starts hidden, and onPageFinished then shows or hides it for each page.
        findViewById<FloatingActionButton>(R.id.fab).visibility = View.GONE

        WindowCompat.setDecorFitsSystemWindows(window, true)

        window.statusBarColor = getColor(R.color.header_bg)
        window.navigationBarColor = getColor(R.color.nav_bg)
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = false
        windowInsetsController.isAppearanceLightNavigationBars = false

    }

    override fun onBackPressed() {
        // Back moves through the WebView's history first and closes the activity only when there
        // is no page left to go back to.
        if (MyWebView.canGoBack()) {
            MyWebView.goBack()
        } else {
            finish()
        }
    }

    private fun checkConnectionStatusAndLoad() {
        // When offline nothing loads, and the WebView stays blank until a retry succeeds.
        if (isNetworkStatusAvialable(applicationContext)) {
            MyWebView.loadUrl(url)
        } else {
            showAlertDialog ()
        }
    }

    fun isNetworkStatusAvialable (context: Context):Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        // Capabilities are null when there is no active network. Only cellular or Wi-Fi return
        // true, so a network with only another transport, such as Ethernet, gives false.
        if (capabilities != null) {
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return true
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return true
            }
        }
        return false
    }

    private fun showAlertDialog () {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Obaveštenje")
        builder.setMessage(getString(R.string.no_network_connection))
        // Retry calls the check again, which shows a fresh dialog if there is still no network, so
        // it loops until a network is found or the user cancels.
        builder.setPositiveButton(getString(R.string.try_again_button)){ _, _ ->
            checkConnectionStatusAndLoad()
        }

        //performing cancel action
        builder.setNegativeButton(getString(R.string.cancel_button)){ _, _ ->
            finish()
        }

        builder.setIcon(android.R.drawable.ic_dialog_alert)

        // Create and display the alert dialog
        builder.show()
    }


}
