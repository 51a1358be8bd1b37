/*
 * Adds the shared parameters from HttpHeaderManager and a signature to outgoing OkHttp requests.
 * For a GET, the shared map is appended to the URL's query, the first value of each query name is
 * gathered and signed, and the sign is appended as "apiToken". For a POST with a form body, the
 * form fields and the shared map are merged, signed, and re-encoded as a URL-encoded string body
 * with "apiToken" added. Both paths turn off caching; any other POST body is returned unchanged.
 */
package com.evrovan.game.common.utils;

import com.evrovan.game.common.network.HttpHeaderManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

public class OkHttpUtils {

    public static synchronized Request generateGetRequest(Request request) {
        Map<String, String> paramsMap = HttpHeaderManager.getParamMap();
        HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();

        if (paramsMap.size() > 0) {
            for (Map.Entry<String, String> kv : paramsMap.entrySet()) {
                httpUrlBuilder.addQueryParameter(kv.getKey(), kv.getValue());
            }
        }

        HttpUrl httpUrl = httpUrlBuilder.build();
        // The map is read after the shared parameters are added, so the sign covers the original
        // query and the shared values; a repeated name counts once, e.g. "?a=1&a=2" signs a=1.
        Map<String, String> params = getGetParams(httpUrl);
        String sign = HttpHeaderManager.makeSign(params);
        // The token is added after signing, so it is not part of the signed values; the same
        // builder keeps all earlier parameters.
        httpUrl = httpUrlBuilder.addQueryParameter("apiToken", sign).build();

        request = request.newBuilder().url(httpUrl)
                .cacheControl(new CacheControl.Builder().noCache().build())
                .build();

        return request;
    }

    public static Map<String, String> getGetParams(HttpUrl httpUrl) {
        Map<String,String> paramMap = new HashMap<String,String>();
        Set<String> nameSet = httpUrl.queryParameterNames();
        for (String name : nameSet) {
            // The first value of each name is taken, or "" when the value list is empty.
            paramMap.put(name, (httpUrl.queryParameterValues(name) != null && httpUrl.queryParameterValues(name).size() > 0) ?
                    httpUrl.queryParameterValues(name).get(0) : "");
        }
        return paramMap;
    }

    public static synchronized Request generatePostRequest(Request request) {
        if (request.body() instanceof FormBody) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            FormBody oldFormBody = (FormBody) request.body();

            Map<String, String> paramMap = new HashMap<String, String>();
            for (int i = 0; i < oldFormBody.size(); i++) {
                paramMap.put(oldFormBody.name(i), oldFormBody.value(i));
            }
            // Shared entries are copied after the form fields, so a shared key replaces a form
            // field of the same name before signing.
            paramMap.putAll(HttpHeaderManager.getParamMap());
            String sign = HttpHeaderManager.makeSign(paramMap);

            for (Map.Entry<String, String> kv : paramMap.entrySet()) {
                bodyBuilder.add(kv.getKey(), kv.getValue());
            }
            FormBody newBody = bodyBuilder.add("apiToken", sign).build();

            // The rebuilt form is turned into a plain string body with an explicit UTF-8
            // URL-encoded content type, replacing the FormBody.
            request = request.newBuilder().post(
                    RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), bodyToString(newBody)))
                            .cacheControl(new CacheControl.Builder().noCache().build())
                            .build();
        }

        return request;
    }

    /**
     * Writes the body into an Okio buffer and reads it back as UTF-8; a null body or an
     * IOException gives "".
     */
    public static String bodyToString(final RequestBody body) {
        Buffer buffer = null;
        try {
            buffer = new Buffer();
            if (body != null) {
                body.writeTo(buffer);
                return buffer.readUtf8();
            } else {
                return "";
            }
        } catch (final IOException e) {
            Logger.e("FLG", e.getMessage());
            return "";
        } finally {
            try {
                if (buffer != null) {
                    buffer.close();
                    buffer = null;
                }
            } catch (Throwable e) {
                // ignore
            }
        }
    }
}
