/*
 * Implementations receive each report through updateJsInfo and must accept null.
 */
package com.pelnelix.ventures.tm_qing_news.web;

import android.support.annotation.Nullable;

/**
 * The host of an H5Fragment, told what the page now shown reported about itself (null: nothing).
 */
public interface H5Callback {
    void updateJsInfo(@Nullable JSInfo info);
}
