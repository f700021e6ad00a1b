/*
 * Holds a tab's title and its selected and unselected icon bitmaps.
 */
package com.pelnelix.ventures.shldujsbde.view.tab

import android.graphics.Bitmap

data class CustomTabEntity(
  var tabTitle: String? = null,
  var tabSelectedIcon: Bitmap? = null,
  var tabUnselectedIcon: Bitmap? = null
)
