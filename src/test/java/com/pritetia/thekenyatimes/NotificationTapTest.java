/*
 * Checks three cases of an article fragment opened by post id. The first is a postID extra on the
 * launch intent. The second is a fragment popped off the back stack before its post arrives. The
 * third is an id with no post, whose fragment must close itself.
 */
package com.pritetia.thekenyatimes;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NotificationTapTest {
    @Test
    public void postIdExtraOpensThatArticle() throws Exception {
        // 1005 has no featured image
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("postID", 1005);
        // The extra is on the intent the activity is launched with, which is how a notification
        // tap delivers it.
        MainActivity activity = TestApp.launch(tap);
        assertEquals(TestApp.title(TestApp.posts(p -> p.optInt("id") == 1005).get(0)), TestApp.openedTitle(activity));

        // an article left before its post comes: the late post configures no view
        NewsHolderFragment left = NewsHolderFragment.newInstance(1003);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, left).addToBackStack(null).commit();
        activity.getSupportFragmentManager().popBackStack();
        Field post = NewsHolderFragment.class.getDeclaredField("post");
        post.setAccessible(true);
        // The wait ends once the private post field is set and the progress bar is GONE, even
        // though the fragment has already been popped.
        TestApp.until(() -> {
            try {
                return post.get(left) != null && left.progressBar.getVisibility() == View.GONE;
            } catch (IllegalAccessException e) { throw new RuntimeException(e); }
        });

        // a post that is gone: its article closes
        NewsHolderFragment gone = NewsHolderFragment.newInstance(999999);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, gone).addToBackStack(null).commit();
        // The fragment removes itself, and afterwards the article opened at launch is still the
        // one shown.
        TestApp.until(() -> !gone.isAdded());
        assertEquals(TestApp.title(TestApp.posts(p -> p.optInt("id") == 1005).get(0)), TestApp.openedTitle(activity));
    }
}
