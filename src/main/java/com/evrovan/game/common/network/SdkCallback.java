/*
 * Adapts Retrofit's Callback to two simpler hooks taking only the body or the error; Retrofit
 * gives a null body for non-success HTTP responses, so onResponse(T) can receive null.
 */
package com.evrovan.game.common.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class SdkCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (null != response) {
            onResponse(response.body());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(t);
    }

    public abstract void onResponse(T t);

    public abstract void onFailure(Throwable t);
}
