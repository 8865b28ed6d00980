/*
 * Turns a Unix time in seconds into a relative label for recent times, or into a formatted date in
 * the system time zone otherwise.
 */
package cc.crosstalk.sdk.common.helpers

import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class TimeHelper {
    fun getShortTime(unixTimeSeconds : Long) : String {
        // Integer division truncates, so 119 seconds ago gives 1 minute, which is "Just now".
        val diffMins = (System.currentTimeMillis()/1000 - unixTimeSeconds) / 60;
        if (diffMins <= 1) return "Just now"
        if (diffMins < 60) return "$diffMins Minutes ago"
        if (60 <= diffMins && diffMins < 120) return "1 Hour ago"
        // Hours are truncated, so 150 minutes gives "2 Hours ago".
        if (120 <= diffMins && diffMins < 721) return "${Duration.ofMinutes(diffMins).toHours()} Hours ago"
        return DateTimeFormatter.ofPattern("MMM dd, yyyy, hh:mm a").format(Instant.ofEpochSecond(unixTimeSeconds).atZone(
            ZoneId.systemDefault()))
    }
}
