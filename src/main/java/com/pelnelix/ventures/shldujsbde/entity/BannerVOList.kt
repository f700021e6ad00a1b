/*
 * Holds a banner entry of four nullable strings, with its Parcel code generated by Parcelize.
 */
package com.pelnelix.ventures.shldujsbde.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BannerVOList(
    val title: String? = "",
    val url: String? = "",
    val desc: String? = "",
    val bannerCover: String? = ""
) : Parcelable
