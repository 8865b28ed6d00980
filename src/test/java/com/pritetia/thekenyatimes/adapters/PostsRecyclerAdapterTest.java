/*
 * Tests the posts adapter's merging and its near-end check outside any screen, using posts built
 * by PostTest.post. titleAt creates and binds a holder for one position and reads its title view,
 * so the order checks see what a row would show.
 */
package com.pritetia.thekenyatimes.adapters;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pritetia.thekenyatimes.R;
import com.pritetia.thekenyatimes.models.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import android.widget.TextView;

import static com.pritetia.thekenyatimes.models.PostTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PostsRecyclerAdapterTest {
    private static String titleAt(PostsRecyclerAdapter adapter, int position) {
        // A bare FrameLayout parent is enough for inflating the row; the view type is taken from
        // the adapter so the matching layout is used.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void mergeKeepsOneFreshCopyPerPostNewestFirst() {
        PostsRecyclerAdapter adapter = new PostsRecyclerAdapter(new ArrayList<>(), null);
        adapter.SetPosts(new ArrayList<>(List.of(post(1, "2026-12-10T10:00:00", "A old"), post(2, "2026-12-12T10:00:00", "B"))));
        // Id 1 comes again with a new title, so it must be replaced rather than added; the result
        // is 3 rows, not 4.
        adapter.SetPosts(new ArrayList<>(List.of(post(1, "2026-12-10T10:00:00", "A new"), post(3, "2026-12-11T10:00:00", "C"))));
        assertEquals(3, adapter.getItemCount());
        // Ordering is by date, newest first: B (12th), C (11th), then the fresh copy of A (10th).
        assertEquals(List.of("B", "C", "A new"), IntStream.range(0, 3).mapToObj(i -> titleAt(adapter, i)).collect(Collectors.toList()));
        adapter.ClearPosts();
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void nearEndOfListIsPastTheFirst40PercentAndInsideTheList() {
        // Twenty-five posts with one shared date, so only the count matters.
        PostsRecyclerAdapter adapter = new PostsRecyclerAdapter(new ArrayList<>(IntStream.range(0, 25)
                .mapToObj(i -> post(i, "2026-12-10T10:00:00", "p")).collect(Collectors.toList())), null);
        // 40% of 25 is 10, so position 10 is not yet near the end and 11 is; 24 is the last row
        // and 25 lies outside the list.
        assertFalse(adapter.NearEndOfList(10));
        assertTrue(adapter.NearEndOfList(11));
        assertTrue(adapter.NearEndOfList(24));
        assertFalse(adapter.NearEndOfList(25));
    }
}
