/*
 * Checks TimeHelper's short relative times for date_gmt strings and epoch seconds, and its long
 * local date format.
 */
package com.pritetia.thekenyatimes.helpers;

import org.junit.Test;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import static org.junit.Assert.assertEquals;

public class TimeHelperTest {
    private final TimeHelper timeHelper = new TimeHelper();

    /**
     * Builds a date_gmt-style value: the UTC wall time to whole seconds with no offset.
     */
    private static String dateGmt(Instant at) {
        return at.truncatedTo(ChronoUnit.SECONDS).atOffset(ZoneOffset.UTC).toLocalDateTime().toString();
    }

    @Test
    public void shortTimeOfADateGmtStepsFromMinutesToHoursToTheDate() {
        Instant now = Instant.now();
        // A time ten minutes in the future still reads "Just now".
        assertEquals("Just now", timeHelper.getShortTime(dateGmt(now.plusSeconds(600))));
        // The extra 10 seconds keep the elapsed time inside the intended whole minute while the
        // test runs.
        assertEquals("5 Minutes ago", timeHelper.getShortTime(dateGmt(now.minusSeconds(5 * 60 + 10))));
        // 119 minutes 10 seconds gives "1 Hour ago", so hours are counted whole, rounded down.
        assertEquals("1 Hour ago", timeHelper.getShortTime(dateGmt(now.minusSeconds(119 * 60 + 10))));
        assertEquals("12 Hours ago", timeHelper.getShortTime(dateGmt(now.minusSeconds(720 * 60 + 10))));
        // 720 minutes is the last relative value; from 721 minutes the full date shows in the
        // system zone, with the month before the day.
        Instant old = now.minusSeconds(721 * 60 + 10);
        assertEquals(DateTimeFormatter.ofPattern("EEEE, MMM dd, yyyy, hh:mm a").format(old.truncatedTo(ChronoUnit.SECONDS).atZone(ZoneId.systemDefault())),
                timeHelper.getShortTime(dateGmt(old)));
    }

    @Test
    public void shortTimeOfSecondsCountsWholeMinutes() {
        long now = System.currentTimeMillis() / 1000;
        // 119 seconds is still "Just now" while 125 seconds gives "2 Minutes ago", counting whole
        // minutes.
        assertEquals("Just now", timeHelper.getShortTime(now - 119));
        assertEquals("2 Minutes ago", timeHelper.getShortTime(now - 125));
        assertEquals("3 Hours ago", timeHelper.getShortTime(now - 3 * 3600 - 30));
    }

    @Test
    public void localTimeStringPutsTheDayBeforeTheMonth() {
        // The offset-free input is read as UTC and shown in the system zone, with the day before
        // the month.
        assertEquals(DateTimeFormatter.ofPattern("EEEE, dd MMM, yyyy, hh:mm a").format(Instant.parse("2026-03-04T05:06:07Z").atZone(ZoneId.systemDefault())),
                timeHelper.getLocalTimeString("2026-03-04T05:06:07"));
    }
}
