/*
 * Drives three message actions in a chat row through their dialogs: an emoji reaction from
 * "emojiModal", a nudity report from "reportModal", and a delete of one's own message confirmed in
 * an alert. After each step, TestApp.row is given a predicate on the message state that shows the
 * change, and the row's text or status chip is then checked.
 */
package cc.crosstalk.sdk.livechat;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Consumer;
import androidx.emoji2.emojipicker.EmojiPickerView;
import androidx.emoji2.emojipicker.EmojiViewItem;
import androidx.fragment.app.Fragment;

import cc.crosstalk.sdk.R;
import cc.crosstalk.sdk.livechat.fragments.ChatFragment;

import com.pritetia.thekenyatimes.MainActivity;
import com.pritetia.thekenyatimes.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReactReportDeleteTest {
    @Test
    @SuppressWarnings("unchecked")
    public void reactReportAndDeleteReachTheRoom() throws Exception {
        MainActivity activity = TestApp.launch();
        ChatFragment chat = TestApp.openChat(activity);
        TestApp.otherPerson("Bob").send(UUID.randomUUID() + "react to me");

        TestApp.row(activity, m -> m.getMessage().equals("react to me")).findViewById(R.id.emojiPickerButton).performClick();
        Fragment emoji = TestApp.dialog(chat, "emojiModal");
        EmojiPickerView picker = emoji.getView().findViewById(R.id.emoji_picker);
        // The picker's private onEmojiPickedListener is read by reflection and called with a
        // thumbs-up item, so no tap on the picker grid is needed.
        Field listener = EmojiPickerView.class.getDeclaredField("onEmojiPickedListener");
        listener.setAccessible(true);
        ((Consumer<EmojiViewItem>) listener.get(picker)).accept(new EmojiViewItem("👍", List.of()));
        View reacted = TestApp.row(activity, m -> m.getMessage().equals("react to me") && !m.getEmojis().isEmpty());
        // The reaction label shows the emoji, its count and a trailing space, so one reaction
        // gives "👍1 ".
        assertEquals("👍1 ", ((TextView) reacted.findViewById(R.id.emojiTV)).getText().toString());

        reacted.findViewById(R.id.reportButton).performClick();
        View report = TestApp.dialog(chat, "reportModal").getView();
        ((RadioButton) report.findViewById(R.id.nudity_report_radio)).setChecked(true);
        report.findViewById(R.id.sendReport).performClick();
        // The row is looked up again and matched only once its message carries a self report,
        // before the chip text is read.
        View reported = TestApp.row(activity, m -> m.getMessage().equals("react to me") && m.getSelfReportIfAny() != null);
        assertEquals("You Reported this Message", ((TextView) reported.findViewById(R.id.statusChip)).getText().toString());

        ((TextView) chat.getView().findViewById(R.id.messageInput)).setText("delete me");
        chat.getView().findViewById(R.id.sendButton).performClick();
        // Only one's own message is deleted here, so it is first sent through the input field and
        // the send button.
        TestApp.row(activity, m -> m.getMessage().equals("delete me")).findViewById(R.id.deleteButton).performClick();
        // An already-true condition is passed to TestApp.until so that helper runs once before the
        // latest dialog is fetched and its positive button pressed.
        TestApp.until(() -> true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A deleted message of one's own keeps its row. The row is found by the admin text it now
        // carries together with IsSelfMessage, and its status chip is shown.
        View deleted = TestApp.row(activity, m -> m.getAdminMessage().equals("This message was deleted") && m.getIsSelfMessage());
        assertEquals(View.VISIBLE, deleted.findViewById(R.id.statusChip).getVisibility());
    }
}
