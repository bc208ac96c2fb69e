/*
 * Runs the sign-up form. It reads the username, email, password, repeated password and an optional
 * profile picture, and hands them to a CreateAccountPresenter for checking and registration. The
 * presenter answers through the CreateAccountView methods, which mark field errors, toggle the
 * progress bar, and show either a failure toast or a success dialog. On API 23 and above, picking
 * a picture first checks for camera and storage permissions; the chosen image is cropped square
 * and its path is kept for the next submission. The Facebook and Google buttons do not register
 * anything here; they return the chosen provider to the calling activity.
 */
package com.zendetia.zendetia.create.account;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.global.Constants;
import com.zendetia.zendetia.utils.ConnectionManager;
import com.zendetia.zendetia.utils.ImageSelector;
import com.zendetia.zendetia.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class CreateAccountActivity extends AppCompatActivity implements CreateAccountView {
    private CircleImageView userImageCircle;
    private EditText username, email, password, repeatPassword;
    private Button signUpBtn;
    private ImageView signInFacebookImg, signInGoogleImg;
    private CreateAccountPresenter presenter;
    /**
     * Holds the activity itself and is used wherever a Context is needed, including inside the
     * click lambdas.
     */
    private Context mContext = this;
    private ImageButton back;
    /**
     * Path of the squared profile picture. It is null until one is picked and is passed to the
     * presenter as it is.
     */
    private String mPhotoPath;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        initializeComponents();
    }

    @Override
    protected void onDestroy() {
        // The presenter is notified before super.onDestroy runs, and the field is cleared
        // afterwards so the activity no longer holds it.
        presenter.onDestroy();
        presenter = null;
        super.onDestroy();
    }

    private void initializeComponents() {
        TextView titleTextView = (TextView) findViewById(R.id.textView_create_new_account);
        titleTextView.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getCoolveticaFont("coolvetica"));
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar_create_account);
        back = (ImageButton) findViewById(R.id.imageButton_back);
        userImageCircle = (CircleImageView) findViewById(R.id.circleimageview_profile_pic);
        username = (EditText) findViewById(R.id.editText_username);
        username.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        email = (EditText) findViewById(R.id.editText_email);
        email.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        password = (EditText) findViewById(R.id.editText_password);
        password.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        repeatPassword = (EditText) findViewById(R.id.editText_repeat_password);
        repeatPassword.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        signUpBtn = (Button) findViewById(R.id.button_sign_up);
        signUpBtn.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        signInFacebookImg = (ImageView) findViewById(R.id.imageButton_sign_facebook);
        signInGoogleImg = (ImageView) findViewById(R.id.imageButton_sign_google);
        TextView createTextView = (TextView) findViewById(R.id.textView3);
        createTextView.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        TextView termsTextView = (TextView) findViewById(R.id.textView_terms_and_conditions);
        termsTextView.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        // The presenter receives this activity as its CreateAccountView.
        presenter = new CreateAccountPresenterImpl(this);

        RxView.clicks(back).subscribe(a -> {
            finish();
        });

        RxView.clicks(userImageCircle).subscribe(a -> {
            // Runtime permission checks exist only from API 23. Older versions grant permissions
            // at install, so the picker opens directly.
            if (Build.VERSION.SDK_INT >= 23) {
                //Checking permissions for Marshmallow and greater
                if(checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){

                    ImageSelector.getInstance().startIntent(this);

                }else{
                    // A rationale toast appears only when the system reports that the user
                    // declined the permission before. The request below is made in every case.
                    if(shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        Toast.makeText(mContext, "Hace falta permiso para acceder a la cámara", Toast.LENGTH_LONG).show();
                    }
                    if(shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(mContext, "Hace falta permiso para acceder a la galería de imágenes", Toast.LENGTH_LONG).show();
                    }
                    // All three permissions are requested together under
                    // Constants.REQUEST_CAMERARESULT; this branch does not open the picker.
                    String[] permissionsArray = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                    requestPermissions(permissionsArray, Constants.REQUEST_CAMERARESULT);
                }
            }else {
                ImageSelector.getInstance().startIntent(this);
            }
        });

        RxView.clicks(signUpBtn).subscribe(a -> {
            // When offline, an error message is shown and the presenter is never called.
            if (!ConnectionManager.isNetworkConnection(mContext)) {
                Utils.showConnectionErrorMessage(mContext);
                return;
            }
            // Raw field texts go to the presenter, which decides whether they are valid;
            // mPhotoPath may still be null.
            presenter.validateData(username.getText().toString(), email.getText().toString(),
                    password.getText().toString(), repeatPassword.getText().toString(), mPhotoPath);
        });

        RxView.clicks(signInFacebookImg).subscribe(a -> {
            Intent data = new Intent();
            // RESULT_OK with the SOCIAL_REGISTER extra tells the calling activity which provider
            // to use; this activity only closes.
            data.putExtra(Constants.SOCIAL_REGISTER, Constants.SOCIAL_REGISTER_FACEBOOK);
            setResult(RESULT_OK, data);
            finish();
        });

        RxView.clicks(signInGoogleImg).subscribe(a -> {
            Intent data = new Intent();
            // Works like the Facebook button, but carries the Google value.
            data.putExtra(Constants.SOCIAL_REGISTER, Constants.SOCIAL_REGISTER_GOOGLE);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    /**
     * Each of the four error setters flags one field through EditText.setError and leaves any
     * errors already shown on other fields in place.
     */
    @Override
    public void setUsernameError() {
        username.setError(getString(R.string.username_error));
    }

    @Override
    public void setEmailError() {
        email.setError(getString(R.string.email_error));
    }

    @Override
    public void setPasswordError() {
        password.setError(getString(R.string.password_error));
    }

    @Override
    public void setRepeatPasswordError() {
        repeatPassword.setError(getString(R.string.repeat_password_error));
    }

    @Override
    public void showProgress() {
        // Shown while registration runs. hideProgress sets the bar to GONE, so it takes no space.
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void navigateToLogin() {
    }

    @Override
    public void notifyRegisterError(String error) {
        // The given error text follows the localized prefix, separated by a single space.
        Toast.makeText(mContext, getResources().getString(R.string.error_while_registering) + " " + error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyUserRegistered() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent because the dialog supplies its own container.
        View view = inflater.inflate(R.layout.activity_success, null);
        ImageView successImageView = (ImageView) view.findViewById(R.id.imageView_success_image);
        TextView successTitleTextView = (TextView) view.findViewById(R.id.textView_success_title);
        successTitleTextView.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        TextView successDescriptionTextView = (TextView) view.findViewById(R.id.textView_success_description);
        successDescriptionTextView.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        Button okButton = (Button) view.findViewById(R.id.button_success_ok);
        okButton.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        Glide.with(mContext).load(R.drawable.congratsicon).into(successImageView);
        successTitleTextView.setText(getResources().getString(R.string.congratulations));
        successDescriptionTextView.setText(getResources().getString(R.string.now_part_zendetia_community));
        okButton.setText(getResources().getString(R.string.lets_go));

        builder.setView(view);

        // show() both builds and displays the dialog. The returned instance is kept so the OK
        // button can dismiss it.
        AlertDialog alertDialog = builder.show();

        RxView.clicks(okButton).subscribe(a -> {
            // The dialog is dismissed before onBackPressed, so it closes before the activity
            // leaves and returns the user to the previous screen.
            alertDialog.dismiss();
            onBackPressed();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the image picker's result is handled; other request codes do nothing beyond the
        // super call.
        if (requestCode == ImageSelector.REQUEST_CODE) {
            Uri imagePath = ImageSelector.getInstance().onActivityResult(requestCode, resultCode, data);
            // A null result leaves the current picture and mPhotoPath unchanged.
            if (imagePath != null) {
                // The squared copy, not the original, is displayed and its path stored, so the
                // submitted photo matches what the user sees.
                Uri uri = ImageSelector.getInstance().squaredThumb(this, imagePath);
                Glide.with(this).load(uri).into(userImageCircle);
                // getPath keeps only the path part of the URI, for example the file path of a
                // file: URI.
                mPhotoPath = uri.getPath();
            }
        }
    }
}
