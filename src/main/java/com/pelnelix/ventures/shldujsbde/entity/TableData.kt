/*
 * Holds a named, typed value plus a mutable selection flag, and copies it through an Android
 * Parcel. The three strings go first, then the nullable boolean as a flag pair. The Creator reads
 * them back in that same order, so both sides must change together.
 */
package com.pelnelix.ventures.shldujsbde.entity

import android.os.Parcel
import android.os.Parcelable

data class TableData(
    val name: String? = "",
    val type: String? = "",
    val `val`: String? = "",
    var isSelect: Boolean? = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(`val`)
        // A presence flag precedes the boolean (0 = null)
        val select = isSelect
        if (select == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (select) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "TableData(name=$name, type=$type, `val`=${`val`}, isSelect=$isSelect)"
    }

    class Creator : Parcelable.Creator<TableData> {
        override fun createFromParcel(parcel: Parcel): TableData {
            return TableData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<TableData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TableData> = Creator()
    }
}
