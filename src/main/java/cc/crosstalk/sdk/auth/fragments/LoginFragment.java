/*
 * Login dialog with two modes, email and password or user name, number and password, switched by
 * two buttons that toggle which input group is visible. A login runs on a worker thread that calls
 * CommonStateVM's login method for the mode, then InitialiseAuth, and closes the dialog once
 * IsLoggedIn reports true; failures show one generic error. It can be opened with an email to
 * prefill, and it opens the sign-up and anonymous-name dialogs as child dialogs.
 */
package cc.crosstalk.sdk.auth.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import cc.crosstalk.sdk.CommonStateVM;
import cc.crosstalk.sdk.R;
import cc.crosstalk.sdk.auth.requests.LoginWithEmailRequest;
import cc.crosstalk.sdk.auth.requests.LoginWithUserNameRequest;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public class LoginFragment extends DialogFragment {
    /**
     * Email passed through newInstance(String), or empty when none was given; an empty value
     * leaves the email field as the layout defines it.
     */
    private String propEmail = "";
    /**
     * True shows the email group and false the user-name group; it also chooses which login
     * request the login button builds.
     */
    private final MutableLiveData<Boolean> isEmailLogin = new MutableLiveData<>(true);

    /**
     * True while a login worker runs; its observer disables every input and all buttons except the
     * anonymous one.
     */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);

    public LoginFragment() {
    }

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        return fragment;
    }

    /**
     * SignUpFragment uses this when an email is already registered, so the user lands here with
     * the email filled in.
     */
    public static LoginFragment newInstance(String email) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString("email",email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key check keeps the empty default when the fragment was made with the no-argument
        // factory.
        if(getArguments() != null && getArguments().containsKey("email")){
            propEmail = getArguments().getString("email");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView errorsTextView = view.findViewById(R.id.errorsTextView);
        TextInputEditText pwdInput = view.findViewById(R.id.pwdInput);
        TextInputEditText upwdInput = view.findViewById(R.id.upwdInput);
        TextInputEditText emailInput = view.findViewById(R.id.emailInput);
        TextInputEditText userNameInput = view.findViewById(R.id.userNameInput);
        TextInputEditText userNumInput = view.findViewById(R.id.userNumInput);
        if(!propEmail.isEmpty()){
            emailInput.setText(propEmail);
        }
        MaterialButton loginWithEmailButton =  view.findViewById(R.id.loginWithEmailButton);
        MaterialButton loginWithUsernameButton =  view.findViewById(R.id.loginWithUsernameButton);
        MaterialButton signupButton = view.findViewById(R.id.signupButton);
        MaterialButton loginButton = view.findViewById(R.id.loginButton);
        MaterialButton anonButton = view.findViewById(R.id.anonButton);

        LinearLayout emailHolder = view.findViewById(R.id.emailHolder);
        LinearLayout userNameHolder = view.findViewById(R.id.userNameHolder);

        // The anonymous-name sheet opens as a child dialog on top of this one.
        anonButton.setOnClickListener((b)->{
            AnonUserFragment.newInstance().show(getChildFragmentManager(),"anon");
        });

        loginWithEmailButton.setOnClickListener((b)->{
            isEmailLogin.postValue(true);
        });

        loginWithUsernameButton.setOnClickListener((b)->{
            isEmailLogin.postValue(false);
        });

        // Both groups stay in the layout and only their visibility changes, so text typed in the
        // hidden group is kept.
        isEmailLogin.observe(this,(isEmail)->{
            if(isEmail){
                emailHolder.setVisibility(View.VISIBLE);
                userNameHolder.setVisibility(View.GONE);
            } else {
                emailHolder.setVisibility(View.GONE);
                userNameHolder.setVisibility(View.VISIBLE);
            }
        });

        loading.observe(getViewLifecycleOwner(), isLoading -> {
            boolean enableButtons = !isLoading;

            pwdInput.setEnabled(enableButtons);
            upwdInput.setEnabled(enableButtons);
            emailInput.setEnabled(enableButtons);
            userNameInput.setEnabled(enableButtons);
            userNumInput.setEnabled(enableButtons);

            loginWithEmailButton.setEnabled(enableButtons);
            loginWithUsernameButton.setEnabled(enableButtons);
            loginButton.setEnabled(enableButtons);
            signupButton.setEnabled(enableButtons);
        });

        signupButton.setOnClickListener((v)->{
            SignUpFragment.newInstance().show(getChildFragmentManager(),"signup");
        });

        loginButton.setOnClickListener((v)->{
            //login
            // The activity is taken here, on the UI thread: the worker may finish after the dialog is
            // left, when getActivity() is null.
            FragmentActivity activity = requireActivity();

            // getValue is non-null here because the LiveData starts at true and only booleans are
            // posted to it.
            if(isEmailLogin.getValue()){
                // Any previous error text is cleared before a new email attempt.
                errorsTextView.setText("");
                // Inputs are read on the UI thread. The worker thread touches views and dismisses
                // only through runOnUiThread.
                String pwd = pwdInput.getText().toString();
                String email = emailInput.getText().toString();

                Thread th = new Thread(() -> {
                    boolean loggedIn = false;
                    try{
                        loading.postValue(true);
                        LoginWithEmailRequest loginRequest = new LoginWithEmailRequest(email,pwd);
                        loggedIn = CommonStateVM.LoginWithEmail(loginRequest);
                        // A successful login is followed by InitialiseAuth on the same worker; the
                        // dialog closes only if IsLoggedIn then reports true, and otherwise
                        // nothing is shown.
                        if(loggedIn){
                            CommonStateVM.InitialiseAuth();
                            if(CommonStateVM.IsLoggedIn()){
                                activity.runOnUiThread(this::dismiss);
                            }
                        } else {
                            activity.runOnUiThread(() -> {
                                errorsTextView.setText("Failed to Login, please check your credentials");
                            });
                        }
                    }catch (Exception ex) {
                        // Any exception from the login calls shows the same message as rejected
                        // credentials.
                        activity.runOnUiThread(() -> {
                            errorsTextView.setText("Failed to Login, please check your credentials");
                        });
                    }finally {
                        // loading is reset in finally so the form unlocks after every attempt,
                        // whether it succeeded, failed or threw.
                        loading.postValue(false);
                    }
                });
                th.start();
            } else {
                // The user-name mode uses its own password field, upwdInput, separate from the
                // email mode's pwdInput.
                String pwd = upwdInput.getText().toString();
                String userName = userNameInput.getText().toString();
                String userNum = userNumInput.getText().toString();


                Thread th = new Thread(() -> {
                    boolean loggedIn = false;

                    try{
                        loading.postValue(true);
                        // An empty number field sends 0; text such as 0042 parses to 42, while
                        // non-numeric text throws NumberFormatException and ends in the generic
                        // error message.
                        int userNumInt = 0;
                        if(!userNum.isEmpty()){
                            userNumInt = Integer.parseInt(userNum);
                        }
                        LoginWithUserNameRequest loginRequest = new LoginWithUserNameRequest(userName,userNumInt,pwd);
                        loggedIn = CommonStateVM.LoginWithUserName(loginRequest);
                        if(loggedIn){
                            CommonStateVM.InitialiseAuth();
                            if(CommonStateVM.IsLoggedIn()){
                                activity.runOnUiThread(this::dismiss);
                            }
                        } else {
                            activity.runOnUiThread(() -> {
                                errorsTextView.setText("Failed to Login, please check your credentials");
                            });
                        }
                    }catch (Exception ex) {
                        activity.runOnUiThread(() -> {
                            errorsTextView.setText("Failed to Login, please check your credentials");
                        });
                    }finally {
                        loading.postValue(false);
                    }
                });
                th.start();
            }
        });
    }
}
