/*
 * Runs the main activity under Robolectric and prints the home screen instead of asserting on it.
 * It prints the tab titles on one line, then the number of posts loaded and the title and time of
 * each card currently laid out in the feed.
 */
package com.pritetia.thekenyatimes;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: MainActivity in its host, Robolectric, printing what the home screen shows.
 * README: stubs/run mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        StringBuilder titles = new StringBuilder("Tabs:");
        // A space goes before the first title and " | " between the rest, so tabs A and B print
        // "Tabs: A | B".
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(i == 0 ? " " : " | ").append(tabs.getTabAt(i).getText());
        System.out.println(titles);

        RecyclerView feed = activity.findViewById(R.id.news_recycler);
        // Printing waits until the adapter has items and the RecyclerView has child views.
        TestApp.until(() -> feed.getAdapter().getItemCount() > 0 && feed.getChildCount() > 0);
        System.out.println("Latest (" + feed.getAdapter().getItemCount() + " posts loaded):");
        // getChildCount counts only laid-out cards, so fewer lines can print than the number of
        // posts loaded.
        for (int i = 0; i < feed.getChildCount(); i++) {
            View card = feed.getChildAt(i);
            System.out.println("  " + ((TextView) card.findViewById(R.id.title)).getText()
                    + " - " + ((TextView) card.findViewById(R.id.time)).getText());
        }
    }
}
