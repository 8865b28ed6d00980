/*
 * Runs the notification worker twice by hand. The first run must post one notification on channel
 * "1", titled with the newest fixture post. Its tap intent must open MainActivity with that post's
 * id in a postID extra. After all notifications are cancelled, a second run still succeeds but
 * posts nothing, so the same newest post is announced only once.
 */
package com.pritetia.thekenyatimes;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.pritetia.thekenyatimes.workers.MiniPostWorker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MiniPostWorkerTest {
    @Test
    public void workerTellsOfTheNewestPostOnceAndItsTapOpensIt() {
        MainActivity activity = TestApp.launch();
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        JSONObject newest = TestApp.posts(p -> true).get(0);

        // The result is compared by equality with Result.success(), which carries no output data.
        assertEquals(ListenableWorker.Result.success(), run(activity));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("1", posted.get(0).getChannelId());
        assertEquals(TestApp.title(newest), posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // -1 is the default for a missing extra, so a missing postID fails this comparison.
        assertEquals(newest.optInt("id"), tap.getIntExtra("postID", -1));

        notifications.cancelAll();
        assertEquals(ListenableWorker.Result.success(), run(activity));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** Makes the worker as WorkManager does, from its class name, and runs it. */
    private static ListenableWorker.Result run(MainActivity activity) {
        // The parameters use a random work id, empty input data, no tags and run attempt 0.
        // Runnable::run is the executor, so any task handed to it runs on the calling thread.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null);
        // doWork is called directly on this thread instead of being scheduled, so the result is
        // ready when it returns.
        return ((Worker) WorkerFactory.getDefaultWorkerFactory()
                .createWorkerWithDefaultFallback(activity, MiniPostWorker.class.getName(), parameters)).doWork();
    }
}
