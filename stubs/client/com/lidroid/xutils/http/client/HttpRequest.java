// Stand-in for xUtils 2 (com.lidroid.xutils, not served): a request of any method that may carry a body (GET too).
package com.lidroid.xutils.http.client;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpRequest extends HttpEntityEnclosingRequestBase {

    private final HttpMethod method;

    public HttpRequest(HttpMethod method, String url) {
        this.method = method;
        setURI(URI.create(url));
    }

    @Override
    public String getMethod() {
        return method.name();
    }

    public enum HttpMethod {
        GET, POST
    }
}
