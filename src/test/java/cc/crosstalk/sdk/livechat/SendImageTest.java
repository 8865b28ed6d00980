/*
 * Checks a picked image from start to finish. TestApp.sendImage returns a row whose media view is
 * already visible, and the test then waits until the row of the user's own media message holds a
 * loaded bitmap.
 */
package cc.crosstalk.sdk.livechat;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import cc.crosstalk.sdk.R;

import com.pritetia.thekenyatimes.MainActivity;
import com.pritetia.thekenyatimes.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SendImageTest {
    @Test
    public void pickedImageIsUploadedAndShownInTheRoom() {
        MainActivity activity = TestApp.launch();
        // Visibility is asserted at once, before any image has loaded.
        assertEquals(View.VISIBLE, TestApp.sendImage(activity).findViewById(R.id.mediaImg).getVisibility());
        // the row is bound anew as the room's messages change; the image loads into the one shown
        TestApp.until(() -> ((ImageView) TestApp.row(activity, m -> m.getHasMedia() && m.getIsSelfMessage()).findViewById(R.id.mediaImg)).getDrawable() instanceof BitmapDrawable);
    }
}
