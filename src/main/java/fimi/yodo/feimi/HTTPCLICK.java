/*
 * Holds shared HTTP state: the API base that paths like industry/list are appended to without a
 * separator, plus static user, token and cookie store.
 */
package fimi.yodo.feimi;

import fimi.yodo.feimi.model.UserModel;

import org.apache.http.client.CookieStore;

public class HTTPCLICK {

    public static final String WEIXINAPPID = "";
    public static final String WEIXINAPPSECERT = "";

    public static final String BASE_ROOT = "https://dev.api.example/";

    public static UserModel user;
    public static String token;
    public static CookieStore cookieStore = null;

}
