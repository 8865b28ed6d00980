package com.pritetia.thekenyatimes;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagingTest {
    @Test
    public void scrollingNearTheEndLoadsAndMergesTheNextPage() {
        MainActivity activity = TestApp.launch();
        RecyclerView feed = activity.findViewById(R.id.news_recycler);
        TestApp.until(() -> feed.getAdapter().getItemCount() == 10 && feed.getChildCount() > 0);
        feed.scrollBy(0, 100000);
        TestApp.until(() -> feed.getAdapter().getItemCount() == 20);
    }
}
