/*
 * Holds one live chat room for a UI. InitChatRoom opens a WebSocket to the chat backend for a
 * property and a page or entity, and it starts two repeating jobs: a poll of the room's user count
 * and a resend of unacknowledged messages. Each incoming frame is either a chat message, which is
 * added to ChatMessages or replaces the entry with the same ID, or a flagged ACK, which drops a
 * pending entry from sentMessagesSet. State reaches observers through LiveData fields posted from
 * socket and worker threads. onCleared stops both jobs and closes the socket, and the cleared flag
 * keeps onClose from reopening it. InitChatRoom must run before any send method, because each of
 * them uses the webSocketClient it creates.
 */
package cc.crosstalk.sdk.livechat.viewmodels;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cc.crosstalk.sdk.CommonStateVM;
import cc.crosstalk.sdk.livechat.ChatJSONHelper;
import cc.crosstalk.sdk.livechat.models.ChatMessage;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

public class CrossTalkChatVM extends ViewModel {

    private static final Pattern mentionedRegex;
    /**
     * Template spans: GetSpannableString copies their colour and style into new span objects for
     * each mention.
     */
    private static final ForegroundColorSpan indianRedSpan;
    private static final StyleSpan boldSpan;
    /**
     * Created with the no-argument constructor, so both post to the Looper of the thread that
     * built the view model.
     */
    private final Handler numUsersHandler;
    private final Handler msgBackLogHandler;
    /**
     * Messages sent by SendMessage and still awaiting their echo or ACK. It is a concurrent set
     * because the socket thread removes entries while SendMessage adds them and the backlog job
     * reads them.
     */
    private final Set<Msg> sentMessagesSet;

    /**
     * An outgoing chat text awaiting acknowledgement. It has no equals or hashCode of its own, so
     * the set holds entries by identity, and removal first finds the entry by msgID.
     */
    private static class Msg {
        public UUID msgID;
        public String msg;
        public long timestamp;

        /**
         * The wire form is the 36-character UUID string immediately followed by the text, with no
         * separator, e.g. "123e4567-e89b-12d3-a456-426614174000hello".
         */
        public String GetMsgWithID() {
            return msgID + msg;
        }
    }

    static {
        mentionedRegex = Pattern.compile("@\\w+#?\\d*");
        indianRedSpan = new ForegroundColorSpan(Color.parseColor("#CD5C5C"));
        boldSpan = new StyleSpan(Typeface.BOLD);
    }

    private WebSocketClient webSocketClient;
    public final List<ChatMessage> ChatMessages;
    public final MutableLiveData<Long> LastIncomingMessageTime;
    public final MutableLiveData<Boolean> IsLoading;
    public final MutableLiveData<Boolean> IsOnline;
    public MutableLiveData<String> NumUsers;
    public MutableLiveData<Integer> ForceUpdate;
    private final OkHttpClient client;
    /**
     * Set once the room is cleared, so its closed socket does not reconnect.
     */
    private volatile boolean cleared;
    /**
     * Wait before the next reconnect; it doubles after each try, up to a minute, and resets on open.
     */
    private volatile long reconnectDelay = 1000;

    private static SpannableString GetSpannableString(String msg) {
        ArrayList<String> highlightedWords = new ArrayList<>();
        Matcher matcher = mentionedRegex.matcher(msg);
        while (matcher.find()) {
            highlightedWords.add(matcher.group().toLowerCase());
        }

        // A message without mentions gets a SpannableString with no spans.
        if (highlightedWords.isEmpty())
            return new SpannableString(msg);

        SpannableString spannableString = new SpannableString(msg);
        String lowerStr = msg.toLowerCase();
        for (String mention : highlightedWords) {
            // Only the first case-insensitive occurrence of each mention is located; repeated
            // mentions resolve to the same index. Each mention gets spans of its own, as setting one
            // span object again moves it.
            int startIndexMentioned = lowerStr.indexOf(mention);
            if (startIndexMentioned >= 0) {
                spannableString.setSpan(new StyleSpan(boldSpan.getStyle()), startIndexMentioned, startIndexMentioned + mention.length(), 0);
                spannableString.setSpan(new ForegroundColorSpan(indianRedSpan.getForegroundColor()), startIndexMentioned, startIndexMentioned + mention.length(), 0);
            }
        }
        return spannableString;
    }

    /**
     * Frames that carry a "flag" key are control frames such as ACKs, and all others are read as
     * chat messages.
     */
    private boolean IsFlag(JSONObject o) {
        try {
            return o.has("flag");
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Linear scan by ID, returning the first matching index or -1. onMessage uses it so that a
     * frame repeating a known ID replaces that entry instead of adding a second one.
     */
    private int MsgWithIDExistsIndex(ChatMessage m) {
        for (int i=0;i<ChatMessages.size();i++){
            if (ChatMessages.get(i).getID().equals(m.getID()))
                return i;
        }
        return -1;
    }

    public CrossTalkChatVM() {
        this.numUsersHandler = new Handler();
        this.msgBackLogHandler = new Handler();
        // Copy-on-write, so readers can iterate safely while the socket thread adds, sets or
        // clears entries.
        this.ChatMessages = new CopyOnWriteArrayList<>();
        this.LastIncomingMessageTime = new MutableLiveData<>(0L);
        this.IsLoading = new MutableLiveData<>(false);
        this.IsOnline = new MutableLiveData<>(false);
        this.client = new OkHttpClient.Builder().build();
        this.NumUsers = new MutableLiveData<>("0");
        this.ForceUpdate = new MutableLiveData<>(0);
        this.sentMessagesSet = ConcurrentHashMap.newKeySet();
    }

    public void InitChatRoom(String wp, String pageOrEntity, boolean isPage) {
        // Stays true until onOpen, onClose or onError posts false.
        IsLoading.postValue(true);
        String chatUserName = CommonStateVM.GetAnonName();
        String chatUserID = CommonStateVM.GetAnonID();
        // Closes any previous socket and stops its jobs before starting new ones; a failure here
        // is ignored so that setup still proceeds.
        try {
            // Closes any previous socket and stops its polls, so re-initialising does not leave two
            // live connections.
            numUsersHandler.removeCallbacksAndMessages(null);
            msgBackLogHandler.removeCallbacksAndMessages(null);
            if (webSocketClient != null)
                webSocketClient.close();
        } catch (Exception ignored) {
        }

        try {
            // First runs after 2 s and then every 15 s, because it re-posts itself, so only
            // removeCallbacksAndMessages stops it. The blocking HTTP call goes on a fresh thread
            // so the handler's thread is not held up.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    Thread numThread = new Thread(() -> {
                        try {
                            Request request = new Request.Builder()
                                    .url("https://chat-backend.example/api/chat/numberOfUsersForEntity?wpName=" + wp + "&entity=" + pageOrEntity)
                                    .build();
                            try (Response response = client.newCall(request).execute()) {
                                ResponseBody body = response.body();
                                // The raw body text becomes the count; a null body or any failure
                                // leaves the previous value in place.
                                if (body != null)
                                    NumUsers.postValue(body.string());
                            }
                        } catch (Exception ignored) {
                        }
                    });
                    numThread.start();
                    numUsersHandler.postDelayed(this, 15000);
                }
            };
            numUsersHandler.postDelayed(r, 2000);
        } catch (Exception ignored) {
        }

        String uri = "wss://chat-backend.example/wss?wp=" + wp + "&entity=" + pageOrEntity;
        // A logged-in user connects with the refresh token, and an anonymous user connects with
        // the encoded name and ID read above.
        if (CommonStateVM.IsLoggedIn()) {
            uri += ("&token=" + CommonStateVM.AuthStateLiveData.getValue().getRefreshToken());
        } else {
            String encAnonName;
            try {
                encAnonName = URLEncoder.encode(chatUserName, StandardCharsets.UTF_8.toString());
            } catch (Exception e) {
                // Fallback when encoding throws: only whitespace is replaced, so "Blue Fox"
                // becomes "Blue_Fox".
                encAnonName = chatUserName.replaceAll("\\s", "_");
            }
            uri += ("&anonName=" + encAnonName + "&anonID=" + chatUserID);
        }

        // The callbacks run on the socket library's own thread, so every LiveData update uses
        // postValue.
        webSocketClient = new WebSocketClient(URI.create(uri)) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                // A successful open resets the back-off so that the next drop retries after 1 s
                // again.
                reconnectDelay = 1000;
                IsOnline.postValue(true);
                IsLoading.postValue(false);
            }

            @Override
            public void onMessage(String message) {
                if (message == null || message.trim().isEmpty())
                    return;
                // Any failure here, such as malformed JSON, a bad UUID or a missing field, drops
                // the frame silently.
                try {
                    JSONObject jsonMsg = new JSONObject(message);
                    if (!IsFlag(jsonMsg)) {
                        // Chat frames carry their ID under "ID". An echo of our own message
                        // removes its pending entry, so the backlog job stops resending it.
                        UUID msgID = UUID.fromString(jsonMsg.getString("ID"));
                        sentMessagesSet.stream().filter(sentMessage -> sentMessage.msgID.equals(msgID)).findFirst().ifPresent(sentMessagesSet::remove);
                        ChatMessage chatMessage = ChatJSONHelper.JSONToChatMessage(jsonMsg);
                        if (chatMessage != null) {
                            chatMessage.setSpannableMessage(GetSpannableString(chatMessage.getMessage()));
                            int index = MsgWithIDExistsIndex(chatMessage);
                            // A known ID is replaced in place and ForceUpdate is bumped so
                            // observers redraw. A new ID is appended and its SentTime is
                            // published. A replacement does not change LastIncomingMessageTime.
                            if (index != -1) {
                                ChatMessages.set(index, chatMessage);
                                ForceUpdate.postValue(ForceUpdate.getValue() + 1);
                            } else {
                                ChatMessages.add(chatMessage);
                                LastIncomingMessageTime.postValue(jsonMsg.getLong("SentTime"));
                            }
                        }
                    } else if (jsonMsg.getString("flag").equalsIgnoreCase("--ACK--")) {
                        UUID msgID = UUID.fromString(jsonMsg.getString("id"));
                        sentMessagesSet.stream().filter(sentMessage -> sentMessage.msgID.equals(msgID)).findFirst().ifPresent(sentMessagesSet::remove);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                IsOnline.postValue(false);
                IsLoading.postValue(false);
                // reconnect() cannot be called from the socket's own thread, so the list is
                // cleared and the reconnect runs on a new thread, after reconnectDelay. A socket
                // closed on purpose, by clearing or re-initialising the room, stays closed.
                Thread thread = new Thread(() -> {
                    try {
                        Thread.sleep(reconnectDelay);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // Here this is the anonymous client. A socket that a later InitChatRoom has
                    // replaced is no longer webSocketClient, so it is not reconnected.
                    if (cleared || this != webSocketClient)
                        return;
                    // Successive waits run 1 s, 2 s, 4 s, 8 s, 16 s and 32 s, then stay at the 60
                    // s cap; the reset in onOpen restarts the sequence.
                    reconnectDelay = Math.min(reconnectDelay * 2, 60000);
                    ChatMessages.clear();
                    reconnect();
                });
                thread.start();
            }

            @Override
            public void onError(Exception ex) {
                IsOnline.postValue(false);
                IsLoading.postValue(false);
            }
        };
        // Connects in the background, so IsOnline stays false until onOpen, and SendMessage drops
        // any text sent before then.
        webSocketClient.connect();

        // Resends messages that have not been acknowledged by the server yet
        Runnable backlog = new Runnable() {
            @Override
            public void run() {
                // First runs after 5 s and then every 3.5 s, working on a snapshot of the set. A
                // timestamp is never refreshed, so a message sent at 1000 ms is resent with the
                // same UUID on every pass from 4000 ms onward until it is acknowledged.
                if (webSocketClient.isOpen()) {
                    List<Msg> msgs = new ArrayList<>(sentMessagesSet);
                    long now = System.currentTimeMillis();
                    for (int i=0;i<msgs.size();i++) {
                        Msg msg = msgs.get(i);
                        if (now - msg.timestamp >= 3000) {
                            webSocketClient.send(msg.GetMsgWithID());
                        }
                    }
                }
                msgBackLogHandler.postDelayed(this, 3500);
            }
        };
        msgBackLogHandler.postDelayed(backlog, 5000);
    }

    public void SendMediaMessage(String str) {
        // Sent raw as a new UUID, then "__MEDIA__", then the payload. It is not added to
        // sentMessagesSet, so it is never resent.
        SendRawMessage(UUID.randomUUID().toString() + "__MEDIA__" + str);
    }

    public void AddEmojiToMessage(String msgID, String emoji) {
        // The frame has the form "--EMOJI--42|smile".
        SendRawMessage("--EMOJI--" + msgID + "|" + emoji);
    }

    public void ReportMessage(String chatID, int reason) {
        // The frame has the form "--REPORT--42|3".
        SendRawMessage("--REPORT--" + chatID + "|" + reason);
    }

    public void DeleteMessage(String chatID) {
        SendRawMessage("--DELETE--" + chatID);
    }

    /**
     * Blank text is ignored, and text sent while the socket is closed is dropped rather than
     * queued.
     */
    public void SendMessage(String message) {
        if (message == null || message.trim().isEmpty())
            return;
        if (webSocketClient.isOpen()) {
            Msg msg = new Msg();
            msg.msgID = UUID.randomUUID();
            msg.msg = message;
            msg.timestamp = System.currentTimeMillis();
            // The entry is added before sending, so an echo that arrives at once on the socket
            // thread already finds it.
            sentMessagesSet.add(msg);
            webSocketClient.send(msg.GetMsgWithID());
        }
    }

    /**
     * Sends the text as is, without the isOpen check or the resend tracking that SendMessage adds.
     */
    public void SendRawMessage(String message) {
        webSocketClient.send(message);
    }

    /**
     * The room is dropped, as CrossTalkInit does after a login or logout: its polls and resends stop
     * and its socket closes.
     */
    @Override
    protected void onCleared() {
        // Set first, so a reconnect thread that is already sleeping sees it when it wakes and
        // returns.
        cleared = true;
        numUsersHandler.removeCallbacksAndMessages(null);
        msgBackLogHandler.removeCallbacksAndMessages(null);
        if (webSocketClient != null)
            webSocketClient.close();
    }

}
