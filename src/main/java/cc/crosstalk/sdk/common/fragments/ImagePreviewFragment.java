/*
 * Shows one image from a URL in a dialog, with buttons to save it to the device gallery or to
 * close. newInstance stores the URL in the fragment arguments, onCreate reads it back, and
 * onViewCreated loads it with Picasso and wires the buttons. Saving takes the bitmap already shown
 * in the view and writes it through the ContentResolver, using the MediaStore API that fits the
 * device's Android version, then reports the outcome with a toast.
 */
package cc.crosstalk.sdk.common.fragments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import cc.crosstalk.sdk.R;

import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.OutputStream;
import java.util.Objects;

/**
 * A simple {@link Fragment} subclass. Use the {@link ImagePreviewFragment#newInstance} factory method to create an
 * instance of this fragment.
 */
public class ImagePreviewFragment extends DialogFragment {

    /**
     * Bundle key that newInstance writes the image URL under and onCreate reads it from.
     */
    private static final String ARG_URL = "url";

    /**
     * Starts empty, so when no arguments were set onViewCreated skips loading.
     */
    private String imageURL = "";

    /**
     * Any exception from either path, including a failed insert, ends in one toast showing the
     * exception text rather than propagating.
     */
    private void saveImageToGallery(Bitmap bitmap) {

        try {

            // From Android 10 (Q) the image is added as a MediaStore row under the Pictures
            // directory and its bytes are written to the returned Uri; older versions use the
            // single insertImage call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = this.getContext().getContentResolver();
                ContentValues contentValues = new ContentValues();

                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Image_.jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "TestFolder");

                // insert returns null when no row can be created; requireNonNull then throws, and
                // the outer catch shows the failure toast.
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                // The stream is closed once the JPEG is written, which also flushes it.
                try (OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(imageUri))) {

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    Objects.requireNonNull(fos);
                }

                Toast.makeText(this.getContext(), "Image Saved", Toast.LENGTH_SHORT).show();
            }
            else {

                // insertImage stores the bitmap with the given title and description and returns
                // the new item's URI as a string.
                String insertedImageURL = MediaStore.Images.Media.insertImage(this.getContext().getContentResolver(), bitmap, "Bird", "Image of bird");

                Uri savedImgURL = Uri.parse(insertedImageURL);

                Toast.makeText(this.getContext(), "Image saved to internal!!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            Toast.makeText(this.getContext(), "Image not saved \n" + ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public ImagePreviewFragment() {

    }

    /**
     * The URL goes into arguments rather than the constructor because the system recreates
     * fragments through the empty constructor and restores their arguments.
     */
    public static ImagePreviewFragment newInstance(String url) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageURL = getArguments().getString(ARG_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_image_preview, container, false);
    }

    /**
     * Listeners are attached here because the layout from onCreateView now exists for
     * findViewById.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MaterialButton downloadButton = view.findViewById(R.id.downloadButton);
        MaterialButton closeButton = view.findViewById(R.id.closeButton);
        ImageView iv = view.findViewById(R.id.image);


        downloadButton.setOnClickListener(d -> {
            // Saves the drawable the view is already showing, so the image is not fetched again.
            Bitmap bitmap = ((BitmapDrawable)iv.getDrawable()).getBitmap();
            this.saveImageToGallery(bitmap);
        });

        closeButton.setOnClickListener(c -> {
            this.dismiss();
        });


        // Any exception while starting the load is swallowed, leaving the image view empty.
        if(!imageURL.isEmpty())
        {
            try {
                Picasso.get().load(imageURL).into(iv);
            }
            catch (Exception ex)
            {

            }

        }

    }
}
