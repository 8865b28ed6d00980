/*
 * Dialog for editing the signed-in user's display, first and last names and profile picture,
 * filled from CommonStateVM.UserInfo. State lives in four LiveData fields: the save worker posts
 * to them and observers on the view lifecycle apply them to the views. The save button is enabled
 * by a change check that runs when a name field loses focus or a picture is picked. Saving sends
 * the name update, uploads any picked picture from a temp copy, calls the no-argument
 * UpdateUserInfo when either step reports success, then closes the dialog.
 */
package cc.crosstalk.sdk.auth.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;

import cc.crosstalk.sdk.CommonStateVM;
import cc.crosstalk.sdk.R;
import cc.crosstalk.sdk.auth.models.TalkUser;
import cc.crosstalk.sdk.auth.requests.UpdateUserRequest;
import cc.crosstalk.sdk.auth.services.AuthService;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class EditUserFragment extends DialogFragment {
    private final AuthService authService = new AuthService();
    /**
     * True while the save worker runs; its observer disables the editable inputs, the picture
     * button and the save button.
     */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    /**
     * Holds the content URI from the photo picker; stays null until an image is picked, and a
     * non-null value alone counts as a change.
     */
    private final MutableLiveData<Uri> selectedProfilePicture = new MutableLiveData<>(null);

    /**
     * Drives the save button's enabled state; false at start, so saving is off until a change is
     * detected.
     */
    private final MutableLiveData<Boolean> hasChanges = new MutableLiveData<>(false);
    /**
     * Posted true by the save worker when it ends, success or not, so the dismiss happens on the
     * main thread through the observer.
     */
    private final MutableLiveData<Boolean> shouldDismiss = new MutableLiveData<>(false);

    TextInputEditText emailInput;
    TextInputEditText displayNameInput;
    TextInputEditText userNameInput;

    TextInputEditText firstNameInput;
    TextInputEditText lastNameInput;

    TextInputEditText userNumInput;

    public EditUserFragment() {
    }
    public static EditUserFragment newInstance() {
        EditUserFragment fragment = new EditUserFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_user, container, false);
    }


    /**
     * Posts its result to hasChanges: a picked picture counts as a change at once; otherwise the
     * display, first and last name inputs are compared with the cached user using equals, so a
     * stored display name Ann with input Anne gives true. Email, user name and number are not
     * compared, and with no cached user the result is false.
     */
    private void CheckAndUpdateIfHasChanges(){
        Uri profilePicture = selectedProfilePicture.getValue();
        if(profilePicture != null){
            hasChanges.postValue(true);
            return;
        }

        TalkUser user = CommonStateVM.UserInfo.getValue();
        boolean hasChange = false;

        if(user != null) {
            hasChange = !user.getDisplayName().equals(displayNameInput.getText().toString());
            if(!user.getFirstName().equals(firstNameInput.getText().toString())){
                hasChange = true;
            }
            if(!user.getLastName().equals(lastNameInput.getText().toString())){
                hasChange = true;
            }
        }
        hasChanges.postValue(hasChange);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MaterialButton profilePicButton = view.findViewById(R.id.profilePicButton);
        MaterialButton saveChanges = view.findViewById(R.id.saveChangesButton);
        TextInputLayout emailHolder = view.findViewById(R.id.emailHolder);

        emailInput = view.findViewById(R.id.emailInput);
        displayNameInput = view.findViewById(R.id.displayNameInput);
        userNameInput = view.findViewById(R.id.userNameInput);
        userNumInput = view.findViewById(R.id.userNumInput);
        firstNameInput = view.findViewById(R.id.firstNameInput);
        lastNameInput = view.findViewById(R.id.lastNameInput);

        // Changes are checked only when a name field loses focus, so typing without leaving the
        // field leaves the save button as it was.
        displayNameInput.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus){
                CheckAndUpdateIfHasChanges();
            }
        });

        firstNameInput.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus){
                CheckAndUpdateIfHasChanges();
            }
        });

        lastNameInput.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus){
                CheckAndUpdateIfHasChanges();
            }
        });

        ImageView profilePic = view.findViewById(R.id.profilePic);

        CommonStateVM.UserInfo.observe(getViewLifecycleOwner(), user -> {
            if (user != null) {
                // An account without an email gets an explanatory helper text instead of an empty
                // field with no hint.
                if(user.getEmail().isEmpty()){
                    emailInput.setText("");
                    emailHolder.setHelperText("Your account has no Email associated with it");
                } else {
                    emailInput.setText(user.getEmail());
                    emailHolder.setHelperText("");
                }
                
                displayNameInput.setText(user.getDisplayName());
                userNameInput.setText(user.getUserName());
                firstNameInput.setText(user.getFirstName());
                lastNameInput.setText(user.getLastName());

                // A user number of zero or less is not written, so the field keeps whatever it
                // showed before.
                if(user.getUserNum() > 0) {
                    userNumInput.setText("" + user.getUserNum());
                }

                // Picasso loads asynchronously into the image view; any exception thrown while
                // starting the load is caught and discarded, after the text fields are already
                // filled.
                try {
                    Picasso.get().load(user.getProfilePictureURL()).into(profilePic);
                } catch (Exception ex){

                }
            }
        });

        // The loading observer below also writes this button's enabled state, so the last of the
        // two values to arrive decides it.
        hasChanges.observe(getViewLifecycleOwner(), saveChanges::setEnabled);

        profilePicButton.setOnClickListener((v)-> {
            pickMedia.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        });

        // Showing the picked image and re-running the change check makes the save button available
        // right after picking.
        selectedProfilePicture.observe(getViewLifecycleOwner(), (uri)->{
            profilePic.setImageURI(uri);
            CheckAndUpdateIfHasChanges();
        });

        loading.observe(getViewLifecycleOwner(), isLoading -> {
            boolean enableButtons = !isLoading;

            displayNameInput.setEnabled(enableButtons);
            firstNameInput.setEnabled(enableButtons);
            lastNameInput.setEnabled(enableButtons);
            profilePicButton.setEnabled(enableButtons);
            saveChanges.setEnabled(enableButtons);
        });

        shouldDismiss.observe(getViewLifecycleOwner(), dismiss -> {
            if (dismiss) {
                this.dismiss();
            }
        });

        saveChanges.setOnClickListener((v) -> {
            // With no cached user the click does nothing.
            TalkUser userInfo = CommonStateVM.UserInfo.getValue();

            if(userInfo != null){
                // Field values and the context are read on the UI thread before the worker thread
                // starts; the dialog may be gone by the time it runs.
                Context context = getContext();
                UpdateUserRequest updateUserRequest = new UpdateUserRequest(displayNameInput.getText().toString(),firstNameInput.getText().toString(),lastNameInput.getText().toString());

                Thread th = new Thread(() -> {
                    boolean userInfoUpdated = false;
                    boolean userProfilePictureUpdated = false;

                    try{
                        loading.postValue(true);
                        userInfoUpdated = authService.UpdateUserInfo(updateUserRequest);
                        Uri selectedPP = selectedProfilePicture.getValue();

                        if(selectedPP != null) {
                            // The picked content URI is copied into a cache temp file because the
                            // picture upload takes a File; the copy is deleted after the upload.
                            File tmpFile = File.createTempFile("pp_user", ".jpg", context.getCacheDir());
                            try (InputStream imageStream = context.getContentResolver().openInputStream(selectedPP)) {
                                Files.copy(imageStream, tmpFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                            }
                            userProfilePictureUpdated = authService.UpdateUserProfilePicture(tmpFile);
                            tmpFile.delete();
                        }

                        // Either the name update or the picture upload succeeding triggers the
                        // no-argument UpdateUserInfo call; if both report false it is skipped.
                        if(userInfoUpdated || userProfilePictureUpdated){
                            authService.UpdateUserInfo();
                        }
                    }catch (Exception ex) {
                    }finally {
                        // The finally block unlocks the form and requests dismissal even when an
                        // update failed or threw, so the dialog closes after every save attempt.
                        loading.postValue(false);
                        shouldDismiss.postValue(true);
                    }
                });
                th.start();
            }
        });

    }

    /**
     * The picker launcher is registered in a field initializer, since registerForActivityResult
     * must be called before the fragment is created; a null URI, which the picker returns when
     * nothing is chosen, is ignored.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickMedia =
            registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
                if (uri != null) {
                    selectedProfilePicture.postValue(uri);
                }
            });
}
