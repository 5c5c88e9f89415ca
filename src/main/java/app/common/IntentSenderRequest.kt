/*
 * Carries an IntentSender, an optional fill-in Intent and two int flag fields as a Parcelable;
 * writeToParcel and CREATOR.createFromParcel must keep the same field order for a round trip to
 * work.
 */
package app.common

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

class IntentSenderRequest(
    val intentSender: IntentSender,
    val fillInIntent: Intent?,
    val flagsValues: Int,
    val flagsMask: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes sender, fill-in intent, flag values and flag mask in that order; a null fill-in
     * intent is written as a null parcelable.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(intentSender, flags)
        dest.writeParcelable(fillInIntent, flags)
        dest.writeInt(flagsValues)
        dest.writeInt(flagsMask)
    }

    companion object CREATOR : Parcelable.Creator<IntentSenderRequest> {
        override fun createFromParcel(parcel: Parcel): IntentSenderRequest {
            // Reads in write order; a missing sender fails requireNotNull with
            // IllegalArgumentException, while a null fill-in intent stays null.
            return IntentSenderRequest(
                requireNotNull(parcel.readParcelable(IntentSender::class.java.classLoader)) {
                    "IntentSender must not be null"
                },
                parcel.readParcelable(Intent::class.java.classLoader),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<IntentSenderRequest?> {
            return arrayOfNulls(size)
        }
    }
}
