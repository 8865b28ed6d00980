/*
 * A bottom-sheet emoji picker linked to one message id. The id arrives through the fragment
 * arguments. Picking an emoji sends an "emoji" fragment result with the id and the emoji to the
 * parent fragment manager, and then the sheet closes.
 */
package cc.crosstalk.sdk.livechat.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.emoji2.emojipicker.EmojiPickerView;

import cc.crosstalk.sdk.R;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class EmojiFragment extends BottomSheetDialogFragment {

    /**
     * Stays null when no "msgID" argument was given, and the result then carries a null id.
     */
    private String MsgID;

    public EmojiFragment() {
        // Required empty public constructor
    }


    public static EmojiFragment newInstance(String msgID) {
        EmojiFragment fragment = new EmojiFragment();
        Bundle args = new Bundle();
        args.putString("msgID", msgID);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("msgID")) {
            // Read in onCreate so the id is available before the picker listener can fire.
            MsgID = args.getString("msgID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_emoji, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EmojiPickerView emojiPickerView = view.findViewById(R.id.emoji_picker);
        // Any exception while building or posting the result is swallowed, and dismiss still runs.
        // A failed pick therefore closes the sheet without sending a result.
        emojiPickerView.setOnEmojiPickedListener((emojiViewItem) -> {
            try {
                String emoji = emojiViewItem.getEmoji();
                Bundle result = new Bundle();
                result.putString("msgID", this.MsgID);
                result.putString("emoji", emoji);
                getParentFragmentManager().setFragmentResult("emoji", result);
            } catch (Exception ex) {
            }
            dismiss();
        });
    }
}
