/*
 * Bottom sheet for an anonymous user: it shows the anonymous name held by CommonStateVM, saves an
 * edited name back there when the save button is pressed, and offers a button that opens the
 * sign-up dialog on top of it. There is no local state; each read and write of the name goes
 * through CommonStateVM's static methods.
 */
package cc.crosstalk.sdk.auth.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.crosstalk.sdk.CommonStateVM;
import cc.crosstalk.sdk.R;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public class AnonUserFragment  extends BottomSheetDialogFragment {
    public AnonUserFragment() {
    }
    public static AnonUserFragment newInstance() {
        AnonUserFragment fragment = new AnonUserFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_anon_user, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextInputEditText anonNameInput = view.findViewById(R.id.anonNameEditText);
        MaterialButton saveButton = view.findViewById(R.id.saveButton);
        MaterialButton loginSignUpButton = view.findViewById(R.id.loginSignUpButton);

        anonNameInput.setText(CommonStateVM.GetAnonName());

        saveButton.setOnClickListener((b)->{
            String newName = anonNameInput.getText().toString();
            // The stored name is fetched again at click time, so UpdateAnonName is called only
            // when the text differs; an unchanged name just closes the sheet.
            if (!newName.equals(CommonStateVM.GetAnonName())) {
                CommonStateVM.UpdateAnonName(newName);
            }
            this.dismiss();
        });

        loginSignUpButton.setOnClickListener((b)->{
            // The sign-up dialog is shown with the child fragment manager, so it belongs to this
            // sheet rather than to the host activity.
            SignUpFragment.newInstance().show(getChildFragmentManager(),"signUp");
        });
    }
}
