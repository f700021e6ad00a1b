/*
 * Holds one module entry (config, name, sort order, type and a banner list) and copies it through
 * an Android Parcel by hand. writeToParcel writes the fields in a fixed order, and the nested
 * Creator must read them back in exactly that order, so a change to one side needs the same change
 * on the other. Strings rely on Parcel's own null handling, while the Int and the list carry an
 * explicit presence flag. CREATOR is the static field Android looks up to rebuild instances.
 */
package com.pelnelix.ventures.shldujsbde.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class Mod(
    val modConfig: String? = "",
    val modName: String? = "",
    val modSort: Int? = 0,
    val modType: String? = "",
    val bannerVOList: List<BannerVOList?>? = listOf()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(modConfig)
        parcel.writeString(modName)
        // Nullable values are preceded by a presence flag (0 = null, 1 = present)
        if (modSort == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(modSort)
        }
        parcel.writeString(modType)
        if (bannerVOList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Each item is preceded by its own flag, so [b, null] writes 1, 2, 1, b's fields, 0.
            parcel.writeInt(bannerVOList.size)
            for (item in bannerVOList) {
                if (item == null) {
                    parcel.writeInt(0)
                    continue
                }
                parcel.writeInt(1)
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Mod> {
        override fun createFromParcel(parcel: Parcel): Mod {
            val modConfig = parcel.readString()
            val modName = parcel.readString()
            // The first readInt consumes the presence flag, and the second is read only when that
            // flag is non-zero.
            val modSort = if (parcel.readInt() == 0) null else parcel.readInt()
            val modType = parcel.readString()
            var bannerVOList: ArrayList<BannerVOList?>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<BannerVOList?>(size)
                for (i in 0 until size) {
                    // Each banner is rebuilt through the creator that parcelableCreator resolves
                    // for BannerVOList, mirroring item.writeToParcel on the write side.
                    list.add(if (parcel.readInt() == 0) null else parcelableCreator<BannerVOList>().createFromParcel(parcel))
                }
                bannerVOList = list
            }
            return Mod(modConfig, modName, modSort, modType, bannerVOList)
        }

        override fun newArray(size: Int): Array<Mod?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Mod> = Creator()
    }
}
