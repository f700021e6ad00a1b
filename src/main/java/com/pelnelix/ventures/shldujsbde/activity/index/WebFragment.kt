/*
 * Hosts an AgentWeb view that onViewCreated builds from the arguments packed by getInstance. A
 * plain URL loads through go; for HTML, go gets null and the text is loaded against Api.BASE_URL
 * instead. The web view follows the fragment's resume, pause and view destruction, and webView is
 * null outside the view's lifetime.
 */
package com.pelnelix.ventures.shldujsbde.activity.index

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.just.agentweb.AgentWeb
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.utils.AndroidInterface
import com.pelnelix.ventures.shldujsbde.utils.CoolIndicatorLayout

/**
 * A web page (a URL, or HTML text when isHtml) with the JavaScript bridge AndroidInterface as
 * `android`; the page title is handed to the retrunTitle callback.
 */
class WebFragment : Fragment() {

    var webView: AgentWeb? = null
        private set
    /**
     * Read when a title arrives, so a callback set after the page reports its title misses that
     * title.
     */
    private var onTitle: ((String) -> Unit)? = null

    fun retrunTitle(callback: (String) -> Unit) {
        onTitle = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_web, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val url = arguments?.getString(URL).orEmpty()
        val isHtml = arguments?.getBoolean(IS_HTML) == true
        // -1 by -1 is MATCH_PARENT both ways, so the web view fills web_container.
        webView = AgentWeb.with(this)
            .setAgentWebParent(view.findViewById(R.id.web_container), FrameLayout.LayoutParams(-1, -1))
            .setCustomIndicator(CoolIndicatorLayout(requireContext()))
            .setWebChromeClient(object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    // A null title is passed on as an empty string.
                    onTitle?.invoke(title.orEmpty())
                }
            })
            .addJavascriptInterface(JS_NAME, AndroidInterface())
            .createAgentWeb()
            .ready()
            .go(if (isHtml) null else url)
        // Here url holds the HTML text; the base URL makes relative links and the page's origin
        // resolve to the app server.
        if (isHtml) webView?.urlLoader?.loadDataWithBaseURL(Api.BASE_URL, url, "text/html", "utf-8", null)
    }

    override fun onResume() {
        webView?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onPause() {
        webView?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        webView?.webLifeCycle?.onDestroy()
        // Cleared so that nothing uses the destroyed view until a new one is built.
        webView = null
        super.onDestroyView()
    }

    companion object {
        private const val URL = "url"
        private const val IS_HTML = "isHtml"
        const val JS_NAME = "android"

        /**
         * A null isHtml counts as false.
         */
        fun getInstance(url: String, isHtml: Boolean? = false): WebFragment =
            WebFragment().apply { arguments = bundleOf(URL to url, IS_HTML to (isHtml == true)) }
    }
}
