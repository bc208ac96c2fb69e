/*
 * Sends an account-registration request with username, email, password, an optional photo and the
 * device language, then reports the result to a listener. The request is queued with enqueue, so
 * register returns at once and the listener is called later from Retrofit's callback. The listener
 * gets onSuccess only when the HTTP call succeeds and the body's error code is 0. Every other
 * outcome calls onFailure, with a message taken from the body, the HTTP status text or the thrown
 * error.
 */
package com.zendetia.zendetia.create.account;

import android.util.Log;

import com.zendetia.zendetia.model.RequestObjectResponse;
import com.zendetia.zendetia.retrofit2.APIService;
import com.zendetia.zendetia.retrofit2.APIUtils;

import java.io.File;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateAccountInteractorImpl implements CreateAccountInteractor {

    private APIService mAPIService;
    /**
     * Read once in the constructor from the default Locale, for example "en", so a later locale
     * change does not reach requests made by this instance.
     */
    private String language;

    public CreateAccountInteractorImpl() {
        super();
        language = Locale.getDefault().getLanguage();
    }

    @Override
    public void register(final String username, final String email, final String password, String photoPath, final OnCreateAccountFinishedListener listener) {

        // The service is fetched again on each register call rather than in the constructor.
        mAPIService = APIUtils.getAPIService();

        MultipartBody.Part body = null;
        // With a null or empty path the photo part stays null and is passed to registerUserPost as
        // null.
        if(photoPath != null && !photoPath.equals("")) {
            File file = new File(photoPath);
            // The file's existence is not checked here; its bytes are read when OkHttp writes the
            // request body.
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("image/*"), file);

            // Sent under the form field "photo" with the file's own name, for example "me.jpg" for
            // "/sdcard/me.jpg".
            body =
                    MultipartBody.Part.createFormData("photo", file.getName(), requestFile);
        }

        RequestBody rUsername = RequestBody.create(MediaType.parse("text/plain"), username);
        RequestBody rEmail = RequestBody.create(MediaType.parse("text/plain"), email);
        RequestBody rPassword = RequestBody.create(MediaType.parse("text/plain"), password);

        mAPIService.registerUserPost(rUsername, rEmail, rPassword, body, language).enqueue(new Callback<RequestObjectResponse>() {
            @Override
            public void onResponse(Call<RequestObjectResponse> call, Response<RequestObjectResponse> response) {

                if (response.isSuccessful()) {
                    // An HTTP success can still carry an application error, so only error code 0
                    // counts as a registered account.
                    if(response.body().getErrorCode() == 0) {
                        Log.i("CreateAccountInteractorImpl", "post submitted to API." + response.body().toString());
                        listener.onSuccess();
                    }
                    else {
                        Log.i("CreateAccountInteractorImpl", "Error creating account: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                } else {
                    // Unsuccessful responses usually carry no parsed body
                    String errorMsg = response.body() != null ? response.body().getErrorMsg() : response.message();
                    Log.i("CreateAccountInteractorImpl", "Error creating account: " + errorMsg);
                    listener.onFailure(errorMsg);
                }
            }

            @Override
            public void onFailure(Call<RequestObjectResponse> call, Throwable t) {
                Log.e("CreateAccountInteractorImpl", "Unable to submit post to API.");
                // The throwable's message is passed on as is and may be null.
                listener.onFailure(t.getMessage());
            }
        });

    }

}
