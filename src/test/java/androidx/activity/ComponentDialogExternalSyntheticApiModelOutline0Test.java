/*
 * Calls the static helpers of ComponentDialogExternalSyntheticApiModelOutline0 under Robolectric.
 * Cast helpers must return their argument as the same instance, or throw ClassCastException for a
 * wrong type. Builder helpers must give builders that build, and getDialogBackDispatcher must
 * return the dialog's own dispatcher.
 */
package androidx.activity;

import android.content.ClipData;
import android.content.Context;
import android.graphics.ImageDecoder;
import android.text.TextPaint;
import android.view.ContentInfo;
import android.window.OnBackInvokedCallback;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static androidx.activity.ComponentDialogExternalSyntheticApiModelOutline0.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ComponentDialogExternalSyntheticApiModelOutline0Test {
    @Test
    public void helpersCastBuildAndReachThePlatformTypes() {
        Context context = RuntimeEnvironment.getApplication();
        ImageDecoder.OnHeaderDecodedListener listener = (decoder, info, source) -> {};
        // The same instance comes back, not a wrapper, so the helper only casts.
        assertSame(listener, toImageDecoderOnHeaderDecodedListener(listener));
        // null passes through a cast without error.
        assertNull(toOutcomeReceiver(null));
        try {
            // A String is not an OnBackInvokedCallback, so the cast must fail; reaching fail()
            // would mean the helper accepted it.
            toOnBackInvokedCallback("not a callback");
            fail();
        } catch (ClassCastException expected) { }
        OnBackInvokedCallback callback = () -> {};
        assertSame(callback, toOnBackInvokedCallback(callback));

        assertNotNull(newPrecomputedTextParamsBuilder(new TextPaint()).build());
        ContentInfo info = newContentInfoBuilder(ClipData.newPlainText("a", "b"), ContentInfo.SOURCE_CLIPBOARD).build();
        // A builder copied from a built ContentInfo keeps its source, SOURCE_CLIPBOARD here.
        assertEquals(ContentInfo.SOURCE_CLIPBOARD, copyContentInfoBuilder(info).build().getSource());
        assertNotNull(newWindowInsetsBuilder().build());
        assertNotNull(newUninitializedPropertyMapException());

        ComponentDialog dialog = new ComponentDialog(context);
        assertSame(dialog.getOnBackInvokedDispatcher(), getDialogBackDispatcher(dialog));
        noOp();
        // Called with an empty attribute array and zero style ids; the test checks only that this
        // and noOp complete without throwing.
        saveStyleableAttributeData(new CoordinatorLayout(context), context, new int[0], null,
                context.obtainStyledAttributes(new int[0]), 0, 0);
    }
}
