// Stand-in for xUtils 2 HttpUtils (com.lidroid.xutils, not served): real requests with DefaultHttpClient
// on a background thread, the callback on the main thread. No cache.
package com.lidroid.xutils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

    private final DefaultHttpClient httpClient = new DefaultHttpClient();

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public void configCurrentHttpCacheExpiry(long expiry) {
    }

    public void configDefaultHttpCacheExpiry(long expiry) {
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, new RequestParams(), callBack);
    }

    public void send(HttpRequest.HttpMethod method, String url, final RequestParams params, final RequestCallBack<String> callBack) {
        final HttpRequest request = new HttpRequest(method, url);
        request.setHeaders(params.getHeaders());
        new Thread() {
            @Override
            public void run() {
                String body = null;
                HttpException error = null;
                try {
                    request.setEntity(params.getEntity());
                    HttpResponse response = httpClient.execute(request);
                    body = EntityUtils.toString(response.getEntity(), "UTF-8");
                    if (response.getStatusLine().getStatusCode() >= 300) {
                        error = new HttpException(response.getStatusLine().toString());
                    }
                } catch (IOException e) {
                    // An IOException fails at once, unlike xUtils, which retries the request a few
                    // times first.
                    error = new HttpException(e);
                }
                final String result = body;
                final HttpException failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callBack.onSuccess(new ResponseInfo<String>(result));
                        } else {
                            callBack.onFailure(failure, failure.getMessage());
                        }
                    }
                });
            }
        }.start();
    }
}
