/*
 * Parcelable search result that holds an id and three strings: title, url and type. writeToParcel
 * and Creator move these values through the parcel in one fixed order.
 */
package com.pritetia.thekenyatimes.models

import android.os.Parcel
import android.os.Parcelable

class SearchPost : Parcelable {

    var id: Int = 0
    var title: String
    var url: String
    var type: String

    constructor(id: Int = 0, title: String, url: String, type: String) {
        this.id = id
        this.title = title
        this.url = url
        this.type = type
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is id, title, url, type. createFromParcel must read the values in exactly this
     * sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeString(type)
    }

    class Creator : Parcelable.Creator<SearchPost> {
        override fun createFromParcel(parcel: Parcel): SearchPost {
            val id = parcel.readInt()
            // Each readString is asserted non-null with !!, so a null at any of these positions
            // throws.
            val title = parcel.readString()!!
            val url = parcel.readString()!!
            val type = parcel.readString()!!
            return SearchPost(id, title, url, type)
        }

        override fun newArray(size: Int): Array<SearchPost?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchPost> = Creator()
    }

}
