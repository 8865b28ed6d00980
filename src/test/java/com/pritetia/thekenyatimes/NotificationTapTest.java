package com.pritetia.thekenyatimes;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NotificationTapTest {
    @Test
    public void postIdExtraOpensThatArticle() {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("postID", 1005);
        MainActivity activity = TestApp.launch(tap);
        assertEquals(TestApp.title(TestApp.posts(p -> p.optInt("id") == 1005).get(0)), TestApp.openedTitle(activity));
    }
}
