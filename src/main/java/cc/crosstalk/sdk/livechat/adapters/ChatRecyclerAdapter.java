/*
 * Binds a list of chat messages to RecyclerView rows and turns the row buttons into calls on the
 * chat view model. The adapter keeps its own list, filled from the view model at construction and
 * replaced through SetMessages. Each bind sets visibility for own, admin, reported and media
 * messages, builds the user handle, time and emoji summary, loads pictures with Picasso, and
 * attaches listeners that open the image preview, emoji picker, report dialog or a delete
 * confirmation. Picker and report results return through fragment result listeners and are
 * forwarded to the view model.
 */
package cc.crosstalk.sdk.livechat.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.crosstalk.sdk.R;
import cc.crosstalk.sdk.common.fragments.ImagePreviewFragment;
import cc.crosstalk.sdk.common.helpers.TimeHelper;
import cc.crosstalk.sdk.common.models.EmojiCount;
import cc.crosstalk.sdk.common.models.ReportTypes;
import cc.crosstalk.sdk.livechat.fragments.EmojiFragment;
import cc.crosstalk.sdk.livechat.fragments.ReportChatFragment;
import cc.crosstalk.sdk.livechat.models.ChatMessage;
import cc.crosstalk.sdk.livechat.viewmodels.CrossTalkChatVM;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own list, so later changes to a list passed in reach the rows only when
     * SetMessages is called again.
     */
    List<ChatMessage> messages = new ArrayList<>();

    /**
     * Hosts the preview, emoji and report dialogs and delivers their results back to this adapter.
     */
    FragmentManager childFragmentManager;

    CrossTalkChatVM chatVM;

    private final TimeHelper timeHelper = new TimeHelper();
    /**
     * Takes whatever messages the view model holds at construction; later updates must come
     * through SetMessages.
     */
    public ChatRecyclerAdapter(FragmentManager childFragmentManager, CrossTalkChatVM vm)
    {
        this.chatVM = vm;
        this.childFragmentManager = childFragmentManager;
        messages.addAll(vm.ChatMessages);
    }

    /**
     * Replaces the whole list and redraws every row, so no per-item change animations run.
     */
    public void SetMessages(List<ChatMessage> chatMessages)
    {
        messages.clear();
        messages.addAll(chatMessages);
        this.notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.chat_message, parent, false);
        return new ChatMsgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The listeners below capture this message, so each click acts on the message bound at
        // that moment.
        final ChatMessage msg = messages.get(position);


        ChatMsgViewHolder viewHolder = (ChatMsgViewHolder) holder;

        // Reported, media and admin messages change their layout, so their holders are not reused
        viewHolder.setIsRecyclable(
                ((msg.getSelfReportIfAny() == null) && (msg.getMediaURI().isEmpty()
                        && msg.getAdminMessage().isEmpty()))
        );

        //View Visibility
        {
            // Own messages can be deleted; other users' messages can only be reported.
            if (msg.getIsSelfMessage()) {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.reportButton.setVisibility(View.GONE);
            } else {
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.reportButton.setVisibility(View.VISIBLE);
            }


            // Admin messages override the choice above and show only the status chip with the
            // admin text.
            if (!msg.getAdminMessage().isEmpty()) {
                viewHolder.reportButton.setVisibility(View.GONE);
                viewHolder.emojiButton.setVisibility(View.GONE);
                viewHolder.statusChip.setVisibility(View.VISIBLE);
                viewHolder.message.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.GONE);
            }
        }


        if(!msg.getAdminMessage().isEmpty())
            viewHolder.statusChip.setText(msg.getAdminMessage());
        else
            viewHolder.message.setText(msg.getSpannableMessage());

        String userString = "@" + msg.getUserName();
        // The number is appended only when positive: user "amy" with 42 shows "@amy#42", with null
        // or 0 just "@amy".
        if(msg.getUserNum() != null && msg.getUserNum() > 0)
            userString += "#" + msg.getUserNum();
        viewHolder.username.setText(userString);

        viewHolder.displayname.setText(msg.getDisplayName());


        viewHolder.time.setText(timeHelper.getShortTime(msg.getSentTime()));

        // Each reaction is its emoji followed by its count and a space, so two reactions counted 3
        // and 1 give both symbols, each followed by its number and a space.
        if(!msg.getEmojis().isEmpty())
        {
            StringBuilder emojiString = new StringBuilder();
            for(int i = 0; i < msg.getEmojis().size(); i++)
            {
                EmojiCount emoji = msg.getEmojis().get(i);
                emojiString.append(emoji.getEmoji()).append(emoji.getCount()).append(" ");
            }
            if(emojiString.length() > 0)
            {
                viewHolder.emojiTV.setVisibility(View.VISIBLE);
                viewHolder.emojiTV.setText(emojiString.toString());
            }
            else
            {
                viewHolder.emojiTV.setVisibility(View.GONE);
            }
        }
        else
            viewHolder.emojiTV.setVisibility(View.GONE);

        //If a User Picture exists
        try {
            String imageURL = "";
            // The profile picture is checked second and overwrites the avatar URL, so it wins when
            // both are set; empty values and the literal text "null" count as absent.
            if(!msg.getAvatarURI().isEmpty() && !msg.getAvatarURI().equals("null"))
                imageURL = "https://chat-service.example/avatars/" + msg.getAvatarURI();
            if(!msg.getProfilePictureURI().isEmpty() && !msg.getProfilePictureURI().equals("null"))
                imageURL = "https://chat-service.example/api/auth/profilepicture/" + msg.getProfilePictureURI();

            // With neither picture set, the bundled default user image is shown.
            if(imageURL.isEmpty())
                Picasso.get().load(R.drawable.user_default).into(viewHolder.userImage);
            else
                Picasso.get().load(imageURL).into(viewHolder.userImage);
        }
        catch(Exception ignored)
        {

        }


        //If Media Uri is present
        {
            // Media appears only for messages neither reported by this user nor sent by an admin;
            // for those, the status chip replaces the text and the report and emoji buttons are
            // hidden.
            if(msg.getSelfReportIfAny() == null && msg.getAdminMessage().isEmpty()) {
                if (!msg.getMediaURI().isEmpty()) {
                    viewHolder.mediaImage.setVisibility(View.VISIBLE);
                    try {
                        Picasso.get().load("https://chat-service.example/api/chat/media/" + msg.getMediaURI()).into(viewHolder.mediaImage);
                    } catch (Exception ignored) {

                    }
                }
            }
            else {


                viewHolder.reportButton.setVisibility(View.GONE);
                viewHolder.emojiButton.setVisibility(View.GONE);
                viewHolder.statusChip.setVisibility(View.VISIBLE);
                viewHolder.message.setVisibility(View.GONE);

                // A self report takes precedence over admin text in the chip.
                if (msg.getSelfReportIfAny() != null)
                    viewHolder.statusChip.setText("You Reported this Message");
                else
                    viewHolder.statusChip.setText(msg.getAdminMessage());

            }
        }

        //Media Image Click Preview
        viewHolder.mediaImage.setOnClickListener(view -> {
            // Opens the full image in ImagePreviewFragment, where it can be saved; nothing happens
            // when the message has no media.
            if (!msg.getMediaURI().isEmpty())
            {
                ImagePreviewFragment previewFragment = ImagePreviewFragment.newInstance("https://chat-service.example/api/chat/media/" + msg.getMediaURI());
                previewFragment.show(this.childFragmentManager, "imgPreview");

            }
        });



        //Delete Button Listener
        viewHolder.deleteButton.setOnClickListener(button -> {
            // The click does nothing for other users' messages, matching the hidden button.
            if(msg.getIsSelfMessage()) {
                MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(button.getContext());
                alertDialog.setIcon(R.drawable.ic_chat_delete);
                alertDialog.setTitle("Are you sure you want to Delete your message?");
                alertDialog.setMessage("Message will be deleted for everyone");

                // Deletion by message ID through the view model happens only after confirmation;
                // the dialog closes after either button.
                alertDialog.setPositiveButton("Yes, Delete", (dialog, which) -> {
                    chatVM.DeleteMessage(msg.getID().toString());

                });

                alertDialog.setNegativeButton("Cancel", (dialog, which) -> {
                   dialog.dismiss();
                });

                alertDialog.create().show();
            }
        });

        //Emoji Button Listener
        viewHolder.emojiButton.setOnClickListener(button -> {
            EmojiFragment emojiFragment = EmojiFragment.newInstance(msg.getID().toString());
            emojiFragment.show(this.childFragmentManager, "emojiModal");

            // The listener for key "emoji" is tied to the picker's lifecycle, and registering
            // again replaces any earlier listener for that key; the result carries the chosen
            // emoji and the message ID the picker was opened with.
            this.childFragmentManager.setFragmentResultListener("emoji", emojiFragment, (key, result) -> {

                String emoji = result.getString("emoji");
                String messageID = result.getString("msgID");

                chatVM.AddEmojiToMessage(messageID, emoji);
            });
        });

        //Report Button Listener
        viewHolder.reportButton.setOnClickListener(button -> {
            ReportChatFragment reportFragment = ReportChatFragment.newInstance(msg.getID().toString());
            reportFragment.show(this.childFragmentManager, "reportModal");

            this.childFragmentManager.setFragmentResultListener("report", reportFragment, (key, result) -> {

                // The returned int indexes the ReportTypes entries and the entry's ordinal is
                // sent, so the number passed on equals that index; an out-of-range index throws.
                ReportTypes type =  ReportTypes.getEntries().get(result.getInt("report"));
                String messageID = result.getString("msgID");

                chatVM.ReportMessage(messageID, type.ordinal());
            });
        });
    }

    /**
     * Looks up each row view once when the holder is created, so binding only sets values and
     * listeners.
     */
    static class ChatMsgViewHolder extends RecyclerView.ViewHolder{

        ImageView userImage;
        ImageView mediaImage;
        TextView message;
        TextView displayname;
        TextView username;
        TextView time;
        MaterialButton emojiButton;
        MaterialButton reportButton;
        MaterialButton deleteButton;

        TextView emojiTV;
        Chip statusChip;

        public ChatMsgViewHolder(View view)
        {
            super(view);
            this.userImage = view.findViewById(R.id.userImage);
            this.mediaImage = view.findViewById(R.id.mediaImg);
            this.message = view.findViewById(R.id.message);
            this.displayname = view.findViewById(R.id.displayname);
            this.username = view.findViewById(R.id.username);
            this.time = view.findViewById(R.id.time);
            this.emojiButton = view.findViewById(R.id.emojiPickerButton);
            this.reportButton = view.findViewById(R.id.reportButton);
            this.deleteButton = view.findViewById(R.id.deleteButton);
            this.emojiTV = view.findViewById(R.id.emojiTV);
            this.statusChip = view.findViewById(R.id.statusChip);
        }
    }

}
