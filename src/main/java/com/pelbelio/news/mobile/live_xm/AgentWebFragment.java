/*
 * Shows a web page inside a tab, building the web view only in loadLazyData rather than when the
 * view is created. onCreateView returns an empty FrameLayout, and loadLazyData fills it with an
 * AgentWeb view and loads load_url. onPause, onResume and onDestroyView pass the fragment's
 * lifecycle on to that web view once it exists.
 */
package com.pelbelio.news.mobile.live_xm;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.just.agentweb.AgentWeb;
import com.pelnelix.ventures.devkit.web.TmHttpsWebViewClient;

/**
 * A web page as a tab (radio and TV lists and the like): arguments "title" and "load_url". The
 * page loads when the tab is first shown.
 */
public class AgentWebFragment extends LazyFragment {

    private FrameLayout container;
    private AgentWeb agentWeb;

    public static AgentWebFragment newInstance(Bundle args) {
        AgentWebFragment fragment = new AgentWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        return container;
    }

    @Override
    protected void loadLazyData() {
        // Without arguments or without a load_url, the url is null.
        String url = getArguments() == null ? null : getArguments().getString("load_url");
        // The -1 sizes are MATCH_PARENT, so the web view fills the container.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(container, new FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebViewClient(new TmHttpsWebViewClient())
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    public void onPause() {
        // agentWeb is null until loadLazyData has run, and again after onDestroyView, so each
        // forwarding call checks it.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
            // Cleared so that later pause or resume calls on this fragment skip the destroyed web
            // view.
            agentWeb = null;
        }
        super.onDestroyView();
    }
}
