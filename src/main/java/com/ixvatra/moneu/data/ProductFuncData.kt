/*
 * Holds one product function with its strength range and pause command, and writes it into an
 * Android Parcel field by field. createFromParcel must read the values back in exactly the order
 * writeToParcel writes them, or every later field is misread.
 */
package com.ixvatra.moneu.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 产品功能
 */
data class ProductFuncData(
    var extInfo: ExtInfo?,
    var funcCode: String,
    val funcShowName: String,
    var icon: String,
    var pauseCommand: String,
    var strengthMax: Int,
    var strengthMin: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0 or 1 flag tells the reader whether ExtInfo data follows, so a null extInfo
        // takes one int.
        if (extInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            extInfo!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(funcCode)
        parcel.writeString(funcShowName)
        parcel.writeString(icon)
        parcel.writeString(pauseCommand)
        parcel.writeInt(strengthMax)
        parcel.writeInt(strengthMin)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProductFuncData> {

            override fun createFromParcel(parcel: Parcel): ProductFuncData {
                // Arguments follow the write order. The !! calls expect each string to have been
                // written non-null, which the non-null properties ensure.
                return ProductFuncData(
                    if (parcel.readInt() == 0) null else ExtInfo.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<ProductFuncData?> = arrayOfNulls(size)
        }
    }

}
