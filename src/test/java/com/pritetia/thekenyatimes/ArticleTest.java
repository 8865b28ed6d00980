/*
 * Opens the first post and checks both of its tabs. The Reader tab shows the title, excerpt and
 * time, plus the body loaded as HTML data into one WebView. The Original tab's WebView loads the
 * post's link. Nothing is read until both the title view and the website WebView exist.
 */
package com.pritetia.thekenyatimes;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    @Test
    public void tappingAPostOpensItsReaderAndOriginalTabs() {
        MainActivity activity = TestApp.launch();
        JSONObject post = TestApp.posts(p -> true).get(0);
        View article = TestApp.openFirstPost(activity).getView();
        TestApp.until(() -> article.findViewById(R.id.newsTitle) != null && article.findViewById(R.id.websiteWebView) != null);

        TabLayout tabs = article.findViewById(R.id.tab_layout);
        assertEquals("Reader", tabs.getTabAt(0).getText());
        assertEquals("Original", tabs.getTabAt(1).getText());
        assertEquals(TestApp.title(post), ((TextView) article.findViewById(R.id.newsTitle)).getText().toString());
        assertTrue(((TextView) article.findViewById(R.id.excerpt)).getText().toString().startsWith("What we know"));
        // The time text is checked only for a substring, so its format is otherwise free.
        assertTrue(((TextView) article.findViewById(R.id.timeTV)).getText().toString().contains("2026"));
        // the body as given, with the percent-encoded link in it
        assertTrue(shadowOf((WebView) article.findViewById(R.id.contentWebView)).getLastLoadDataWithBaseURL().data
                .contains(post.optJSONObject("content").optString("rendered")));
        // The Original tab loads the link as a URL, while the Reader body went in through
        // loadDataWithBaseURL.
        assertEquals(post.optString("link"), shadowOf((WebView) article.findViewById(R.id.websiteWebView)).getLastLoadedUrl());
    }
}
