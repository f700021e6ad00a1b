/*
 * Setup that runs once per process, in this order. An optional server address replaces every URL
 * holder, and the TMSharedPUtil base config is rewritten to match. The utility libraries then get
 * the context. Last, RxHttp gets an OkHttp client whose interceptor stamps the headers on each
 * request.
 */
package com.pelnelix.ventures.shldujsbde

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.mirivo.utils.Ext
import com.pelnelix.ventures.bean.utils.TMSharedPUtil
import com.pelnelix.ventures.config.TMServerConfig
import com.pelnelix.ventures.server.server.CommonServerUrlConfig
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.server.impl.TMAppAjaxModelImplMonitor
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository
import okhttp3.OkHttpClient
import rxhttp.RxHttpPlugins

/**
 * Sets up what the app expects before its first screen: Ext's context (which also backs the
 * MMKVRepository store), blankj Utils, the old version's base config, and RxHttp's client and
 * domain. Every request carries the app key and, once logged in, the token.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // The app server's address is a setting: the system property app.server overrides Api.BASE_URL,
        // and the old version's TMServerConfig.BASE_URL, monitor address and operation server.
        System.getProperty(SERVER_PROPERTY)?.let {
            // Reached only when the property is set; getProperty gives null otherwise, and the
            // built-in addresses stay.
            Api.BASE_URL = it
            TMServerConfig.BASE_URL = it
            TMAppAjaxModelImplMonitor.MONITOR_URL = it
            CommonServerUrlConfig.BASE_URL = it
        }
        // The old version's site base config, read through TMSharedPUtil: its domain follows the same setting.
        getSharedPreferences(TMSharedPUtil.SP_NAME, MODE_PRIVATE).edit().putString(TMSharedPUtil.KEY_BASE_CONFIG,
            """{"domain":"${TMServerConfig.BASE_URL}","config_file":"app_config","site_code":"bpmoc"}""").apply()
        Ext.init(this)
        Utils.init(this)
        // The client's single interceptor sets appkey on every request that RxHttp sends through
        // it.
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder().header("appkey", HEAD_APPKEY)
                // Read for each request, so a login or logout affects the next call without
                // rebuilding the client; an empty token sends no token header.
                MMKVRepository.token.takeIf { it.isNotEmpty() }?.let { request.header("token", it) }
                chain.proceed(request.build())
            }
            .build()
        // Runs after the override, so the default domain is the final address.
        RxHttpPlugins.init(client).setDefaultDomain(Api.BASE_URL)
    }

    companion object {
        const val HEAD_APPKEY = "bpmoc"
        const val SERVER_PROPERTY = "app.server"
    }
}
