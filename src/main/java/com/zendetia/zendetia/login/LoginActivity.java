/*
 * Signs the user in, either by replaying a saved login, from typed email and password, or through
 * Facebook or Google, and hands each attempt to a LoginPresenter created with this activity as its
 * LoginView. onCreate saves any notification extras and builds the Google client. It creates the
 * presenter, tries the saved login, then binds the widgets and their click handlers. Facebook
 * results come through callbackManager and then an asynchronous Graph request. Google results come
 * from the sign-in intent or from the silent sign-in in onStart. Both social paths end in
 * presenter.validateSocialAccessData, and the presenter reports back through the LoginView methods
 * near the end of the class.
 */
package com.zendetia.zendetia.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.jakewharton.rxbinding.view.RxView;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.base.BaseActivity;
import com.zendetia.zendetia.create.account.CreateAccountActivity;
import com.zendetia.zendetia.global.Constants;
import com.zendetia.zendetia.reset.password.ResetPasswordActivity;
import com.zendetia.zendetia.utils.ConnectionManager;
import com.zendetia.zendetia.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements LoginView, GoogleApiClient.OnConnectionFailedListener {

  private EditText username, password;
  private Button loginBtn, createAccountBtn, forgotPasswordBtn;
  private ImageView signInFacebookImg, signInGoogleImg;
  private ProgressBar mProgressBar;

  /**
   * Created in onCreate and set to null in onDestroy; every login attempt and navigation request
   * goes through it.
   */
  private LoginPresenter presenter;
  /**
   * The activity itself, used for toasts, intents and network checks, including inside the
   * Facebook and Rx callbacks.
   */
  private Context mContext = this;

  private LoginButton facebookLoginButton;
  /**
   * Created in declareFacebookLoginButton; onActivityResult hands every result to it without a
   * null check, so it must exist before any activity result arrives.
   */
  private CallbackManager callbackManager;

  // Google Sign In.
  private GoogleApiClient mGoogleApiClient;
  private static final String TAG = "LoginActivity";
  /**
   * Request code for the Google sign-in intent; onActivityResult routes this code to
   * handleSignInResult.
   */
  private static final int RC_SIGN_IN = 9001;
  /**
   * Request code for CreateAccountActivity, whose result may ask this screen to continue with a
   * Google or Facebook sign-in.
   */
  private static final int SOCIAL_SIGN_UP = 6001;

  /**
   * Returns true only when a normal-type login with a non-empty saved email and password was sent
   * to the presenter. The Facebook branch also calls the presenter but still returns false, and
   * with no network it shows the error and returns false.
   */
  private boolean checkIfStoredCredentials() {

    if (!ConnectionManager.isNetworkConnection(mContext)) {
      Utils.showConnectionErrorMessage(mContext);
      return false;
    }

    String loginType = ZendetiaApplication.getInstance().getLoginType();
    // A null login type means no login was saved, so nothing is replayed.
    if (loginType != null) {
      if (loginType.equals(Constants.LOGIN_TYPE_NORMAL)) {
        String email = ZendetiaApplication.getInstance().getStoredUserCredentialsEmail();
        String password = ZendetiaApplication.getInstance().getStoredUserCredentialsPassword();

        // For example, a saved email with an empty saved password is not replayed and the method
        // falls through to false.
        if (email != null && !email.equals("") && password != null && !password.equals("")) {
          presenter.validateCredentials(email, password);
          return true;
        }
      } else if (loginType.equals(Constants.LOGIN_TYPE_GOOGLE)) {
        // Google sessions are restored through the silent sign-in in onStart.
      } else if (loginType.equals(Constants.LOGIN_TYPE_FACEBOOK)) {
        String token = ZendetiaApplication.getInstance().getStoredSocialToken();
        String email = ZendetiaApplication.getInstance().getStoredSocialEmail();
        String name = ZendetiaApplication.getInstance().getStoredSocialName();
        // The image URL is passed as null because the saved social data holds only token, email
        // and name; none of the three is checked for null or empty here.
        presenter.validateSocialAccessData(loginType, token, email, name, null);
      }
    }
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);

    // A notification is saved only when both its type and its id extras are non-empty; for
    // example, a type with an empty id leaves both local values unsaved.
    if (getIntent().getExtras() != null) {
      String notificationtype = "";
      String notificationId = "";
      for (String key : getIntent().getExtras().keySet()) {
        if (key.equals("notificationType") && !getIntent().getExtras().getString(key).equals("")) {
          notificationtype = getIntent().getExtras().getString(key);
        }
        if (key.equals("notificationId") && !getIntent().getExtras().getString(key).equals("")) {
          notificationId = getIntent().getExtras().getString(key);
        }
      }
      Log.d("=======", "========LoginActivity notificationType: " + notificationtype);
      Log.d("=======", "========LoginActivity notificationId: " + notificationId);
      if (!notificationtype.equals("") && !notificationId.equals("")) {
        ZendetiaApplication.getInstance().saveNotificationData(notificationtype, notificationId);
      }
    }

    // Must run before onStart, whose silent sign-in uses mGoogleApiClient, and before the Google
    // image click can build its sign-in intent.
    initializeGoogleSignIn();

    mProgressBar = findViewById(R.id.progressBar_login);
    // The presenter has to exist before checkIfStoredCredentials, which calls it directly.
    presenter = new LoginPresenterImpl(this);

    // The saved login is tried before the widgets below are looked up, and its boolean result is
    // not used here.
    checkIfStoredCredentials();


    username = findViewById(R.id.editText_username);
    username.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
    password = findViewById(R.id.editText_password);
    password.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
    loginBtn = findViewById(R.id.button_login);
    loginBtn.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

    facebookLoginButton = findViewById(R.id.facebook_login_button);
    signInFacebookImg = findViewById(R.id.imageButton_sign_facebook);
    signInGoogleImg = findViewById(R.id.imageButton_sign_google);

    createAccountBtn = findViewById(R.id.button_create_account);
    createAccountBtn.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
    forgotPasswordBtn = findViewById(R.id.button_forgot_password);
    forgotPasswordBtn.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

    TextView signInwith = findViewById(R.id.textView_sign_with);
    signInwith.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));


    // Subscriptions are set up last because they need the widgets found above to be non-null.
    declareButtons();
  }

  private void declareButtons() {

    // Checks the network first, then sends the field text to the presenter exactly as typed.
    RxView.clicks(loginBtn).subscribe(aVoid -> {
      if (!ConnectionManager.isNetworkConnection(mContext)) {
        Utils.showConnectionErrorMessage(mContext);
        return;
      }
      presenter.validateCredentials(username.getText().toString(), password.getText().toString());
    });

    // Forwards the image click to the SDK button, so the callback registered on that button
    // receives the outcome.
    RxView.clicks(signInFacebookImg).subscribe(aVoid -> facebookLoginButton.performClick());

    declareFacebookLoginButton();

    RxView.clicks(signInGoogleImg).subscribe(aVoid -> {
      // The chosen account comes back in onActivityResult under RC_SIGN_IN.
      Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
      startActivityForResult(signInIntent, RC_SIGN_IN);
    });

    // Create-account results return under SOCIAL_SIGN_UP, because navigateToCreateAccount starts
    // it for a result.
    RxView.clicks(createAccountBtn).subscribe(aVoid -> presenter.openCreateAccountView());

    RxView.clicks(forgotPasswordBtn).subscribe(aVoid -> presenter.openResetPasswordView());
  }

  private void declareFacebookLoginButton() {

    // Asks for the email permission so the Graph response can carry an email; socialFacebookLogin
    // still treats the email as optional.
    facebookLoginButton.setReadPermissions(Arrays.asList("email"));
    callbackManager = CallbackManager.Factory.create();
    // Callback registration
    facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(final LoginResult loginResult) {

        if (loginResult != null) {
          // The token is taken now and kept final so the asynchronous Graph callback can pass it
          // on.
          final String token = loginResult.getAccessToken().getToken();

          // Fetches the id, name and email fields of the logged-in user asynchronously, then hands
          // the JSON and token to socialFacebookLogin.
          GraphRequest request = GraphRequest.newMeRequest(
                  loginResult.getAccessToken(),
                  new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                      Log.i(TAG, response.toString());
                      socialFacebookLogin(object, token);
                    }
                  });
          Bundle parameters = new Bundle();
          parameters.putString("fields", "id, name, email");
          request.setParameters(parameters);
          request.executeAsync();
        }
      }

      // Cancelling does nothing, so the screen stays as it was; SDK errors are shown as a toast.
      @Override
      public void onCancel() {
      }

      @Override
      public void onError(FacebookException exception) {
        Toast.makeText(mContext, exception.getMessage(), Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Google results go to handleSignInResult. A SOCIAL_SIGN_UP result carrying SOCIAL_REGISTER
   * replays the matching image click, while any other type value does nothing. Every result,
   * Google ones included, is then passed to callbackManager so Facebook login results reach their
   * callback.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == RC_SIGN_IN) {
      GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
      handleSignInResult(result);
    } else {
      if (requestCode == SOCIAL_SIGN_UP && data != null && data.hasExtra(Constants.SOCIAL_REGISTER)) {
        int socialType = data.getIntExtra(Constants.SOCIAL_REGISTER, -1);
        // 225: continue with Google, 226: continue with Facebook
        if (socialType == Constants.SOCIAL_REGISTER_GOOGLE) {
          signInGoogleImg.performClick();
        } else if (socialType == Constants.SOCIAL_REGISTER_FACEBOOK) {
          signInFacebookImg.performClick();
        }
      }
    }

    callbackManager.onActivityResult(requestCode, resultCode, data);

  }

  /**
   * A failed result is only logged; nothing is shown to the user and no progress state changes.
   */
  private void handleSignInResult(GoogleSignInResult result) {

    Log.d(TAG, "handleSignInResult:" + result.isSuccess());
    if (result.isSuccess()) {
      GoogleSignInAccount acct = result.getSignInAccount();
      socialGoogleLogin(acct);
    }
  }

  /**
   * The ID token requested with the web client id is what socialGoogleLogin sends as the login
   * token. enableAutoManage ties the client's connection to this activity's lifecycle and reports
   * failures to onConnectionFailed.
   */
  private void initializeGoogleSignIn() {

    // Configure sign-in to request the user's ID, email address, and basic
    // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .requestProfile()
            .build();

    // Build a GoogleApiClient with access to the Google Sign-In API and the
    // options specified by gso.
    mGoogleApiClient = new GoogleApiClient.Builder(this)
            .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
            .build();
  }

  @Override
  protected void onStart() {
    super.onStart();

    // Runs on every start whatever login type is saved, so a cached Google account leads straight
    // into socialGoogleLogin.
    OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
    if (opr.isDone()) {
      // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
      // and the GoogleSignInResult will be available instantly.
      Log.d(TAG, "Got cached sign-in");
      GoogleSignInResult result = opr.get();
      handleSignInResult(result);
    } else {
      // If the user has not previously signed in on this device or the sign-in has expired,
      // this asynchronous branch will attempt to sign in the user silently.  Cross-device
      // single sign-on will occur in this branch.
      opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
        @Override
        public void onResult(GoogleSignInResult googleSignInResult) {
          // Only the asynchronous branch hides the progress bar before handling the result; the
          // cached branch above does not.
          hideProgress();
          handleSignInResult(googleSignInResult);
        }
      });
    }
  }

  /**
   * Connection failures are only logged.
   */
  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    Log.d(TAG, "onConnectionFailed:" + connectionResult);
  }

  @Override
  public void setUsernameError() {
    username.setError(getString(R.string.username_error));
  }

  @Override
  public void setPasswordError() {
    password.setError(getString(R.string.password_error));
  }

  @Override
  public void notifyLoginError(String msg) {
    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void showProgress() {
    mProgressBar.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideProgress() {
    mProgressBar.setVisibility(View.GONE);
  }

  /**
   * finish removes the login screen so Back from home does not return to it.
   */
  @Override
  public void navigateToHome() {
    startActivity(new Intent(mContext, BaseActivity.class));
    finish();
  }

  @Override
  public void navigateToCreateAccount() {
    startActivityForResult(new Intent(mContext, CreateAccountActivity.class), SOCIAL_SIGN_UP);
  }

  @Override
  public void navigateToResetPassword() {
    startActivity(new Intent(mContext, ResetPasswordActivity.class));
  }

  @Override
  protected void onDestroy() {
    // The presenter gets its own onDestroy before the reference is dropped and the activity is
    // torn down.
    presenter.onDestroy();
    presenter = null;
    super.onDestroy();
  }

  /**
   * Builds a 200 by 200 Graph picture URL from the user's id and defaults email and name to empty
   * strings when absent. A missing id throws JSONException, which the outer catch swallows, so
   * nothing reaches the presenter. A MalformedURLException leaves the image URL empty but
   * continues.
   */
  private void socialFacebookLogin(JSONObject jsonObject, String token) {

    if (!ConnectionManager.isNetworkConnection(mContext)) {
      Utils.showConnectionErrorMessage(mContext);
      return;
    }

    try {
      String email = "";
      String name = "";
      String imageUrl = "";
      try {
        String userId = jsonObject.getString("id");
        URL profile_pic = new URL("https://graph.facebook.com/" + userId + "/picture?width=200&height=200");
        Log.i("profile_pic", profile_pic + "");
        imageUrl = profile_pic.toString();
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }

      if (jsonObject.has("email")) {
        email = jsonObject.getString("email");
      }

      if (jsonObject.has("name")) {
        name = jsonObject.getString("name");
      }

      // We make login against our API with the data retrieved from Facebook user
      presenter.validateSocialAccessData(Constants.LOGIN_TYPE_FACEBOOK, token, email, name, imageUrl);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void socialGoogleLogin(GoogleSignInAccount acct) {

    if (!ConnectionManager.isNetworkConnection(mContext)) {
      Utils.showConnectionErrorMessage(mContext);
      return;
    }

    // The ID token is sent as the login token, and email and name are passed as returned without
    // checks; a missing photo becomes an empty string.
    String token = acct.getIdToken();
    String email = acct.getEmail();
    String name = acct.getDisplayName();
    // Accounts without a profile photo have no photo URL
    String urlImage = acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : "";


    presenter.validateSocialAccessData(Constants.LOGIN_TYPE_GOOGLE, token, email, name, urlImage);

  }
}
