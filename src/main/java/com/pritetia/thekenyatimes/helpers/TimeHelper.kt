/*
 * Turns a timestamp into a short display label. Ages up to 720 minutes get a relative phrase, and
 * older ones get a formatted calendar date. One overload takes a date string with no zone or
 * fraction, appends ".00Z" and parses it as a UTC instant. The other overload takes epoch seconds.
 * The class keeps no state.
 */
package com.pritetia.thekenyatimes.helpers

import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class TimeHelper {
    fun getShortTime(date_gmt: String): String {
        // converting the string to Date time object
        val date = Instant.parse("$date_gmt.00Z").atZone(ZoneId.of("GMT"))

        val nowdate = Instant.now().atZone(ZoneId.of("GMT"))
        val between = Duration.between(date, nowdate)
        // toMinutes truncates, so an age of 119 minutes 59 seconds gives 119 and lands in "1 Hour
        // ago". A date in the future gives a negative count and shows "Just now".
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
            // Past 720 minutes the string is parsed again and shown in the device's default zone
            // rather than in GMT.
            dtformat.format(Instant.parse("$date_gmt.00Z").atZone(ZoneId.systemDefault()))
        }
    }

    fun getShortTime(seconds: Long): String {
        // stamp is in seconds
        val date = Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault())
        // Integer division truncates the elapsed time: 150 seconds gives 2, so the label is "2
        // Minutes ago".
        val diffminutes = (System.currentTimeMillis() / 1000 - seconds) / 60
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
            dtformat.format(date)
        }
    }

    /**
     * Instant.parse throws DateTimeParseException if the string does not parse once ".00Z" is
     * appended. This pattern puts the day before the month, unlike the fallback in getShortTime.
     */
    fun getLocalTimeString(date_gmt: String): String {
        val date = Instant.parse("$date_gmt.00Z").atZone(ZoneId.systemDefault())
        val dtformat = DateTimeFormatter.ofPattern("EEEE, dd MMM, yyyy, hh:mm a")
        return dtformat.format(date)
    }
}
