/*
 * Sign-up dialog that validates its form on the UI thread, then on a worker thread checks whether
 * the email is taken and registers the user through AuthService. A blank email is replaced by a
 * fixed placeholder address. Results come back through LiveData flags: success closes the dialog
 * and calls InitialiseAuth, and a taken real email opens the login dialog prefilled with it. It
 * also opens the login and anonymous-name dialogs as child dialogs.
 */
package cc.crosstalk.sdk.auth.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;

import cc.crosstalk.sdk.CommonStateVM;
import cc.crosstalk.sdk.R;
import cc.crosstalk.sdk.auth.requests.RegisterRequest;
import cc.crosstalk.sdk.auth.services.AuthService;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class SignUpFragment extends DialogFragment {
    private final AuthService authService;
    private final MutableLiveData<Boolean> signedUp =  new MutableLiveData<>(false);

    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    /**
     * Written by each sign-up click and read later by the worker and the already-registered
     * observer; holds either the trimmed input or NO_EMAIL.
     */
    private String email;

    /**
     * Posted true by the worker when the email check reports an existing registration.
     */
    private final MutableLiveData<Boolean> emailAlreadyRegistered =  new MutableLiveData<>(false);

    /**
     * Placeholder sent as the email when the field is blank; the already-registered observer
     * compares against it case-insensitively to skip the login redirect.
     */
    private static final String NO_EMAIL = "noemail@noemail.com";

    public SignUpFragment() {
        this.authService = new AuthService();
    }

    public static SignUpFragment newInstance() {
        SignUpFragment fragment = new SignUpFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_up, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextInputEditText emailInput = view.findViewById(R.id.emailInput);
        TextInputEditText userNameInput = view.findViewById(R.id.userNameInput);
        TextInputEditText displayNameInput = view.findViewById(R.id.displayNameInput);
        TextInputEditText pwdInput = view.findViewById(R.id.pwdInput);
        TextInputEditText repeatPwdInput = view.findViewById(R.id.repeatPwdInput);
        TextInputLayout emailLayout =  view.findViewById(R.id.emailLayout);
        TextInputLayout userNameLayout =  view.findViewById(R.id.userNameLayout);
        TextInputLayout displayNameLayout =  view.findViewById(R.id.displayNameLayout);
        TextInputLayout pwdLayout =  view.findViewById(R.id.pwdLayout);
        TextInputLayout repeatPwdLayout =  view.findViewById(R.id.repeatPwdLayout);
        TextView errorsTextView =  view.findViewById(R.id.errors);
        MaterialButton signUpButton =  view.findViewById(R.id.signupButton);
        MaterialButton loginButton =  view.findViewById(R.id.loginButton);
        MaterialButton anonButton = view.findViewById(R.id.anonButton);

        loginButton.setOnClickListener((v)->{
            LoginFragment.newInstance().show(getChildFragmentManager(),"login");
        });

        anonButton.setOnClickListener((v)->{
            AnonUserFragment.newInstance().show(getChildFragmentManager(),"anon");
        });

        signUpButton.setOnClickListener((v)->{
            // All helper texts except the email one, and the error line, are cleared so only this
            // attempt's messages show.
            errorsTextView.setText("");
            userNameLayout.setHelperText("");
            displayNameLayout.setHelperText("");
            pwdLayout.setHelperText("");
            repeatPwdLayout.setHelperText("");

            String pwd = pwdInput.getText().toString();
            String rpwd = repeatPwdInput.getText().toString();
            String displayName = displayNameInput.getText().toString().trim();
            email = emailInput.getText().toString().trim();

            if(email.isEmpty()){
                email = NO_EMAIL;
            }

            // The user name is trimmed and every @ removed, so an input of ' @al@ice ' becomes
            // alice.
            String userName = userNameInput.getText().toString().trim().replace("@","");

            // Every check runs with no early return, and a later failing check overwrites the
            // helper text of an earlier one on the same field.
            boolean hasErrors = false;

            if(pwd.isEmpty()){
                pwdLayout.setHelperText("Password cannot be empty");
                hasErrors = true;
            }

            if(rpwd.isEmpty()){
                repeatPwdLayout.setHelperText("Password confirmation cannot be empty");
                hasErrors = true;
            }

            // For example pwd abc with repeat abd first gets the minimum-length text, which the
            // mismatch check then replaces.
            if(pwd.length() < 8){
                pwdLayout.setHelperText("Password should be minimum 8 characters");
                hasErrors = true;
            }

            if(!pwd.equals(rpwd)){
                pwdLayout.setHelperText("Password and Repeat Password do not match");
                repeatPwdLayout.setHelperText("Password and Repeat Password do not match");
                hasErrors = true;
            }

            if(displayName.isEmpty()){
                displayNameLayout.setHelperText("Display Name cannot be empty");
                hasErrors = true;
            }

            if(userName.isEmpty()){
                userNameLayout.setHelperText("User Name cannot be empty");
                hasErrors = true;
            }

            // An empty user name fails both this and the empty check, and this length message is
            // the one left showing; @ signs removed above do not count toward the 4 to 15 range.
            if(userName.length() < 4 || userName.length() > 15){
                userNameLayout.setHelperText("User Name has to be between 4 and 15 characters");
                hasErrors = true;
            }

            if(!hasErrors){
                // The request is built on the UI thread from the validated values before the
                // worker starts.
                RegisterRequest registerRequest = new RegisterRequest(userName,email,pwd,displayName);
                Thread th = new Thread(() -> {
                    try {
                        loading.postValue(true);
                        /// try to sign up

                        boolean emailRegistered = authService.IsEmailAlreadyRegistered(email);
                        // SignUp is attempted only when the email check reports the address as
                        // free, and the placeholder address is checked the same way.
                        if (!emailRegistered) {
                            // A non-null SignUp result counts as success; signedUp is posted
                            // before InitialiseAuth runs, so the dialog may close while
                            // initialisation is still going on the worker.
                            if(authService.SignUp(registerRequest) != null){
                                signedUp.postValue(true);
                                CommonStateVM.InitialiseAuth();
                            }
                        } else {
                            emailAlreadyRegistered.postValue(true);
                        }
                    } catch (Exception ex) {
                    } finally {
                        // Exceptions are discarded, so a failed check or sign-up only unlocks the
                        // form with no message.
                        loading.postValue(false);
                    }
                });
                th.start();
            }
        });

        // Only the inputs and the sign-up button are locked; the login and anonymous buttons stay
        // usable while a request runs.
        loading.observe(getViewLifecycleOwner(), isLoading -> {
            boolean enableButtons = !isLoading;

            emailInput.setEnabled(enableButtons);
            userNameInput.setEnabled(enableButtons);
            displayNameInput.setEnabled(enableButtons);
            pwdInput.setEnabled(enableButtons);
            repeatPwdInput.setEnabled(enableButtons);
            signUpButton.setEnabled(enableButtons);
        });

        signedUp.observe(getViewLifecycleOwner(), (s)->{
            if(s) {
                this.dismiss();
            }
        });

        emailAlreadyRegistered.observe(getViewLifecycleOwner(),(b) ->{
            if(b){
                // The placeholder address never triggers the redirect; a real taken email opens
                // the login dialog prefilled and shows a toast.
                if(!email.equalsIgnoreCase(NO_EMAIL)) {
                    LoginFragment fragment = LoginFragment.newInstance(email);
                    fragment.show(getChildFragmentManager(), "login");
                    Toast.makeText(getContext(), "This email is already registered, Login instead", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
