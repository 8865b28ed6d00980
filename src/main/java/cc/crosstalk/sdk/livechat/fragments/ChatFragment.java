/*
 * Shows one live chat room. The fragment is built with a page-or-entity key and flag, and onCreate
 * uses them to get a chat view model from CrossTalkInit. onViewCreated binds that model's LiveData
 * to the message list, loading spinner, online dot and user count, and sends typed messages
 * straight to the model. Images go through a SendImageInChatFragment dialog, and its "url" result
 * is forwarded to the model as a media message. Login, sign-up and account dialogs open as child
 * fragments, and whether the send bar or the login prompt shows depends on the web property
 * settings and the login state.
 */
package cc.crosstalk.sdk.livechat.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.crosstalk.sdk.CommonStateVM;
import cc.crosstalk.sdk.CrossTalkInit;
import cc.crosstalk.sdk.R;
import cc.crosstalk.sdk.auth.fragments.LoginFragment;
import cc.crosstalk.sdk.auth.fragments.SignUpFragment;
import cc.crosstalk.sdk.auth.fragments.UserFragment;
import cc.crosstalk.sdk.livechat.adapters.ChatRecyclerAdapter;
import cc.crosstalk.sdk.livechat.viewmodels.CrossTalkChatVM;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ChatFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChatFragment extends Fragment {

    /**
     * Assigned only in onCreate and only when arguments are present, so the fragment must come
     * from newInstance before its view is built, because onViewCreated dereferences this field.
     */
    private CrossTalkChatVM chatVM;

    public ChatFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ChatFragment.
     */
    public static ChatFragment newInstance(String pageOrEntity, Boolean IsEntity) {
        // The key and flag are stored in the arguments bundle, not in fields, so the framework
        // restores them when it recreates the fragment.
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();

        args.putString("pageOrEntity", pageOrEntity);
        // IsEntity is unboxed here, so passing a null Boolean throws NullPointerException.
        args.putBoolean("isEntity", IsEntity);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The room is looked up through CrossTalkInit by the stored key and flag rather than
            // built here, and the adapter and observers below share that same instance.
            chatVM = CrossTalkInit.GetOrCreateChatRoom(getArguments().getString("pageOrEntity"), getArguments().getBoolean("isEntity"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MaterialButton sendMsgButton = view.findViewById(R.id.sendButton);
        MaterialButton accountButton = view.findViewById(R.id.accountButton);
        MaterialButton loginButton = view.findViewById(R.id.loginButton);
        MaterialButton attachImageButton = view.findViewById(R.id.attachImageButton);

        TextInputEditText msgBodyInput = view.findViewById(R.id.messageInput);

        ProgressBar loadingSpinner = view.findViewById(R.id.chatLoading);

        ImageView onlineImg = view.findViewById(R.id.onlineImg);
        TextView numUsers = view.findViewById(R.id.numUsers);
        LinearLayout sendLayout = view.findViewById(R.id.chatSendLayout);
        RelativeLayout loginLayout = view.findViewById(R.id.loginLayout);

        // Checked once when the view is created: the attach button shows only if the user is
        // logged in and the current settings allow image chat. A later change to login state or
        // settings does not update it.
        if (CommonStateVM.IsLoggedIn() && CommonStateVM.WebPropertySettings.getValue().getAllowImageChat()) {
            attachImageButton.setVisibility(View.VISIBLE);
        } else {
            attachImageButton.setVisibility(View.GONE);
        }

        RecyclerView chatMessagesHolder = view.findViewById(R.id.chatMessagesHolder);
        chatMessagesHolder.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter starts out with no messages; the observers below fill it from
        // chatVM.ChatMessages.
        chatMessagesHolder.setAdapter(new ChatRecyclerAdapter(getChildFragmentManager(), this.chatVM));

        this.chatVM.IsLoading.observe(this.getViewLifecycleOwner(), (isLoading) -> {
            if (isLoading) {
                loadingSpinner.setVisibility(View.VISIBLE);
            } else {
                loadingSpinner.setVisibility(View.GONE);
            }
        });

        // Each new incoming-message time reloads the whole list from chatVM.ChatMessages; the time
        // value itself is not used.
        this.chatVM.LastIncomingMessageTime.observe(this.getViewLifecycleOwner(), (time) -> {
            ChatRecyclerAdapter chatAdapter = ((ChatRecyclerAdapter) chatMessagesHolder.getAdapter());
            chatAdapter.SetMessages(this.chatVM.ChatMessages);
            // The scroll runs 1500 ms later and reads getItemCount() at that moment, so it targets
            // the last row then present, for example position 19 when 20 messages are loaded.
            chatMessagesHolder.postDelayed(() -> {
                chatMessagesHolder.scrollToPosition(chatAdapter.getItemCount() - 1);
            }, 1500);
        });

        // Reloads the list just like the incoming-message observer, but does not scroll.
        this.chatVM.ForceUpdate.observe(this.getViewLifecycleOwner(), (force) -> {
            ((ChatRecyclerAdapter) chatMessagesHolder.getAdapter()).SetMessages(this.chatVM.ChatMessages);
        });

        this.chatVM.NumUsers.observe(this.getViewLifecycleOwner(), (numOfUsers) -> {
            // NumUsers is a string, and only the exact text "1" gets the singular form; "0" shows
            // "0 People Here".
            if (numOfUsers.equals("1")) {
                numUsers.setText("1 Person Here");
            } else {
                numUsers.setText(numOfUsers + " People Here");
            }
        });

        // The text is sent exactly as typed, even when it is empty, and the input is cleared after
        // the call returns.
        sendMsgButton.setOnClickListener((v) -> {
            String msgBody = msgBodyInput.getText().toString();
            this.chatVM.SendMessage(msgBody);
            msgBodyInput.setText("");
        });

        // The online state is shown as a tint on the image: green when online and grey when
        // offline.
        this.chatVM.IsOnline.observe(this.getViewLifecycleOwner(), (isOn) -> {
            if (isOn) {
                onlineImg.setColorFilter(Color.rgb(76, 175, 80));
            } else {
                onlineImg.setColorFilter(Color.rgb(128, 128, 128));
            }
        });

        // The two conditions are exact opposites, so each settings change runs exactly one branch.
        // Login state is read only when settings emit, so logging in alone does not switch the
        // layouts.
        CommonStateVM.WebPropertySettings.observe(this.getViewLifecycleOwner(), (newSettings) -> {
            if ((newSettings.getAllowAnonChat() || CommonStateVM.IsLoggedIn())) {
                loginLayout.setVisibility(View.GONE);
                sendLayout.setVisibility(View.VISIBLE);
            }

            if ((!newSettings.getAllowAnonChat() && !CommonStateVM.IsLoggedIn())) {
                loginLayout.setVisibility(View.VISIBLE);
                sendLayout.setVisibility(View.GONE);
            }
        });

        loginButton.setOnClickListener((v) -> {
            LoginFragment.newInstance().show(getChildFragmentManager(), "login");
        });

        accountButton.setOnClickListener((v) -> {
            // Logged-in users get the account dialog; everyone else gets the sign-up dialog.
            if (CommonStateVM.IsLoggedIn()) {
                UserFragment.newInstance().show(getChildFragmentManager(), "user");
            } else {
                SignUpFragment.newInstance().show(getChildFragmentManager(), "signup");
            }
        });

        attachImageButton.setOnClickListener((v) -> {
            // Does nothing when logged out. The result listener is tied to the dialog's lifecycle,
            // and it forwards the uploaded URL from the "url" result to the view model as a media
            // message.
            if (CommonStateVM.IsLoggedIn()) {
                SendImageInChatFragment sendImageF = SendImageInChatFragment.newInstance();
                sendImageF.show(getChildFragmentManager(), "sendImage");

                getChildFragmentManager().setFragmentResultListener("url", sendImageF, (requestKey, result) -> {
                    String url = result.getString("url");
                    this.chatVM.SendMediaMessage(url);
                });
            }
        });
    }
}
