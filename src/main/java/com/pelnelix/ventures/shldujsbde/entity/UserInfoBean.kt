/*
 * Holds a user's profile fields and makes them Parcelable by hand. writeToParcel writes avatar, an
 * id presence flag, the id when present, then nickName, likeCount and collectCount. Creator reads
 * the values back in exactly that order, so changing one side without the other shifts every later
 * field. Android finds the CREATOR field, exposed to Java with @JvmField, when it rebuilds
 * instances.
 */
package com.pelnelix.ventures.shldujsbde.entity

import android.os.Parcel
import android.os.Parcelable

data class UserInfoBean(
        val avatar: String? = "",
        val id: Int? = 0,
        val nickName: String? = "",
        val likeCount:String?="",
        val collectCount:String?=""
) : Parcelable {
        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<UserInfoBean> = Creator()
        }

        class Creator : Parcelable.Creator<UserInfoBean> {
                // The id is preceded by a presence flag: 0 means null, otherwise the value follows
                override fun createFromParcel(parcel: Parcel): UserInfoBean =
                        UserInfoBean(parcel.readString(),if (parcel.readInt() == 0) null else parcel.readInt(),parcel.readString(),parcel.readString(),parcel.readString())
                override fun newArray(size: Int): Array<UserInfoBean?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flag: Int) {
                parcel.writeString(this.avatar)
                // The property is copied into a local so the null check smart-casts it to Int for
                // writeInt.
                val id = this.id
                if (id == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        parcel.writeInt(id)
                }
                parcel.writeString(this.nickName)
                parcel.writeString(this.likeCount)
                parcel.writeString(this.collectCount)
        }
}
