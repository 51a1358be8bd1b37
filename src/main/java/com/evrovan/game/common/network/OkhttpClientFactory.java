/*
 * Builds the OkHttpClient for server calls, with 15-second connect and read timeouts and one
 * interceptor that rewrites each request before it is sent. Each call builds a new client with its
 * own connection pool.
 */
package com.evrovan.game.common.network;

import com.evrovan.game.common.utils.OkHttpUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkhttpClientFactory {

    /**
     * Every GET and POST goes through OkHttpUtils, which adds HttpHeaderManager's common parameters
     * and the apiToken that signs them.
     */
    public static OkHttpClient createServerOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Only GET and POST are rewritten; requests with any other method go out
                        // unchanged.
                        if ("GET".equals(request.method())) {
                            request = OkHttpUtils.generateGetRequest(request);
                        } else if ("POST".equals(request.method())) {
                            request = OkHttpUtils.generatePostRequest(request);
                        }
                        // proceed sends whichever request the branch above produced.
                        return chain.proceed(request);
                    }
                })
                .build();
    }
}
