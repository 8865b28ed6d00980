/*
 * Checks that the anonymous id and name passed to MigratePreferences are returned exactly by fresh
 * AuthService instances.
 */
package cc.crosstalk.sdk;

import cc.crosstalk.sdk.auth.services.AuthService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MigratePreferencesTest {
    @Test
    public void migratedAnonymousIdAndNameAreTheOnesTheSdkUses() {
        CrossTalkInit.appContext = RuntimeEnvironment.getApplication();
        CrossTalkInit.MigratePreferences(CrossTalkInit.appContext, "id-from-the-old-app", "Old Name");
        // New instances are used, so the values must come from storage rather than from in-memory
        // state.
        assertEquals("id-from-the-old-app", new AuthService().GetAnonID());
        assertEquals("Old Name", new AuthService().GetAnonName());
    }
}
