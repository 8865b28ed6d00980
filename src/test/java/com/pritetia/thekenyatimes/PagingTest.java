/*
 * Checks that the latest-news feed loads and merges another page when scrolled near its end, and
 * that a failed page load adds nothing and is retried on the next scroll. The first page gives 10
 * rows and a deep scroll brings 20. The fragment's repository then gets a proxy service whose
 * first call puts the real service back and returns a Call that throws IOException, so exactly one
 * request fails. Later scrolls must reach 30 rows in date order.
 */
package com.pritetia.thekenyatimes;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritetia.thekenyatimes.network.IPostService;
import com.pritetia.thekenyatimes.network.repositories.PostRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import retrofit2.Call;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PagingTest {
    @Test
    public void scrollingNearTheEndLoadsAndMergesTheNextPage() throws Exception {
        MainActivity activity = TestApp.launch();
        RecyclerView feed = activity.findViewById(R.id.news_recycler);
        // Both conditions are needed, since scrollBy needs laid-out rows before it can move the
        // list.
        TestApp.until(() -> feed.getAdapter().getItemCount() == 10 && feed.getChildCount() > 0);
        // The oversized distance stops at the last row, which is well past the near-end mark.
        feed.scrollBy(0, 100000);
        TestApp.until(() -> feed.getAdapter().getItemCount() == 20);

        NewsListFragment latest = FragmentManager.findFragment(feed);
        View progress = latest.getView().findViewById(R.id.progress_bar);
        // Waiting for the progress bar to hide means the page-2 load has ended before the service
        // is swapped.
        TestApp.until(() -> progress.getVisibility() == View.GONE);
        Field field = NewsListFragment.class.getDeclaredField("postRepository");
        field.setAccessible(true);
        PostRepository repository = (PostRepository) field.get(latest);
        // the next page's request fails once, as with no network
        IPostService real = repository.service;
        // The outer handler restores the real service on its first call, so only one request is
        // affected; every method of the returned Call throws.
        repository.service = (IPostService) Proxy.newProxyInstance(IPostService.class.getClassLoader(), new Class<?>[]{IPostService.class}, (s, m, a) -> {
            repository.service = real;
            return Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[]{Call.class}, (c, n, b) -> { throw new IOException("no network"); });
        });

        // a burst of scroll events near the end starts one load, of page 3, which fails
        feed.scrollBy(0, 100000);
        feed.scrollBy(0, -10);
        feed.scrollBy(0, 10);
        TestApp.until(() -> progress.getVisibility() == View.GONE);
        // The count is still 20, so the failed load merged nothing.
        assertEquals(20, feed.getAdapter().getItemCount());

        // the next scroll loads page 3 again
        feed.scrollBy(0, -10);
        feed.scrollBy(0, 10);
        // 30 rows means page 3 was requested again and merged.
        TestApp.until(() -> feed.getAdapter().getItemCount() == 30 && progress.getVisibility() == View.GONE);
        feed.scrollToPosition(29);
        TestApp.until(() -> feed.findViewHolderForAdapterPosition(29) != null);
        // TestApp.posts sorts newest first, so index 29 is the 30th newest post.
        assertEquals(TestApp.title(TestApp.posts(p -> true).get(29)),
                ((TextView) feed.findViewHolderForAdapterPosition(29).itemView.findViewById(R.id.title)).getText().toString());
    }
}
