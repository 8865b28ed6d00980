/*
 * Shows the signed-in user's profile as a dialog and wires its buttons to account actions. Once
 * the view exists, it finds the widgets and attaches click handlers that open an external account
 * page, open a nested edit dialog, or call CommonStateVM.Logout(). It then watches the shared
 * CommonStateVM.UserInfo LiveData and redraws the greeting, handle and avatar whenever a new user
 * is posted.
 */
package cc.crosstalk.sdk.auth.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import cc.crosstalk.sdk.CommonStateVM;
import cc.crosstalk.sdk.R;
import cc.crosstalk.sdk.auth.models.TalkUser;

import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;

public class UserFragment extends DialogFragment {

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    /**
     * Fixed address opened with ACTION_VIEW, so the system picks whichever app handles the link,
     * usually a browser.
     */
    private final Uri passportURI = Uri.parse("https://passport.chatsdk.example");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView greetingsTextView = view.findViewById(R.id.greetingsTextView);
        TextView userNameTextView = view.findViewById(R.id.userNameTextView);
        ImageView profilePictureImageView = view.findViewById(R.id.profilePictureImageView);
        MaterialButton logoutButton = view.findViewById(R.id.logoutButton);
        MaterialButton editProfileButton = view.findViewById(R.id.editProfileButton);
        MaterialButton manageAccountButton = view.findViewById(R.id.manageAccountButton);
        manageAccountButton.setOnClickListener(l -> startActivity(new Intent(Intent.ACTION_VIEW, passportURI)));
        // Uses the child fragment manager so the edit dialog is owned by this dialog rather than
        // by the hosting activity.
        editProfileButton.setOnClickListener(l -> EditUserFragment.newInstance().show(getChildFragmentManager(), "edituser"));
        logoutButton.setOnClickListener(l -> CommonStateVM.Logout());
        // Observing with the view lifecycle owner detaches the observer when the view is
        // destroyed, so it never writes to widgets that no longer exist. It also delivers the
        // current value right away.
        CommonStateVM.UserInfo.observe(getViewLifecycleOwner(), new Observer<TalkUser>() {
            @Override
            public void onChanged(TalkUser user) {
                // A null user leaves whatever text and image were drawn last in place.
                if(user != null) {
                    greetingsTextView.setText("Hello, " + user.getDisplayName());
                    String displayName = "@" + user.getUserName();
                    // The number is appended only when positive: user name "ana" with number 12
                    // gives "@ana#12", and with number 0 gives "@ana".
                    if(user.getUserNum() > 0)
                        displayName += "#" + user.getUserNum();
                    userNameTextView.setText(displayName);
                    // Any exception from Picasso is swallowed, so a missing or bad picture URL
                    // still leaves the name and greeting shown.
                    try {
                        Picasso.get()
                                .load(user.getProfilePictureURL())
                                .into(profilePictureImageView);
                    } catch (Exception ignored) {}
                }
            }
        });
    }
}
