/*
 * Drives the account dialog after a sign-up. It must greet the user, show the "@name#1" handle and
 * load a profile picture. Its manage button must open the account site in a browser, and its
 * logout button must end the login and clear UserInfo.
 */
package cc.crosstalk.sdk.auth;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.crosstalk.sdk.CommonStateVM;
import cc.crosstalk.sdk.R;

import com.pritetia.thekenyatimes.MainActivity;
import com.pritetia.thekenyatimes.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Test
    public void accountShowsTheUserOpensManagementAndLogsOut() {
        MainActivity activity = TestApp.launch();
        TestApp.openChat(activity);
        String name = TestApp.signUp();
        // The chat fragment can be replaced after sign-up, so it is fetched again through
        // TestApp.chat each time.
        TestApp.until(() -> TestApp.chat(activity).getView() != null && CommonStateVM.IsLoggedIn());
        TestApp.chat(activity).getView().findViewById(R.id.accountButton).performClick();
        View user = TestApp.dialog(TestApp.chat(activity), "user").getView();

        assertEquals("Hello, Tess " + name, ((TextView) user.findViewById(R.id.greetingsTextView)).getText().toString());
        // The handle is "@", the user name, "#", then the user number.
        assertEquals("@" + name + "#1", ((TextView) user.findViewById(R.id.userNameTextView)).getText().toString());
        assertNotNull(((ImageView) user.findViewById(R.id.profilePictureImageView)).getDrawable());

        user.findViewById(R.id.manageAccountButton).performClick();
        // Robolectric records the started intent instead of opening a browser.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://passport.chatsdk.example", browser.getDataString());

        user.findViewById(R.id.logoutButton).performClick();
        assertFalse(CommonStateVM.IsLoggedIn());
        // UserInfo is cleared later than IsLoggedIn turns false, so it is waited for.
        TestApp.until(() -> CommonStateVM.UserInfo.getValue() == null);
    }
}
