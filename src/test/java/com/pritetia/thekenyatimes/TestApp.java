package com.pritetia.thekenyatimes;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import cc.crosstalk.sdk.CommonStateVM;
import cc.crosstalk.sdk.CrossTalkInit;
import cc.crosstalk.sdk.auth.requests.RegisterRequest;
import cc.crosstalk.sdk.auth.services.AuthService;
import cc.crosstalk.sdk.livechat.fragments.ChatFragment;
import cc.crosstalk.sdk.livechat.models.ChatMessage;
import cc.crosstalk.sdk.livechat.viewmodels.CrossTalkChatVM;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a person would, running the main looper while its threads talk to the stand-ins. */
public final class TestApp {
    private TestApp() {}

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Lets the app's delayed tasks (polls, resends) come due. */
    public static void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    public static MainActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static Application providersOf;

    /** Starts MainActivity, first creating the manifest's content providers as Android does at start; Robolectric doesn't. */
    public static MainActivity launch(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        if (providersOf != app) {
            try {
                for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                    Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
                }
            } catch (Exception e) { throw new RuntimeException(e); }
            providersOf = app;
        }
        started = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return started.get();
    }

    private static ActivityController<MainActivity> started;

    /** Closes the last started MainActivity, as leaving the app does. */
    public static void quit() {
        started.pause().stop().destroy();
    }

    /** Taps a bottom navigation item and returns what it shows in the home holder. */
    public static Fragment select(MainActivity activity, int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.bottomAppBar)).setSelectedItemId(itemId);
        until(() -> true);
        return activity.getSupportFragmentManager().findFragmentById(R.id.homeFragmentHolder);
    }

    /** The topmost fragment over the home screen, such as an opened article. */
    public static Fragment top(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The title that the topmost article shows, once its reader has it. */
    public static String openedTitle(MainActivity activity) {
        until(() -> top(activity).getView() != null && top(activity).getView().findViewById(R.id.newsTitle) != null);
        return ((android.widget.TextView) top(activity).getView().findViewById(R.id.newsTitle)).getText().toString();
    }

    /** The stand-in's posts, newest first. */
    public static List<JSONObject> posts(Predicate<JSONObject> filter) {
        try {
            JSONArray all = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/news.json")))).getJSONArray("posts");
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < all.length(); i++) if (filter.test(all.getJSONObject(i))) list.add(all.getJSONObject(i));
            list.sort((a, b) -> b.optString("date_gmt").compareTo(a.optString("date_gmt")));
            return list;
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    public static boolean has(JSONObject post, String key, int id) {
        JSONArray ids = post.optJSONArray(key);
        for (int i = 0; i < ids.length(); i++) if (ids.optInt(i) == id) return true;
        return false;
    }

    public static String title(JSONObject post) {
        return post.optJSONObject("title").optString("rendered");
    }

    public static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** The first view in the activity's window that shows this text, or null. */
    public static android.view.View findText(android.app.Activity activity, String text) {
        ArrayList<android.view.View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Taps the first post of the latest feed and returns its view in the opened article. */
    public static NewsHolderFragment openFirstPost(MainActivity activity) {
        RecyclerView feed = activity.findViewById(R.id.news_recycler);
        until(() -> feed.getChildCount() > 0);
        feed.getChildAt(0).performClick();
        until(() -> top(activity) instanceof NewsHolderFragment && top(activity).getView() != null);
        return (NewsHolderFragment) top(activity);
    }

    /** Opens the Chat item once the SDK has started, and waits for the room to connect. */
    public static ChatFragment openChat(MainActivity activity) {
        until(() -> Boolean.TRUE.equals(MainActivity.ChatInitialised.getValue()));
        ChatFragment chat = (ChatFragment) select(activity, R.id._chat);
        until(() -> Boolean.TRUE.equals(room().IsOnline.getValue()));
        return chat;
    }

    /** The view model of the chat page's room. */
    public static CrossTalkChatVM room() {
        return CrossTalkInit.GetOrCreateChatRoom("site", true);
    }

    /** The dialog that a fragment opened under this tag, once its view is made. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T dialog(Fragment parent, String tag) {
        until(() -> parent.getChildFragmentManager().findFragmentByTag(tag) != null
                && parent.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return (T) parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** The chat page now shown; it is made anew after each login or logout. */
    public static ChatFragment chat(MainActivity activity) {
        return (ChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.homeFragmentHolder);
    }

    /** The chat page's row of the first message that matches, scrolled into view once it is shown. */
    public static android.view.View row(MainActivity activity, Predicate<ChatMessage> match) {
        RecyclerView list = chat(activity).getView().findViewById(cc.crosstalk.sdk.R.id.chatMessagesHolder);
        int[] index = {-1};
        until(() -> {
            index[0] = room().ChatMessages.indexOf(room().ChatMessages.stream().filter(match).findFirst().orElse(null));
            return index[0] >= 0 && list.getAdapter().getItemCount() == room().ChatMessages.size();
        });
        list.scrollToPosition(index[0]);
        until(() -> list.findViewHolderForAdapterPosition(index[0]) != null);
        return list.findViewHolderForAdapterPosition(index[0]).itemView;
    }

    /** Answers the photo picker that the app just opened with a small image file. */
    public static void pickImage(MainActivity activity) {
        try {
            java.io.File file = new java.io.File(activity.getCacheDir(), "picked.png");
            Files.copy(Paths.get("stubs/images/image2.png"), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            until(() -> true);
        } catch (java.io.IOException e) { throw new RuntimeException(e); }
    }

    /** Logs in on the chat page and sends an image through its dialog; returns the image's row. */
    public static android.view.View sendImage(MainActivity activity) {
        openChat(activity);
        signUp();
        until(() -> chat(activity).getView() != null && chat(activity).getView().findViewById(cc.crosstalk.sdk.R.id.attachImageButton).getVisibility() == android.view.View.VISIBLE);
        until(() -> Boolean.TRUE.equals(room().IsOnline.getValue()));
        chat(activity).getView().findViewById(cc.crosstalk.sdk.R.id.attachImageButton).performClick();
        Fragment send = dialog(chat(activity), "sendImage");
        send.getView().findViewById(cc.crosstalk.sdk.R.id.imgPickButton).performClick();
        pickImage(activity);
        send.getView().findViewById(cc.crosstalk.sdk.R.id.sendButton).performClick();
        return row(activity, m -> m.getHasMedia() && m.getIsSelfMessage());
    }

    /** Registers a new account with the stand-in and logs in as SignUpFragment does; returns its user name. */
    public static String signUp() {
        String name = "u" + UUID.randomUUID().toString().substring(0, 8);
        try {
            new AuthService().SignUp(new RegisterRequest(name, name + "@example.com", "password1", "Tess " + name));
        } catch (Exception e) { throw new RuntimeException(e); }
        CommonStateVM.InitialiseAuth();
        until(() -> CommonStateVM.UserInfo.getValue() != null);
        return name;
    }

    /** Another person in the chat page's room, anonymous, over a socket of its own. */
    public static WebSocketClient otherPerson(String name) throws InterruptedException {
        WebSocketClient client = new WebSocketClient(URI.create("wss://chat-backend.example/wss?wp=thekenyatimes&entity=site&anonName="
                + name + "&anonID=" + UUID.randomUUID())) {
            public void onOpen(ServerHandshake handshake) {}
            public void onMessage(String message) {}
            public void onClose(int code, String reason, boolean remote) {}
            public void onError(Exception ex) {}
        };
        client.connectBlocking();
        return client;
    }
}
