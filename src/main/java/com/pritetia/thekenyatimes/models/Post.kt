/*
 * Models a news post that can be passed between Android components as a Parcelable and sorted by
 * id. writeToParcel flattens every field, including the nested Title, Content and Excerpt and both
 * Int arrays. Creator.createFromParcel reads them back in the same order and rebuilds the post
 * through the constructor. getShortTime and getLocalTimeString render date_gmt, which must be a
 * zone-less ISO date-time, because ".00Z" is appended before parsing.
 */
package com.pritetia.thekenyatimes.models

import android.os.Parcel
import android.os.Parcelable
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Ordering uses only id, and equals is not overridden. Two posts with the same id therefore
 * compare as 0 yet are still unequal objects.
 */
class Post : Comparable<Post>, Parcelable {

    var id: Int = 0
    var featured_media: Int = 0
    var previewIMG: String
    var titleStr: String
    var purl: String
    var modified_gmt: String
    var date_gmt: String
    var link: String
    var slug: String

    var title: Title
    var content: Content
    var excerpt: Excerpt

    var author: Int = 0
    var categories: Array<Int>
    var tags: Array<Int>

    constructor(
        id: Int = 0,
        featured_media: Int = 0,
        previewIMG: String,
        titleStr: String,
        purl: String,
        modified_gmt: String,
        date_gmt: String,
        link: String,
        slug: String,
        title: Title,
        content: Content,
        excerpt: Excerpt,
        author: Int = 0,
        categories: Array<Int>,
        tags: Array<Int>
    ) {
        this.id = id
        this.featured_media = featured_media
        this.previewIMG = previewIMG
        this.titleStr = titleStr
        this.purl = purl
        this.modified_gmt = modified_gmt
        this.date_gmt = date_gmt
        this.link = link
        this.slug = slug
        this.title = title
        this.content = content
        this.excerpt = excerpt
        this.author = author
        this.categories = categories
        this.tags = tags
    }

    override fun compareTo(other: Post): Int {
        return id.compareTo(other.id)
    }

    fun getShortTime(): String {
        // converting the string to Date time object
        val date = Instant.parse("$date_gmt.00Z").atZone(ZoneId.of("GMT"))

        val nowdate = Instant.now().atZone(ZoneId.of("GMT"))
        val between = Duration.between(date, nowdate)
        // The thresholds match TimeHelper. For example, 90 minutes gives "1 Hour ago", 300 minutes
        // gives "5 Hours ago", and anything over 720 minutes falls through to a date in the
        // device's zone.
        val diffminutes = between.toMinutes()
        return if (diffminutes <= 1) {
            "Just now"
        } else if (diffminutes < 60) {
            // show in minutes
            "$diffminutes Minutes ago"
        } else if (diffminutes in 60..119) {
            // 1 hour
            "1 Hour ago"
        } else if (diffminutes in 120..720) {
            // hours up to 720 min - 12 hours
            val diffhours = Duration.ofMinutes(diffminutes).toHours()
            "$diffhours Hours ago"
        } else {
            // beyond 12 hours
            val dtformat = DateTimeFormatter.ofPattern("EEEE, MMM dd, yyyy, hh:mm a")
            dtformat.format(Instant.parse("$date_gmt.00Z").atZone(ZoneId.systemDefault()))
        }
    }

    fun getLocalTimeString(): String {
        // Instant.parse throws DateTimeParseException if date_gmt does not parse once ".00Z" is
        // appended.
        val date = Instant.parse("$date_gmt.00Z").atZone(ZoneId.systemDefault())
        val dtformat = DateTimeFormatter.ofPattern("EEEE, dd MMM, yyyy, hh:mm a")
        return dtformat.format(date)
    }

    fun computeLink(): String {
        // Builds the URL from id alone and does not read the stored link field.
        return "https://newsportal.example?p=$id"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the read order in Creator.createFromParcel. Adding, removing or
     * moving a field means changing both methods identically.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(featured_media)
        parcel.writeString(previewIMG)
        parcel.writeString(this.titleStr)
        parcel.writeString(purl)
        parcel.writeString(modified_gmt)
        parcel.writeString(date_gmt)
        parcel.writeString(link)
        parcel.writeString(slug)
        // Nested objects write their strings inline with no marker or length. The reader must
        // therefore call each CREATOR at exactly this point in the sequence.
        title.writeToParcel(parcel, flags)
        content.writeToParcel(parcel, flags)
        excerpt.writeToParcel(parcel, flags)
        parcel.writeInt(author)
        // Each array is written as its size followed by its elements. An empty array writes only
        // the count 0.
        parcel.writeInt(categories.size)
        for (category in this.categories) {
            parcel.writeInt(category)
        }
        parcel.writeInt(tags.size)
        for (tag in this.tags) {
            parcel.writeInt(tag)
        }
    }

    class Creator : Parcelable.Creator<Post> {
        override fun createFromParcel(parcel: Parcel): Post {
            val id = parcel.readInt()
            val featured_media = parcel.readInt()
            // Each readString result is asserted with !!, so a null at any of these positions
            // throws during reconstruction.
            val previewIMG = parcel.readString()!!
            val titleStr = parcel.readString()!!

            val purl = parcel.readString()!!
            val modified_gmt = parcel.readString()!!
            val date_gmt = parcel.readString()!!

            val link = parcel.readString()!!
            val slug = parcel.readString()!!

            val title = Title.CREATOR.createFromParcel(parcel)
            val content = Content.CREATOR.createFromParcel(parcel)

            val excerpt = Excerpt.CREATOR.createFromParcel(parcel)

            val author = parcel.readInt()
            val categoryCount = parcel.readInt()
            // The Array initializer runs once per index in order and consumes exactly
            // categoryCount ints. A count of 0 reads nothing.
            val categories = Array(categoryCount) { parcel.readInt() }
            val tagCount = parcel.readInt()
            val tags = Array(tagCount) { parcel.readInt() }

            // These arguments are positional, so their order must match the constructor's
            // parameter list.
            return Post(
                id, featured_media, previewIMG, titleStr, purl, modified_gmt, date_gmt,
                link, slug, title, content, excerpt, author, categories, tags
            )
        }

        override fun newArray(size: Int): Array<Post?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Post> = Creator()
    }

}
