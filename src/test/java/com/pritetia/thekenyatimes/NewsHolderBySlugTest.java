/*
 * Opens an article by slug alone. The fragment is built from the tenth fixture post's slug and
 * added to the container, and it must show that post's title.
 */
package com.pritetia.thekenyatimes;



import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewsHolderBySlugTest {
    @Test
    public void newInstanceOfASlugOpensThatPost() {
        MainActivity activity = TestApp.launch();
        // the tenth post has no featured image
        JSONObject post = TestApp.posts(p -> true).get(9);
        // No id is passed here, so the slug is the only key the fragment gets.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, NewsHolderFragment.newInstance(post.optString("slug"))).commit();
        assertEquals(TestApp.title(post), TestApp.openedTitle(activity));
    }
}
