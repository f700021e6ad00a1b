// Stand-in for the banner module com.xw.banner (not served): page change animations.
package com.xw.banner;

public enum Transformer {
    /** Pages slide side by side. */
    Default
}
