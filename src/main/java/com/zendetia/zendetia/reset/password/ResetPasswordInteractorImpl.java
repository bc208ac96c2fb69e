/*
 * Posts a reset-password request with Retrofit and maps the reply to listener callbacks. Success
 * is reported only for an HTTP success whose body has error code 0. Everything else, including
 * network failures, goes to onError.
 */
package com.zendetia.zendetia.reset.password;

import android.util.Log;

import com.zendetia.zendetia.model.RequestObjectResponse;
import com.zendetia.zendetia.retrofit2.APIService;
import com.zendetia.zendetia.retrofit2.APIUtils;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordInteractorImpl implements ResetPasswordInteractor {

    private APIService mAPIService;
    /**
     * Device language, read once when the object is built and sent with every request.
     */
    private String language = Locale.getDefault().getLanguage();

    @Override
    public void resetPassword(String email, final OnResetPasswordFinishedListener listener) {

        // The API service is fetched on each call rather than in the constructor.
        mAPIService = APIUtils.getAPIService();

        // enqueue runs the call asynchronously; the callbacks fire later, so the listener must
        // cope with a view that has already been detached.
        mAPIService.resetPasswordPost(email, language).enqueue(new Callback<RequestObjectResponse>() {
            @Override
            public void onResponse(Call<RequestObjectResponse> call, Response<RequestObjectResponse> response) {

                if(response.isSuccessful()) {
                    // The server's error message is passed on in both branches. Code 0 sends it to
                    // onSuccess, and any other code, such as 1, sends it to onError.
                    if (response.body().getErrorCode() == 0) {
                        Log.i("ResetPasswordInteractorImpl", "post submitted to API." + response.body().toString());
                        listener.onSuccess(response.body().getErrorMsg());

                    }else{
                        Log.i("ResetPasswordInteractorImpl", "Error resetting password: " + response.body().getErrorMsg());
                        listener.onError(response.body().getErrorMsg());
                    }
                } else {
                    // Unsuccessful responses usually carry no parsed body
                    String errorMsg = response.body() != null ? response.body().getErrorMsg() : response.message();
                    Log.i("ResetPasswordInteractorImpl", "Error resetting password: " + errorMsg);
                    listener.onError(errorMsg);
                }
            }

            @Override
            public void onFailure(Call<RequestObjectResponse> call, Throwable t) {
                Log.e("ResetPasswordInteractorImpl", "Unable to submit post to API.");
                listener.onError(t.getMessage());
            }
        });
    }
}
