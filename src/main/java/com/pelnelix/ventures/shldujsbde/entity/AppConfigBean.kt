/*
 * Holds app-wide settings (logo, name, colours, agreement texts and a list of Mod entries) and
 * flattens them into a Parcel. writeToParcel writes the nine fields in declaration order, and the
 * Parcel constructor reads them back in that same order, with readModList undoing the flagged list
 * encoding. Parcel values carry no field names, so both sides must stay in step.
 */
package com.pelnelix.ventures.shldujsbde.entity

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class AppConfigBean(
    val appLogo: String? = "",
    val appName: String? = "",
    val backgroundColor: String? = "",
    val backgroundImg: String? = "",
    val modList: List<Mod?>? = listOf(),
    val pageColor: String? = "",
    val privacyAgree: String? = "",
    val themeColor: String? = "",
    val userAgree: String? = ""
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; a string written as null comes
     * back as null, not the empty default.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        readModList(parcel),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appLogo)
        parcel.writeString(appName)
        parcel.writeString(backgroundColor)
        parcel.writeString(backgroundImg)
        // list and each element are preceded by a 0/1 presence flag
        val mods = modList
        if (mods == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Example: [modA, null] writes 1, 2, 1, modA's own data, then 0.
            parcel.writeInt(mods.size)
            for (mod in mods) {
                if (mod == null) {
                    parcel.writeInt(0)
                    continue
                }
                parcel.writeInt(1)
                mod.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(pageColor)
        parcel.writeString(privacyAgree)
        parcel.writeString(themeColor)
        parcel.writeString(userAgree)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable machinery can find it on the class.
     */
    companion object CREATOR : Parcelable.Creator<AppConfigBean> {
        override fun createFromParcel(parcel: Parcel): AppConfigBean {
            return AppConfigBean(parcel)
        }

        override fun newArray(size: Int): Array<AppConfigBean?> {
            return arrayOfNulls(size)
        }

        private fun readModList(parcel: Parcel): List<Mod?>? {
            // A leading 0 means modList was null; an empty list writes 1 then size 0 and reads
            // back as an empty list.
            if (parcel.readInt() == 0) {
                return null
            }
            val size = parcel.readInt()
            val list = ArrayList<Mod?>(size)
            for (i in 0 until size) {
                // Per-element flag: 0 stays null, otherwise Mod's creator consumes that element's
                // data.
                list.add(if (parcel.readInt() == 0) null else Mod.CREATOR.createFromParcel(parcel))
            }
            return list
        }
    }

}
