/*
 * Opens an article from a SearchPost built from the fourth fixture post's id, title and link, with
 * type "post". The opened article must show that post's title.
 */
package com.pritetia.thekenyatimes;


import com.pritetia.thekenyatimes.models.SearchPost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewsHolderBySearchPostTest {
    @Test
    public void newInstanceOfASearchPostOpensThatPost() {
        MainActivity activity = TestApp.launch();
        JSONObject post = TestApp.posts(p -> true).get(3);
        // The fragment is added straight into the activity's container, not through the app's own
        // navigation.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, NewsHolderFragment.newInstance(
                new SearchPost(post.optInt("id"), TestApp.title(post), post.optString("link"), "post"))).commit();
        assertEquals(TestApp.title(post), TestApp.openedTitle(activity));
    }
}
