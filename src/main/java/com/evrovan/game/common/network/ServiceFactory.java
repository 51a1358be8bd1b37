/*
 * Builds a new Retrofit instance on every call, with the custom Gson converter, the server OkHttp
 * client and the API base URL, and creates the requested service from it; CommonServerClient
 * caches the result.
 */
package com.evrovan.game.common.network;

import com.evrovan.game.common.constants.NetworkConstants;

import retrofit2.Retrofit;

public class ServiceFactory {

    public static <T> T getServerService(Class<T> tClass) {
        Retrofit retrofit = getServerRetrofitInstance();
        return retrofit.create(tClass);
    }

    private static Retrofit getServerRetrofitInstance() {
        return new Retrofit.Builder()
                .addConverterFactory(CustomGsonConverterFactory.create())
                .client(OkhttpClientFactory.createServerOkHttpClient())
                .baseUrl(NetworkConstants.URLs.SERVER_API_BASE_URL)
                .build();
    }
}
