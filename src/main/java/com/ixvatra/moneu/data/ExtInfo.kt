/*
 * Parcelable holder of one step string, written and read back as a single string.
 */
package com.ixvatra.moneu.data

import android.os.Parcel
import android.os.Parcelable

data class ExtInfo(
    val step: String,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(step)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExtInfo> {
        override fun createFromParcel(parcel: Parcel): ExtInfo {
            // step is never null when written, so the non-null assertion holds for parcels this
            // class produced.
            return ExtInfo(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ExtInfo?> {
            return arrayOfNulls(size)
        }
    }
}
