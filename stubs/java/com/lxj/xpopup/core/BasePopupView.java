// Stand-in for XPopup 2.x (com.lxj.xpopup, not served): a popup is a FrameLayout that holds its
// content and is shown in a full-screen translucent android.app.Dialog (shadow, outside touch and
// back handling from PopupInfo). It is a LifecycleOwner: CREATED once its content is built,
// RESUMED while shown, DESTROYED on dismiss when isDestroyOnDismiss is set or when the host
// activity is destroyed.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class BasePopupView extends FrameLayout implements LifecycleOwner {
    public PopupInfo popupInfo = new PopupInfo();
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private View implView;
    private boolean created;
    private boolean destroyed;
    private boolean showPending;
    private LifecycleOwner host;
    private final LifecycleEventObserver hostObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) {
            dismiss();
            destroy();
        }
    };

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    /** The layout of the popup's content; 0 means no layout. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Builds the content view; by default inflates getImplLayoutId(). */
    protected View createImplView() {
        int layoutId = getImplLayoutId();
        return layoutId > 0 ? LayoutInflater.from(getContext()).inflate(layoutId, this, false) : null;
    }

    /** Runs once, after the content view is added and before the popup is first shown. */
    protected void onCreate() {
    }

    /** Where the popup sits in the full-screen window; centred and wrapping by default. */
    protected FrameLayout.LayoutParams createPopupLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    public View getPopupImplView() {
        return implView;
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * The popup appears at once with no opening animation, unlike XPopup, which animates each
     * popup in.
     */
    public BasePopupView show() {
        showPending = true;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::doShow);
        } else {
            doShow();
        }
        return this;
    }

    private void doShow() {
        if (!showPending || destroyed || isShow()) return;
        showPending = false;
        if (!created) create();
        if (dialog == null) dialog = buildDialog();
        dialog.show();
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
        if (popupInfo.autoOpenSoftInput) {
            EditText editText = findEditText(this);
            if (editText != null) editText.requestFocus();
        }
    }

    private void create() {
        created = true;
        implView = createImplView();
        if (implView != null) addView(implView);
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        if (getContext() instanceof LifecycleOwner) {
            host = (LifecycleOwner) getContext();
            host.getLifecycle().addObserver(hostObserver);
        }
        onCreate();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onCreated(this);
    }

    private Dialog buildDialog() {
        Dialog d = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        FrameLayout root = new FrameLayout(getContext());
        if (popupInfo.hasShadowBg) root.setBackgroundColor(0x7F000000);
        root.setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) dismiss();
        });
        // Taps on the popup itself must not reach the outside-touch handler of the root.
        setClickable(true);
        root.addView(this, createPopupLayoutParams());
        d.setContentView(root);
        d.setCancelable(popupInfo.dismissOnBackPressed);
        d.setCanceledOnTouchOutside(false);
        d.setOnDismissListener(x -> onDismissed());
        Window window = d.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | (popupInfo.autoOpenSoftInput ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN));
        }
        return d;
    }

    /**
     * The dialog closes at once, whereas XPopup first plays a closing animation.
     */
    public void dismiss() {
        showPending = false;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::dismiss);
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // The host window is already gone.
                onDismissed();
            }
        }
    }

    /** Dismisses whether the popup is showing or only about to show. */
    public void smartDismiss() {
        dismiss();
    }

    private void onDismissed() {
        if (destroyed) return;
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        if (popupInfo.isDestroyOnDismiss) destroy();
    }

    private void destroy() {
        if (destroyed) return;
        destroyed = true;
        if (host != null) host.getLifecycle().removeObserver(hostObserver);
        if (created) lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        dialog = null;
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
