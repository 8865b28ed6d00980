/*
 * Calls the article body WebView's client directly to see where links lead. A link on the news
 * site's own host ending in another post's slug opens that post as a new in-app article. A link to
 * another host opens a WebsiteFragment that loads the link's address.
 */
package com.pritetia.thekenyatimes;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleLinksTest {
    @Test
    public void siteArticleLinksOpenInTheAppAndOtherLinksInWebsiteFragment() {
        MainActivity activity = TestApp.launch();
        View article = TestApp.openFirstPost(activity).getView();
        // The body WebView is looked up only after it exists in the article view.
        TestApp.until(() -> article.findViewById(R.id.contentWebView) != null);
        WebView body = article.findViewById(R.id.contentWebView);
        WebViewClient client = shadowOf(body).getWebViewClient();
        // The eighth fixture post supplies the slug, so the article it opens can be told apart
        // from the first post already shown.
        JSONObject other = TestApp.posts(p -> true).get(7);

        client.shouldOverrideUrlLoading(body, TestApp.request("https://thekenyatimes.com/2026/12/" + other.optString("slug") + "/"));
        // The new top fragment's view must differ from the first article and hold a title view
        // before the titles are compared.
        TestApp.until(() -> TestApp.top(activity).getView() != article && TestApp.top(activity).getView().findViewById(R.id.newsTitle) != null);
        assertEquals(TestApp.title(other), ((TextView) TestApp.top(activity).getView().findViewById(R.id.newsTitle)).getText().toString());

        client.shouldOverrideUrlLoading(body, TestApp.request("https://www.example.org/reports/1001"));
        TestApp.until(() -> TestApp.top(activity) instanceof WebsiteFragment);
        assertEquals("https://www.example.org/reports/1001", shadowOf((WebView) TestApp.top(activity).getView()).getLastLoadedUrl());
    }
}
