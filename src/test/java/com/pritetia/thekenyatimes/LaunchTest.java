/*
 * Checks what a first launch sets up, then what a second launch does once notifications are
 * allowed. The first activity must show twelve home tabs and four bottom navigation items, request
 * POST_NOTIFICATIONS, create notification channel "1" and enqueue one unique work named
 * NOTIFICATION_WORKER. After that permission is granted and the app is quit, the next launch asks
 * for fine location instead.
 */
package com.pritetia.thekenyatimes;

import android.Manifest;
import android.app.NotificationManager;

import androidx.work.WorkManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchShowsHomeAsksPermissionsAndSchedulesTheWorker() throws Exception {
        MainActivity activity = TestApp.launch();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(12, tabs.getTabCount());
        assertEquals("Latest", tabs.getTabAt(0).getText());
        assertEquals("Law & Order", tabs.getTabAt(5).getText());
        assertNotNull(tabs.getTabAt(11).getIcon());
        assertEquals(4, ((BottomNavigationView) activity.findViewById(R.id.bottomAppBar)).getMenu().size());

        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals("HEADLINES", activity.getSystemService(NotificationManager.class).getNotificationChannel("1").getName());
        // get blocks on the ListenableFuture of work infos, and exactly one entry means the unique
        // work was enqueued once.
        assertEquals(1, WorkManager.getInstance(activity).getWorkInfosForUniqueWork("NOTIFICATION_WORKER").get().size());

        // The grant comes before the relaunch, so the second activity starts with notifications
        // already allowed.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        TestApp.quit();
        MainActivity second = TestApp.launch();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(second).getLastRequestedPermission().requestedPermissions);
    }
}
