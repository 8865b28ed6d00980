package com.pritetia.thekenyatimes;

import android.widget.TextView;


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
        JSONObject post = TestApp.posts(p -> true).get(9);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, NewsHolderFragment.newInstance(post.optString("slug"))).commit();
        TestApp.until(() -> TestApp.top(activity).getView() != null && TestApp.top(activity).getView().findViewById(R.id.newsTitle) != null);
        assertEquals(TestApp.title(post), ((TextView) TestApp.top(activity).getView().findViewById(R.id.newsTitle)).getText().toString());
    }
}
