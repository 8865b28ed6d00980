package cc.crosstalk.sdk;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritetia.thekenyatimes.MainActivity;
import com.pritetia.thekenyatimes.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cc.crosstalk.sdk.livechat.fragments.ChatFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {
    @Test
    public void chatPageConnectsAndShowsTheRoom() {
        MainActivity activity = TestApp.launch();
        TestApp.until(() -> Boolean.TRUE.equals(MainActivity.ChatInitialised.getValue()));
        ChatFragment chat = (ChatFragment) TestApp.select(activity, com.pritetia.thekenyatimes.R.id._chat);
        View view = chat.getView();
        TestApp.advance(Duration.ofSeconds(3));
        TestApp.until(() -> ((TextView) view.findViewById(R.id.numUsers)).getText().toString().equals("1 Person Here"));
        System.out.println("OK " + ((TextView) view.findViewById(R.id.numUsers)).getText());
    }
}
