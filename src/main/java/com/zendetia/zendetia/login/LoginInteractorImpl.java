/*
 * Sends the login requests with Retrofit, asynchronously through enqueue. On success it parses the
 * response data into a User with Gson and saves the login type along with either the typed
 * credentials or the social data. It then stores the user and starts a Firebase push-token upload
 * before calling onSuccess. HTTP failures, non-zero server error codes and transport errors each
 * end in onFailure with a message. The request language comes from the default locale, read once
 * when the object is built.
 */
package com.zendetia.zendetia.login;

import android.util.Log;

import com.google.gson.Gson;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.global.Constants;
import com.zendetia.zendetia.model.RequestObjectResponse;
import com.zendetia.zendetia.model.User;
import com.zendetia.zendetia.retrofit2.APIService;
import com.zendetia.zendetia.retrofit2.APIUtils;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginInteractorImpl implements LoginInteractor {

  /**
   * Read once in the constructor, so a later locale change does not affect requests from this
   * instance.
   */
  private String language;
  /**
   * Fetched again at the start of each request method rather than kept from construction.
   */
  private APIService mAPIService;

  public LoginInteractorImpl() {
    language = Locale.getDefault().getLanguage();
  }

  @Override
  public void login(final String username, final String password,
                    final LoginInteractor.OnLoginFinishedListener listener) {
    mAPIService = APIUtils.getAPIService();
    Call<RequestObjectResponse> call = mAPIService.loginPost(username, password, language);
    call.enqueue(new Callback<RequestObjectResponse>() {
      @Override
      public void onResponse(Call<RequestObjectResponse> call, Response<RequestObjectResponse> response) {

        // A 2xx response with error code 0 is a success. A non-zero code passes the server's
        // errorMsg to onFailure, and a non-2xx response passes the HTTP status message.
        if (response.isSuccessful()) {
          if (response.body().getErrorCode() == 0) {
            User user = new Gson().fromJson(response.body().getData(), User.class);
            // The typed email and password are saved so LoginActivity can replay them as a
            // normal-type login on a later launch.
            ZendetiaApplication.getInstance().saveCredentialsToRememberUser(username, password);
            ZendetiaApplication.getInstance().saveLoginType(Constants.LOGIN_TYPE_NORMAL);
            // The token upload is only enqueued, so onSuccess fires before it finishes, and its
            // outcome never reaches the listener.
            saveLoggedUserDataAndAddFirebasePushToken(user, listener);
            listener.onSuccess();
          } else {
            Log.i("LoginInteractorImpl", "Error logging account: " + response.body().getErrorMsg());
            listener.onFailure(response.body().getErrorMsg());
          }
        } else {
          Log.i("LoginInteractorImpl", "Error logging account: " + response.message());
          listener.onFailure(response.message());
        }
      }

      @Override
      public void onFailure(Call<RequestObjectResponse> call, Throwable t) {
        // Transport or conversion failures report the throwable's message, which may be null.
        listener.onFailure(t.getMessage());
      }
    });

  }

  @Override
  public void socialLoginRegisterPost(String loginType, String loginToken, String email,
                                      String name, String urlImage, LoginInteractor.OnLoginFinishedListener listener) {
    mAPIService = APIUtils.getAPIService();
    Call<RequestObjectResponse> call = mAPIService.socialLoginPost(loginType, loginToken, email, name, urlImage, language);
    call.enqueue(new Callback<RequestObjectResponse>() {
      @Override
      public void onResponse(Call<RequestObjectResponse> call, Response<RequestObjectResponse> response) {

        if (response.isSuccessful()) {
          if (response.body().getErrorCode() == 0) {
            User user = new Gson().fromJson(response.body().getData(), User.class);
            // The image URL is not saved, which is why LoginActivity's Facebook replay passes null
            // for it.
            ZendetiaApplication.getInstance().saveLoginType(loginType);
            ZendetiaApplication.getInstance().saveSocialLoginData(loginToken, email, name);
            saveLoggedUserDataAndAddFirebasePushToken(user, listener);
            listener.onSuccess();
          } else {
            Log.i("LoginInteractorImpl", "Error logging account: " + response.body().getErrorMsg());
            listener.onFailure(response.body().getErrorMsg());
          }
        } else {
          Log.i("LoginInteractorImpl", "Error logging account: " + response.message());
          listener.onFailure(response.message());
        }
      }

      @Override
      public void onFailure(Call<RequestObjectResponse> call, Throwable t) {
        listener.onFailure(t.getMessage());
      }
    });
  }

  /**
   * The user is stored before the upload, which needs the user's id.
   */
  private void saveLoggedUserDataAndAddFirebasePushToken(User user,
                                                         LoginInteractor.OnLoginFinishedListener listener) {
    ZendetiaApplication.getInstance().setLoggedUserData(user);
    addFirebasePushToken(user.getUserId(), listener);
  }

  private void addFirebasePushToken(int userId, LoginInteractor.OnLoginFinishedListener listener) {

    mAPIService = APIUtils.getAPIService();

    // With a null or empty Firebase token the upload is skipped and only logged.
    String firebaseToken = ZendetiaApplication.getInstance().getFirebaseToken();
    if (firebaseToken != null && !firebaseToken.equals("")) {
      Call<RequestObjectResponse> call = mAPIService.addFirebasePushTokenPost(0, userId, firebaseToken, language);
      call.enqueue(new Callback<RequestObjectResponse>() {

        @Override
        public void onResponse(Call<RequestObjectResponse> call, Response<RequestObjectResponse> response) {

          // The login has already been reported as a success, so a rejected token is only logged
          if (response.isSuccessful()) {
            // A rejected token is only logged, since the login has already been reported.
            if (response.body().getErrorCode() != 0) {
              Log.i("LoginInteractorImpl", "Error sending Token: " + response.body().getErrorMsg());
            }

          } else {
            Log.i("LoginInteractorImpl", "Error sending Token: " + response.message());
          }
        }

        @Override
        public void onFailure(Call<RequestObjectResponse> call, Throwable t) {
          // A failed token upload is not reported to the listener
        }
      });
    } else {
      Log.i("LoginInteractorImpl", "Error with Push Notifications Token");
    }
  }
}
