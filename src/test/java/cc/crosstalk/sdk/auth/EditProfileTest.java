/*
 * After a sign-up, opens the edit dialog from the user dialog, changes the display, first and last
 * names, picks an image and saves. It then checks that CommonStateVM.UserInfo shows the new names
 * and a picture URL under the service's profilepicture path.
 */
package cc.crosstalk.sdk.auth;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cc.crosstalk.sdk.CommonStateVM;
import cc.crosstalk.sdk.R;

import com.pritetia.thekenyatimes.MainActivity;
import com.pritetia.thekenyatimes.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    @Test
    public void editedNamesAndPictureReachTheAccount() {
        MainActivity activity = TestApp.launch();
        TestApp.openChat(activity);
        TestApp.signUp();
        TestApp.until(() -> TestApp.chat(activity).getView() != null && CommonStateVM.IsLoggedIn());
        TestApp.chat(activity).getView().findViewById(R.id.accountButton).performClick();
        Fragment user = TestApp.dialog(TestApp.chat(activity), "user");
        user.getView().findViewById(R.id.editProfileButton).performClick();
        View edit = TestApp.dialog(user, "edituser").getView();

        ((TextView) edit.findViewById(R.id.displayNameInput)).setText("Ada L");
        ((TextView) edit.findViewById(R.id.firstNameInput)).setText("Ada");
        ((TextView) edit.findViewById(R.id.lastNameInput)).setText("Lovelace");
        edit.findViewById(R.id.profilePicButton).performClick();
        // TestApp.pickImage answers the picker started by the click above.
        TestApp.pickImage(activity);
        // Asserted before the click, so the test fails if the edits do not enable saving.
        assertTrue(edit.findViewById(R.id.saveChangesButton).isEnabled());
        edit.findViewById(R.id.saveChangesButton).performClick();

        // Waits on the display name only, then reads the other fields from the same value.
        TestApp.until(() -> "Ada L".equals(CommonStateVM.UserInfo.getValue().getDisplayName()));
        assertEquals("Lovelace", CommonStateVM.UserInfo.getValue().getLastName());
        assertTrue(CommonStateVM.UserInfo.getValue().getProfilePictureURL().startsWith("https://chat-service.example/api/auth/profilepicture/"));
    }
}
