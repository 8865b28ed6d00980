/*
 * Walks the chat image preview from start to finish. TestApp sends an image, and a tap on the
 * row's image opens a dialog fragment tagged "imgPreview" under the chat fragment's child manager,
 * whose download and close buttons are then pressed.
 */
package cc.crosstalk.sdk.common;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import cc.crosstalk.sdk.R;

import com.pritetia.thekenyatimes.MainActivity;
import com.pritetia.thekenyatimes.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewTest {
    @Test
    public void previewShowsDownloadsAndCloses() {
        MainActivity activity = TestApp.launch();
        TestApp.sendImage(activity).findViewById(R.id.mediaImg).performClick();
        DialogFragment preview = TestApp.dialog(TestApp.chat(activity), "imgPreview");
        ImageView image = preview.getView().findViewById(R.id.image);
        // The download is pressed only after the preview's ImageView holds a BitmapDrawable, so
        // the image has loaded first.
        TestApp.until(() -> image.getDrawable() instanceof BitmapDrawable);

        preview.getView().findViewById(R.id.downloadButton).performClick();
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        preview.getView().findViewById(R.id.closeButton).performClick();
        // The preview counts as closed once the tag lookup in the chat fragment's child fragment
        // manager returns null.
        TestApp.until(() -> TestApp.chat(activity).getChildFragmentManager().findFragmentByTag("imgPreview") == null);
    }
}
