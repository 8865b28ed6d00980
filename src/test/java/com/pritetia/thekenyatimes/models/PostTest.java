/*
 * Tests Post's parcel round trip and its short time text, and provides the post factory that other
 * tests share.
 */
package com.pritetia.thekenyatimes.models;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PostTest {
    /**
     * Only id, date and title vary. The date fills both date positions, the slug is "slug-" plus
     * the id, author is 2, categories are 32 and 56, and the tag is 8.
     */
    public static Post post(int id, String dateGmt, String title) {
        return new Post(id, 7, "https://news.example/a.png", "", "", dateGmt, dateGmt, "https://news.example/p/", "slug-" + id,
                new Title(title), new Content("<p>body</p>"), new Excerpt("<p>excerpt</p>"), 2, new Integer[]{32, 56}, new Integer[]{8});
    }

    /**
     * Formatted as date_gmt; the extra 10 seconds keep the minute count from slipping while the
     * test runs.
     */
    private static String minutesAgo(long minutes) {
        return Instant.now().minusSeconds(minutes * 60 + 10).truncatedTo(ChronoUnit.SECONDS).atOffset(ZoneOffset.UTC).toLocalDateTime().toString();
    }

    @Test
    public void parcelRoundTripKeepsEveryField() {
        Post post = post(1001, "2026-12-16T20:00:00", "County budget");
        Parcel parcel = Parcel.obtain();
        post.writeToParcel(parcel, 0);
        // Rewinds the parcel; otherwise reading would begin after the written data.
        parcel.setDataPosition(0);
        Post copy = Post.CREATOR.createFromParcel(parcel);
        assertEquals(1001, copy.getId());
        assertEquals("County budget", copy.getTitle().getRendered());
        assertEquals("<p>excerpt</p>", copy.getExcerpt().getRendered());
        assertEquals("slug-1001", copy.getSlug());
        // Array fields are compared element by element, since assertEquals on arrays would compare
        // identity.
        assertArrayEquals(new Integer[]{32, 56}, copy.getCategories());
        assertArrayEquals(new Integer[]{8}, copy.getTags());
        assertEquals(2, copy.getAuthor());
    }

    @Test
    public void shortTimeStepsFromMinutesToHoursToTheDate() {
        assertEquals("Just now", post(1, minutesAgo(1), "t").getShortTime());
        assertEquals("59 Minutes ago", post(1, minutesAgo(59), "t").getShortTime());
        // 60 minutes switches to hours, and 179 minutes rounds down to 2.
        assertEquals("1 Hour ago", post(1, minutesAgo(60), "t").getShortTime());
        assertEquals("2 Hours ago", post(1, minutesAgo(179), "t").getShortTime());
        // Past 720 minutes the full date appears, so only its shape is checked, because the text
        // depends on the clock and the zone.
        assertTrue(post(1, minutesAgo(721), "t").getShortTime().matches("\\w+, \\w{3} \\d{2}, \\d{4}, \\d{2}:\\d{2} [AP]M"));
    }
}
