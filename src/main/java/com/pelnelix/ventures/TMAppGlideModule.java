package com.pelnelix.ventures;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module; Glide's compiler makes com.pelnelix.ventures.GlideApp from it.
 */
@GlideModule
public final class TMAppGlideModule extends AppGlideModule {
}
