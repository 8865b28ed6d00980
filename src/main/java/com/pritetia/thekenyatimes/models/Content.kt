/*
 * Parcelable wrapper around one rendered string. writeToParcel writes it as a single parcel entry,
 * and Creator reads it back.
 */
package com.pritetia.thekenyatimes.models

import android.os.Parcel
import android.os.Parcelable

class Content(var rendered: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rendered)
    }

    class Creator : Parcelable.Creator<Content> {
        override fun createFromParcel(parcel: Parcel): Content {
            // The !! assertion throws if the parcel yields null at this position.
            return Content(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Content?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Content> = Creator()
    }
}
