/*
 * Shows the help web page with the app's theme and an up button that closes the screen; the
 * progress bar stays visible until the page first finishes loading.
 */
package com.zaltevik.cleanmyhouse.features.help

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.zaltevik.cleanmyhouse.MyApplication
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.ConstantsApp
import com.zaltevik.cleanmyhouse.databinding.WebContentBinding

/** Shows the help page (ConstantsApp.WEB_HELP_PAGE) in a WebView, with a progress bar until it has loaded. */
class HelpWebViewActivity : AppCompatActivity() {

    private lateinit var binding: WebContentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the inflated views use it.
        setTheme(MyApplication.getStyleSettingId())
        super.onCreate(savedInstanceState)
        binding = WebContentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.title_help)
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Hidden on the first finished load and not shown again, even when a link loads
                // another page.
                binding.progressBar.root.visibility = View.GONE
            }
        }
        binding.webView.loadUrl(ConstantsApp.WEB_HELP_PAGE)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
