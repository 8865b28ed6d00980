/*
 * Checks that the settings tab shows four social links. Each one's text carries a URLSpan with the
 * expected address and uses LinkMovementMethod so the link responds to taps.
 */
package com.pritetia.thekenyatimes;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void settingsShowsTheFourSocialLinksTappable() {
        MainActivity activity = TestApp.launch();
        View settings = TestApp.select(activity, R.id._settings).getView();
        int[] ids = {R.id.fb, R.id.twitter, R.id.yt, R.id.tiktok};
        String[] urls = {"https://www.facebook.com/examplenews", "https://x.com/examplenews", "https://youtube.com/@examplenews", "https://tiktok.com/@examplenews"};
        for (int i = 0; i < ids.length; i++) {
            TextView link = settings.findViewById(ids[i]);
            Spanned text = (Spanned) link.getText();
            // Only the first URLSpan is compared, and the cast fails if the text is not Spanned.
            assertEquals(urls[i], text.getSpans(0, text.length(), URLSpan.class)[0].getURL());
            // Without LinkMovementMethod the span is drawn but taps on it do nothing.
            assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        }
    }
}
