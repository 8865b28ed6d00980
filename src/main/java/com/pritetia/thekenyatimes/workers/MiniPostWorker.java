/*
 * Fetches only the newest post and compares its id with the one kept under "lastNotifiedPostID" in
 * the default SharedPreferences. It notifies only when the two differ, and then stores the new id.
 * An empty fetch asks WorkManager to retry, and a repeated id ends in success without a
 * notification.
 */
package com.pritetia.thekenyatimes.workers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.pritetia.thekenyatimes.MainActivity;
import com.pritetia.thekenyatimes.R;
import com.pritetia.thekenyatimes.models.Post;
import com.pritetia.thekenyatimes.network.repositories.PostRepository;

import java.util.ArrayList;

/**
 * Run hourly by WorkManager: tells of the newest post on the HEADLINES channel ("1"), once per post.
 * Tapping the notification opens MainActivity with the post's id as the extra "postID".
 */
public class MiniPostWorker extends Worker {
    private final PostRepository postRepository = new PostRepository();

    public MiniPostWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // An empty list is treated as a passing problem and retried, not reported as a failure.
        ArrayList<Post> posts = postRepository.GetPosts(1, 1);
        if (posts.isEmpty()) {
            return Result.retry();
        }
        Post post = posts.get(0);
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // When nothing is stored the default is -1, so the first run notifies. Only the last id is
        // kept: if a newer post disappears and an older one becomes the newest again, that older
        // one is notified a second time.
        if (sharedPreferences.getInt("lastNotifiedPostID", -1) == post.getId()) {
            return Result.success();
        }

        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // replaces any existing MainActivity stack with a fresh one.
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra("postID", post.getId())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Using the post id as the request code gives each post its own PendingIntent, and
        // UPDATE_CURRENT refreshes the extras of one that already has this code.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, post.getId(), intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The rendered title may contain HTML entities or tags, so Html.fromHtml turns it into
        // display text. Notifying with the post id means a second notification for the same id
        // replaces the first.
        Notification notification = new Notification.Builder(context, "1")
                .setSmallIcon(R.drawable.ic_fire)
                .setContentTitle(Html.fromHtml(post.getTitle().getRendered()))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(post.getId(), notification);
        // Stored only after notify, so a run that throws earlier leaves the id unrecorded and the
        // post is tried again next time; apply writes the value asynchronously.
        sharedPreferences.edit().putInt("lastNotifiedPostID", post.getId()).apply();
        return Result.success();
    }
}
