/*
 * Parcelable holder for one rendered string. writeToParcel writes it as a single entry, and
 * Creator reads it back.
 */
package com.pritetia.thekenyatimes.models

import android.os.Parcel
import android.os.Parcelable

class Title(var rendered: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rendered)
    }

    class Creator : Parcelable.Creator<Title> {
        override fun createFromParcel(parcel: Parcel): Title {
            // The !! throws if the parcel returns null here.
            return Title(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Title?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Title> = Creator()
    }
}
