/*
 * Shows the reset password screen and forwards the entered email to a presenter. Components are
 * wired in initializeComponents after setContentView, since findViewById needs the inflated
 * layout. A button tap checks connectivity, then calls validateEmail. The presenter calls back
 * into the ResetPasswordView methods to show progress, toasts or a field error. onDestroy detaches
 * the presenter from the activity before the activity goes away.
 */
package com.zendetia.zendetia.reset.password;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.utils.ConnectionManager;
import com.zendetia.zendetia.utils.Utils;

public class ResetPasswordActivity extends AppCompatActivity implements ResetPasswordView {

    private ProgressBar mProgressBar;
    /**
     * The activity itself, kept as a field so the click lambdas and toasts can use it as a
     * Context.
     */
    private Context mContext = this;
    private ImageButton back;
    private ResetPasswordPresenter presenter;
    private EditText emailEdit;
    private Button resetPasswordButton;

    private void initializeComponents(){
        mProgressBar = findViewById(R.id.progressBar_reset_password);
        back = findViewById(R.id.imageButton_back);
        presenter = new ResetPasswordPresenterImpl(this);

        // A back tap only finishes the activity; no presenter call is made.
        RxView.clicks(back).subscribe(view -> finish());

        TextView mPasswordReset = findViewById(R.id.textView);
        mPasswordReset.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        emailEdit = findViewById(R.id.editText_email);
        emailEdit.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        resetPasswordButton = findViewById(R.id.button_reset_password);
        resetPasswordButton.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        RxView.clicks(resetPasswordButton).subscribe(view -> {
            // Offline taps stop here with an error message, so no progress bar appears and no
            // request is sent.
            if(!ConnectionManager.isNetworkConnection(mContext)){
                Utils.showConnectionErrorMessage(mContext);
                return;
            }

            presenter.validateEmail(emailEdit.getText().toString());

        });
    }

    @Override
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void notifyPasswordReset(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyPasswordResetError(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setEmailError() {
        // Shows the email_error string on the field; the presenter calls this for an empty email.
        emailEdit.setError(getString(R.string.email_error));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initializeComponents();
    }

    @Override
    protected void onDestroy() {
        // presenter.onDestroy drops its view reference so a late network callback finds no view;
        // the field is then nulled.
        presenter.onDestroy();
        presenter = null;
        super.onDestroy();
    }
}
