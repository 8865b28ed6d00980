/*
 * Lets the user pick an image with the system photo picker, upload it, and return the resulting
 * URL. Three LiveData fields hold the state. selectedImage drives the preview and whether send is
 * enabled. loading disables both buttons and shows progress while an upload runs. uploadedURL,
 * once non-empty, sends a "url" fragment result to the parent fragment manager and closes the
 * sheet. The picked image is copied to a temp file on the main thread, and the upload runs on a
 * new background thread that reports back only through postValue.
 */
package cc.crosstalk.sdk.livechat.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import cc.crosstalk.sdk.R;
import cc.crosstalk.sdk.livechat.services.ChatService;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 * Use the {@link SendImageInChatFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SendImageInChatFragment extends BottomSheetDialogFragment {

    /**
     * Starts false, so both buttons are enabled until an upload begins.
     */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<Boolean>(false);
    private final ChatService chatService = new ChatService();
    /**
     * Starts null, so the send button is disabled until an image is picked.
     */
    private final MutableLiveData<Uri> selectedImage = new MutableLiveData<Uri>(null);
    /**
     * Starts empty, and the observer treats empty as nothing uploaded yet.
     */
    private final MutableLiveData<String> uploadedURL = new MutableLiveData<String>("");

    /**
     * Registered when the field is initialised, because the Activity Result API requires
     * registration before the fragment is started. A cancelled pick returns null and keeps the
     * previous selection.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickMedia = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
        if (uri != null) {
            selectedImage.postValue(uri);
        }
    });

    public SendImageInChatFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SendImageInChatFragment.
     */
    public static SendImageInChatFragment newInstance() {
        SendImageInChatFragment fragment = new SendImageInChatFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_send_image_in_chat, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MaterialButton imgPickButton = view.findViewById(R.id.imgPickButton);
        MaterialButton sendButton = view.findViewById(R.id.sendButton);
        ImageView imagePreview = view.findViewById(R.id.imagePreview);
        ProgressBar progressLinear = view.findViewById(R.id.progressLinear);

        imgPickButton.setOnClickListener((v) -> {
            // Launch the photo picker and allow the user to choose only images.
            pickMedia.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        });

        selectedImage.observe(this.getViewLifecycleOwner(), (image) -> {
            // A null value clears the preview and disables sending.
            imagePreview.setImageURI(image);

            if(image == null) {
                sendButton.setEnabled(false);
            } else {
                sendButton.setEnabled(true);
            }
        });

        loading.observe(this.getViewLifecycleOwner(), (isLoading) -> {
            // When loading ends, both buttons are enabled again, overriding the enabled state that
            // selectedImage set.
            imgPickButton.setEnabled(!isLoading);
            sendButton.setEnabled(!isLoading);
            progressLinear.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            progressLinear.setIndeterminate(isLoading);
        });

        sendButton.setOnClickListener((v) -> {
            Uri image = selectedImage.getValue();

            if(image != null) {
                try {
                    // The copy goes into the cache directory with a .jpg suffix whatever the
                    // image's real format. createTempFile already creates an empty file, which is
                    // why the copy below needs REPLACE_EXISTING, or Files.copy would throw
                    // FileAlreadyExistsException.
                    File file = File.createTempFile("pp_user", ".jpg", getContext().getCacheDir());

                    // The content URI stream is closed by try-with-resources once the copy is
                    // done, before the upload thread starts.
                    try (InputStream imageStream = getContext().getContentResolver().openInputStream(image)) {
                        Files.copy(imageStream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }

                    Thread uploadImageThread = new Thread(() -> {
                        try {
                            loading.postValue(true);

                            // A blocking network call, which is why it runs off the main thread;
                            // results may only reach the UI through postValue.
                            String url = chatService.UploadMedia(file);

                            if (!url.isEmpty()) {
                                uploadedURL.postValue(url);
                            }
                        } catch (Exception ex) {
                            // upload failures are ignored
                        } finally {
                            // Runs in finally so the buttons are enabled again after a failed
                            // upload, and the temp copy is deleted either way.
                            file.delete();
                            loading.postValue(false);
                        }
                    });

                    uploadImageThread.start();
                } catch (Exception ex) {
                    // Failures while creating or copying the temp file are rethrown as unchecked
                    // exceptions on the main thread.
                    throw new RuntimeException(ex);
                }
            }
        });

        this.uploadedURL.observe(this.getViewLifecycleOwner(), (url) -> {
            // Registering the observer delivers the initial empty value at once, and this check
            // skips it so the sheet does not close straight away.
            if(!url.isEmpty()) {
                //tell whoever opened the dialog that the file has been uploaded
                Bundle result = new Bundle();
                result.putString("url", url);
                getParentFragmentManager().setFragmentResult("url", result);
                dismiss();
            }
        });
    }
}
