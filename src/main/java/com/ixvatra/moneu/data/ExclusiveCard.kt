/*
 * Parcelable card record whose writeToParcel and CREATOR must handle fields in the same order.
 * Each nullable Int or Boolean is sent as a flag, 0 for null or 1 for present, followed by its
 * value only when present.
 */
package com.ixvatra.moneu.data

import android.os.Parcel
import android.os.Parcelable

data class ExclusiveCard(
    val chatType: Int?,
    val extInfo: CardExtInfo?,
    val objectId: String?,
    var owned: Boolean?,
    val version: Int?,
) : Parcelable {

    /**
     * Adding or reordering a field here requires the same change in createFromParcel, or every
     * later read shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (chatType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(chatType)
        }
        if (extInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            extInfo.writeToParcel(parcel, flags)
        }
        parcel.writeString(objectId)
        if (owned == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean travels as an Int, with true as 1 and false as 0.
            parcel.writeInt(if (owned!!) 1 else 0)
        }
        if (version == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(version)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExclusiveCard> {
        override fun createFromParcel(parcel: Parcel): ExclusiveCard {
            // Kotlin evaluates these arguments left to right, so the reads follow the writing
            // order, and a flag of 0 skips reading any value.
            return ExclusiveCard(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else CardExtInfo.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<ExclusiveCard?> {
            return arrayOfNulls(size)
        }
    }
}
