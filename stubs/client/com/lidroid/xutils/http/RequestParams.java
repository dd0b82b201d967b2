// Stand-in for xUtils 2 (com.lidroid.xutils, not served): headers and form body of a request.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

    private final List<Header> headers = new ArrayList<Header>();
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

    public void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public Header[] getHeaders() {
        return headers.toArray(new Header[0]);
    }

    /** 表单体 (UTF-8), 任何请求方法都带 */
    public HttpEntity getEntity() throws UnsupportedEncodingException {
        // Returns an empty form entity when no body parameter is set; xUtils returns null then.
        return new UrlEncodedFormEntity(bodyParams, "UTF-8");
    }
}
