/*
 * Hands out APIService instances built by the Retrofit client for one fixed base URL.
 */
package com.zendetia.zendetia.retrofit2;

public class APIUtils {

    public static final String BASE_URL = "https://app-backend.example/";

    private APIUtils() {}

    public static APIService getAPIService() {

        return RetrofitClient.getClient(BASE_URL).create(APIService.class);
    }

}
