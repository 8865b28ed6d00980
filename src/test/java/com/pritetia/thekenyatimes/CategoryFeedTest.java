/*
 * Selects the fifth tab of the home pager and checks that its feed holds the posts whose
 * categories include 56, in fixture order and capped at one page.
 */
package com.pritetia.thekenyatimes;

import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import org.json.JSONObject;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CategoryFeedTest {
    @Test
    public void businessTabShowsThePostsOfCategory56() {
        MainActivity activity = TestApp.launch();
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(4, false);
        FragmentManager tabs = activity.getSupportFragmentManager().findFragmentById(R.id.homeFragmentHolder).getChildFragmentManager();
        // ViewPager2 tags the fragment for item 4 as "f4" in the home fragment's child manager,
        // and its view must exist before the feed is looked up.
        TestApp.until(() -> tabs.findFragmentByTag("f4") != null && tabs.findFragmentByTag("f4").getView() != null);
        RecyclerView feed = tabs.findFragmentByTag("f4").getView().findViewById(R.id.news_recycler);
        List<JSONObject> business = TestApp.posts(p -> TestApp.has(p, "categories", 56));
        // The expected count is min(10, matches), so 14 matching posts give 10 rows and 6 give 6.
        TestApp.until(() -> feed.getAdapter().getItemCount() == Math.min(10, business.size()) && feed.getChildCount() > 0);
        assertEquals(TestApp.title(business.get(0)), ((TextView) feed.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
