/*
 * Parses a response body with the Gson adapter for the call's type. When the result is a
 * JsonDataBaseResponse, code 2002 is passed to ObserverManager, whose observers then receive it
 * through loginStateInvalid on the main thread.
 */
package com.evrovan.game.common.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.evrovan.game.common.observer.ObserverManager;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class CustomGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    /**
     * Each converter takes the ObserverManager singleton once, when it is created.
     */
    private ObserverManager manager = ObserverManager.getInstance();
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    CustomGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    /**
     * The body is closed in finally even when parsing throws, and the parsed object is returned
     * unchanged after the check.
     */
    @Override
    public T convert(ResponseBody value) throws IOException {
        // The gson field is used only to build this reader; the adapter does the reading.
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            T object = adapter.read(jsonReader);
            // Only the top-level object is checked; a JsonDataBaseResponse nested inside another
            // type is not checked.
            if (object instanceof JsonDataBaseResponse) {
                verify((JsonDataBaseResponse) object);
            }
            return object;
        } finally {
            value.close();
        }
    }

    private void verify(JsonDataBaseResponse jsonDataBaseResponse) {
        // Only code 2002 is forwarded to ObserverManager observers, and the response still reaches
        // the caller.
        if (jsonDataBaseResponse.getCode() == 2002) {
            manager.notify(jsonDataBaseResponse.getCode());
        }
    }
}
