/*
 * Reads the room view model's private set of sent messages by reflection. The test first checks
 * that a blank send adds nothing to it. It then plants an entry of the nested Msg type stamped
 * four seconds in the past and expects that entry to leave the set once its message is in the
 * room.
 */
package cc.crosstalk.sdk.livechat;

import cc.crosstalk.sdk.livechat.viewmodels.CrossTalkChatVM;

import com.pritetia.thekenyatimes.MainActivity;
import com.pritetia.thekenyatimes.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.UUID;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrossTalkChatVMTest {
    /**
     * Writes a private field by reflection. getDeclaredField looks only at fields declared on the
     * object's own class, so a field inherited from a superclass is not found.
     */
    private static void set(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void unacknowledgedMessagesAreResentAndBlankOnesNeverSent() throws Exception {
        MainActivity activity = TestApp.launch();
        TestApp.openChat(activity);
        CrossTalkChatVM room = TestApp.room();
        Field pendingField = CrossTalkChatVM.class.getDeclaredField("sentMessagesSet");
        pendingField.setAccessible(true);
        Set<Object> pending = (Set<Object>) pendingField.get(room);

        // Three spaces count as a blank message, so nothing is added to the pending set.
        room.SendMessage("   ");
        assertTrue(pending.isEmpty());

        // a message whose first send got no acknowledgement
        Constructor<?> newMsg = Class.forName(CrossTalkChatVM.class.getName() + "$Msg").getDeclaredConstructor();
        newMsg.setAccessible(true);
        // Msg is built through its private no-argument constructor, then given an ID, text and an
        // old timestamp field by field.
        Object msg = newMsg.newInstance();
        UUID id = UUID.randomUUID();
        set(msg, "msgID", id);
        set(msg, "msg", "sent again");
        set(msg, "timestamp", System.currentTimeMillis() - 4000);
        pending.add(msg);

        // The clock is advanced six seconds before waiting for the planted entry to leave the set
        // and for a message with its ID to show in ChatMessages.
        TestApp.advance(Duration.ofSeconds(6));
        TestApp.until(() -> pending.isEmpty() && room.ChatMessages.stream().anyMatch(m -> m.getID().equals(id)));
    }
}
