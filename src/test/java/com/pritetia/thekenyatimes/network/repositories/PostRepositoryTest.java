/*
 * Calls PostRepository directly and compares the ids it returns with the newest-first posts read
 * by TestApp.posts, filtered and cut to the requested count. The last test polls IsRepoExecuting
 * from the test thread while a request runs on another thread.
 */
package com.pritetia.thekenyatimes.network.repositories;

import com.pritetia.thekenyatimes.TestApp;
import com.pritetia.thekenyatimes.models.Post;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The repository's public calls that no screen makes yet, against the news stand-in. */
public class PostRepositoryTest {
    private final PostRepository repository = new PostRepository();

    private static List<Integer> ids(List<Post> posts) {
        return posts.stream().map(Post::getId).collect(Collectors.toList());
    }

    /**
     * Expected ids are the newest matching posts, limited to the page size.
     */
    private static List<Integer> expected(java.util.function.Predicate<org.json.JSONObject> filter, int limit) {
        return TestApp.posts(filter).stream().limit(limit).map(p -> p.optInt("id")).collect(Collectors.toList());
    }

    @Test
    public void getPostsTakesPagesOf25WithTheirImages() {
        ArrayList<Post> second = repository.GetPosts(2);
        // Page 2 must equal entries 25 to 35, so the test passes only if there are 36 posts in
        // all, 11 of them on page 2.
        assertEquals(expected(p -> true, 36).subList(25, 36), ids(second));
        assertTrue(second.get(0).getPreviewIMG().startsWith("https://news.example/wp-content/uploads/"));
        // With 36 posts, page 3 starts past the end and comes back empty.
        assertTrue(repository.GetPosts(3).isEmpty());
    }

    @Test
    public void getPostsByTagIdKeepsThatTag() {
        // Compared with the five newest posts tagged 8.
        assertEquals(expected(p -> TestApp.has(p, "tags", 8), 5), ids(repository.GetPostsByTagID(1, 8, 5)));
    }

    @Test
    public void getPostsByCategoriesIdTakesAnyOfTheCategories() {
        // A post with either category 33 or 40 qualifies, up to 50.
        assertEquals(expected(p -> TestApp.has(p, "categories", 33) || TestApp.has(p, "categories", 40), 50),
                ids(repository.GetPostsByCategoriesID(1, new Integer[]{33, 40}, 50)));
    }

    @Test
    public void isRepoExecutingHoldsWhileAListRequestRuns() throws Exception {
        AtomicBoolean seen = new AtomicBoolean();
        // The request runs on its own thread so the flag can be read while it is underway.
        Thread request = new Thread(() -> repository.GetPosts(1, 30));
        request.start();
        while (request.isAlive()) seen.compareAndSet(false, repository.IsRepoExecuting());
        assertTrue(seen.get());
        // Once the thread has ended, the flag must be cleared again.
        assertFalse(repository.IsRepoExecuting());
    }
}
