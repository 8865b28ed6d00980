/*
 * Presses the three actions of an open article's bottom app bar menu in turn: share, open in
 * browser and copy link. All three use one link built from the first post's id. Each result is
 * read from what Robolectric records, either the next started activity or the clipboard and the
 * on-screen notice.
 */
package com.pritetia.thekenyatimes;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.google.android.material.bottomappbar.BottomAppBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleMenuTest {
    @Test
    public void menuSharesOpensInBrowserAndCopiesTheLink() {
        MainActivity activity = TestApp.launch();
        int id = TestApp.posts(p -> true).get(0).optInt("id");
        String title = TestApp.title(TestApp.posts(p -> true).get(0));
        View article = TestApp.openFirstPost(activity).getView();
        Menu menu = ((BottomAppBar) article.findViewById(R.id.bottom_app_bar)).getMenu();
        // The expected link carries the post id as its p query value.
        String link = "https://newsportal.example?p=" + id;

        menu.performIdentifierAction(R.id.news_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share goes through a chooser. The real share intent is the chooser's EXTRA_INTENT, whose
        // text is the title, then ". Read More at ", then the link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(title + ". Read More at " + link, share.getStringExtra(Intent.EXTRA_TEXT));

        menu.performIdentifierAction(R.id.news_web, 0);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link, browser.getDataString());

        menu.performIdentifierAction(R.id.copy_link, 0);
        assertEquals(link, activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        TestApp.until(() -> true);
        // The copy notice is looked up as text in the activity after one pass through
        // TestApp.until.
        assertNotNull(TestApp.findText(activity, "Copied article link to clipboard"));
    }
}
