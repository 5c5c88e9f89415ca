/*
 * Carries two nullable background strings and implements Parcelable, so an instance can be written
 * into an Android Parcel and rebuilt from it.
 */
package com.ixvatra.moneu.data

import android.os.Parcel
import android.os.Parcelable

data class CardExtInfo(
	val bg1: String?,
	val bg2: String?,
) : Parcelable {
	/**
	 * Writes bg1 before bg2, so createFromParcel must read them back in that same order.
	 */
	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(bg1)
		out.writeString(bg2)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<CardExtInfo> = Creator()
	}

	class Creator : Parcelable.Creator<CardExtInfo> {
		override fun createFromParcel(source: Parcel): CardExtInfo {
			return CardExtInfo(source.readString(), source.readString())
		}

		override fun newArray(size: Int): Array<CardExtInfo?> {
			return arrayOfNulls(size)
		}
	}
}
