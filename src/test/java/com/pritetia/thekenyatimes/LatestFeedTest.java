/*
 * Checks that the Latest tab loads a page of ten posts. Each card on screen must show the matching
 * fixture post's title, in order, and a non-empty time.
 */
package com.pritetia.thekenyatimes;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import org.json.JSONObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LatestFeedTest {
    @Test
    public void latestTabShowsTheNewestPageOfPosts() {
        MainActivity activity = TestApp.launch();
        RecyclerView feed = activity.findViewById(R.id.news_recycler);
        // Ten is the exact expected page size, not a minimum.
        TestApp.until(() -> feed.getAdapter().getItemCount() == 10 && feed.getChildCount() > 0);
        List<JSONObject> newest = TestApp.posts(p -> true);
        // Only laid-out children are compared, with card i checked against fixture post i.
        for (int i = 0; i < feed.getChildCount(); i++) {
            assertEquals(TestApp.title(newest.get(i)), ((TextView) feed.getChildAt(i).findViewById(R.id.title)).getText().toString());
            assertFalse(((TextView) feed.getChildAt(i).findViewById(R.id.time)).getText().toString().isEmpty());
        }
    }
}
