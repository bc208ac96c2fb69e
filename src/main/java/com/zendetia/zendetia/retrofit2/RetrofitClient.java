package com.zendetia.zendetia.retrofit2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instance behind APIService, with Gson parsing the replies. When the system
 * property zendetia.api.url is set, that URL replaces the given one. The last instance is reused
 * while the effective URL stays the same, and rebuilt when it changes.
 */
public class RetrofitClient {

    private static Retrofit retrofit = null;
    private static String retrofitUrl = null;

    private RetrofitClient() {}

    public static synchronized Retrofit getClient(String baseUrl) {
        String url = System.getProperty("zendetia.api.url", baseUrl);
        if (retrofit == null || !url.equals(retrofitUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofitUrl = url;
        }
        return retrofit;
    }
}
