/*
 * Holds an artist's name, a photo integer and a raw string, made Parcelable by hand so it can
 * travel in Bundles and Intents.
 */
package com.tormerio.songkangfakevideocall.model

import android.os.Parcel
import android.os.Parcelable

data class Artist(
    val name: String,
    val photo: Int,
    val raw: String
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one side
     * without the other corrupts the values read back.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readInt(),
        parcel.readString().toString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(photo)
        parcel.writeString(raw)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Artist> {
        override fun createFromParcel(parcel: Parcel): Artist {
            return Artist(parcel)
        }

        override fun newArray(size: Int): Array<Artist?> {
            return arrayOfNulls(size)
        }
    }
}
